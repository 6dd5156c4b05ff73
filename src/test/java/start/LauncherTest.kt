package start

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ContentRepository
import app.startpage.StartPageAdapter
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.startpages.ThemesListActivity
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.shown
import testing.tap
import java.time.Duration

/** The launcher as StartApp starts it: after the splash, the home rows from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun launcherShowsTheHomeRows() {
        TestServer.startKoin()
        val activity = Robolectric.buildActivity(AppOverviewActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        TestServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.adapter is StartPageAdapter
        }

        // The stand-in's five home rows and the footer; on the screen the first, the large theme
        // slider with the first theme and the way to all themes.
        assertEquals(6, list.adapter!!.itemCount)
        for (text in listOf("City history", "All themes")) {
            val found = ArrayList<View>().also { list.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            assertTrue(text, found.any { it.isShown })
        }
    }

    @Test
    fun nearYouRowOrdersThePlacesByTheDistanceFromTheLatestFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(latitude: Double, longitude: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        })
        fix(52.5176, 13.4068) // at the Market Church
        TestServer.startKoin()
        val activity = Robolectric.buildActivity(AppOverviewActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        TestServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.adapter is StartPageAdapter
        }
        list.scrollToPosition(1)
        val row = { list.findViewHolderForAdapterPosition(1)?.itemView }
        fun nearest(): String? = row()?.findViewById<RecyclerView>(R.id.placeholder_layout)?.getChildAt(0)
            ?.findViewById<TextView>(R.id.card_progress_date_text)?.text?.toString()
        TestServer.idleUntil { nearest() == "Market Church" }

        // Later, at the medieval wall: the location engine's next update, then "Refresh".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        fix(52.515, 13.41)
        row()!!.findViewById<View>(R.id.btn_theme_nearby).performClick()
        TestServer.idleUntil { nearest() == "Medieval City Wall" }
    }

    @Test
    fun aThemePickedInTheThemeListOpensItsOverview() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        TestServer.await<List<Theme>> { repository.getThemesList2(it) } // as the launcher left them
        val list = Robolectric.buildActivity(ThemesListActivity::class.java).setup().get()
        list.tap("Memorials")
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        TestServer.idleUntil { overview.shown("Plate for a printer").isNotEmpty() }
        assertEquals("Memorials", overview.bottomNavigationView.menu.getItem(0).title)
    }
}
