package ui.tour

import android.app.Application
import android.content.Context
import connectivity.NetworkChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class TourTokenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aGoodTokenKeepsItsCredentialsAndABadOneGivesTheErrorState() {
        val credentials = UserCredentialsViewModel(app, TestServer.startKoin().koin.get())
        credentials.loadUserCredentials("class-7b-walk")
        TestServer.idleUntil { credentials.stateLive.value == LoadedState }
        val saved = app.getSharedPreferences(NetworkChecker.PREFERENCES, Context.MODE_PRIVATE)
        assertEquals("class7b", saved.getString(NetworkChecker.KEY_USERNAME, null))
        assertEquals("", credentials.getToken())

        credentials.loadUserCredentials("no-such-token")
        TestServer.idleUntil { credentials.stateLive.value is ErrorEvent }
        assertEquals("Non valid token", (credentials.stateLive.value as ErrorEvent).message)
    }
}
