package app.navigation

import android.os.Looper
import app.mapview.isRoundedCorners
import app.mapview.isShowTitle
import app.mapview.isSwipeEnabled
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.index.IndexActivity
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.draritec.berlinhistory.usecases.ticker.TickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    @Test
    fun ownItemIsSelectedAndAnotherItemOpensItsScreen() {
        TestServer.startKoin()
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val navigation = activity.bottomNavigationView
        assertEquals(R.id.nav_index, navigation.selectedItemId)
        // The optional items (1 camera, 2 ticker, 3 AR) are there as the theme's flags say: the app
        // theme has the ticker only.
        val flags = listOf(activity.isRoundedCorners(), activity.isSwipeEnabled(), activity.isShowTitle())
        assertEquals(listOf(false, true, false), flags)
        assertEquals(flags, listOf(1, 2, 3).map { navigation.menu.findItem(it) != null })

        for ((item, screen) in listOf(R.id.nav_item_map to PoiMapActivity::class.java, 2 to TickerActivity::class.java)) {
            navigation.selectedItemId = item
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertTrue(started.getBooleanExtra("ACTIVITY_STARTED_FROM_BOTTOM_NAV", false))
        }
        // The own item again opens nothing new.
        navigation.selectedItemId = R.id.nav_index
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
