package testing

import com.draritec.berlinhistory.BerlinHistoryApplication
import org.koin.core.context.stopKoin

/**
 * The app's Application for tests (robolectric.properties): Robolectric creates it again for every
 * test in the same JVM, while Koin's context is global, so the previous test's Koin is stopped first.
 */
class TestApplication : BerlinHistoryApplication() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
