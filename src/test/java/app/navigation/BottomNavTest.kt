package app.navigation

import android.os.Looper
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.index.IndexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer

/** The bottom navigation as the index screen (a BaseBottomNavActivity) shows and uses it. */
@RunWith(RobolectricTestRunner::class)
class BottomNavTest {

    @After
    fun tearDown() = stopKoin()

    /** The screen's own item is the selected one, and tapped again it starts no second copy of the screen. */
    @Test
    fun theOwnItemIsSelectedAndOpensNothingNew() {
        TestServer.startKoin()
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val navigation = activity.bottomNavigationView
        assertEquals(R.id.nav_index, navigation.selectedItemId)
        navigation.selectedItemId = R.id.nav_index
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
