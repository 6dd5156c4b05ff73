package start

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ContentRepository
import app.startpage.StartPageAdapter
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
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
import org.robolectric.shadows.ShadowAlertDialog
import testing.TestApplication
import testing.TestServer
import testing.gpsFix
import testing.pickTheme
import testing.placeLinkIntent
import testing.shown
import testing.shows
import testing.startedActivity
import testing.tap
import java.time.Duration

/** The launcher as StartApp starts it: after the splash, the home rows from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @After
    fun tearDown() = stopKoin()

    /** The launcher, once its home rows are in its list. */
    private fun launcher(): RecyclerView {
        TestServer.startKoin()
        val list = Robolectric.buildActivity(AppOverviewActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.list)
        TestServer.idleUntil { list.adapter is StartPageAdapter }
        return list
    }

    @Test
    fun launcherShowsTheHomeRows() {
        val list = launcher()

        // The stand-in's five home rows and the footer; on the screen the first, the large theme
        // slider with the first theme and the way to all themes.
        assertEquals(6, list.adapter!!.itemCount)
        for (text in listOf("City history", "All themes")) assertTrue(text, list.shows(text))
    }

    /** The last theme without filters: the theme slider takes no fixed colour and the home rows show. */
    @Test
    fun aLastThemeWithoutFiltersStillShowsTheHomeRows() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        val themes = TestServer.await<List<Theme>> { repository.getThemesList(it) }.content!!
        repository.themes = themes.dropLast(1) + themes.last().copy(filters = emptyList())
        val list = Robolectric.buildActivity(AppOverviewActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.list)
        TestServer.idleUntil { list.adapter is StartPageAdapter }
        assertTrue(list.shows("City history"))
    }

    /**
     * The version check at the start, with the app's version sent to the stand-in (latest 3.4.0, minimum
     * 3.0.0): an older version is offered the update and, cancelled, goes on to the home rows; one below
     * the minimum is told that it must update, and cancelling closes the app.
     */
    @Test
    fun anOlderVersionIsOfferedTheUpdateAndOneBelowTheMinimumMustUpdate() {
        val app = RuntimeEnvironment.getApplication()
        fun updateDialog(version: String): Pair<AppOverviewActivity, AlertDialog> {
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
            ShadowAlertDialog.reset()
            TestServer.startKoin()
            val activity = Robolectric.buildActivity(AppOverviewActivity::class.java).setup().get()
            TestServer.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
            return activity to ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        }

        val (launcher, offered) = updateDialog("3.1.0")
        assertEquals("Update available", shadowOf(offered).title)
        assertTrue(shadowOf(offered).message.startsWith("A newer version of the app is available. You have version 3.1.0."))
        offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val list = launcher.findViewById<RecyclerView>(R.id.list)
        TestServer.idleUntil { list.adapter is StartPageAdapter }

        val (old, required) = updateDialog("2.9.0")
        assertEquals("Update required", shadowOf(required).title)
        required.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestServer.idleUntil { old.isFinishing }
    }

    @Test
    fun nearYouRowOrdersThePlacesByTheDistanceFromTheLatestFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gpsFix(52.5176, 13.4068) // at the Market Church
        val list = launcher()
        list.scrollToPosition(1)
        val row = { list.findViewHolderForAdapterPosition(1)?.itemView }
        fun nearest(): String? = row()?.findViewById<RecyclerView>(R.id.placeholder_layout)?.getChildAt(0)
            ?.findViewById<TextView>(R.id.card_progress_date_text)?.text?.toString()
        TestServer.idleUntil { nearest() == "Market Church" }

        // Later, at the medieval wall: the location engine's next update, then "Refresh".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        gpsFix(52.515, 13.41)
        row()!!.findViewById<View>(R.id.btn_theme_nearby).performClick()
        TestServer.idleUntil { nearest() == "Medieval City Wall" }
    }

    /** Memorials picked in the theme list: its overview with its introduction, rows and bottom bar. */
    @Test
    fun aThemePickedInTheThemeListOpensItsOverview() {
        TestServer.startKoin()
        val controller = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("Memorials")).setup()
        val overview = controller.get()
        TestServer.idleUntil { overview.shown("Plate for a printer").isNotEmpty() }
        assertTrue(overview.shown("Memorial plates mark the houses of notable residents").isNotEmpty())
        assertEquals("Memorials", overview.bottomNavigationView.menu.getItem(0).title)
        // Turned, the overview shows its stored rows with the introduction again.
        val turned = controller.recreate().get()
        TestServer.idleUntil { turned.shown("Plate for a printer").isNotEmpty() }
        assertTrue(turned.shown("Memorial plates mark the houses of notable residents").isNotEmpty())
    }

    /**
     * A link to a place as the app receives it at its first start: the deep link, which the manifest
     * routes to the launcher, with the link data that Play services hands on. Once the data-collection
     * question is answered, the launcher opens the place's page in the link's theme.
     */
    @Test
    fun aLinkToAPlaceOpensItsPageFromTheLauncher() {
        TestApplication.nextStart()
        val intent = placeLinkIntent()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(AppOverviewActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(AppOverviewActivity::class.java, intent).setup()
        TestServer.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = startedActivity().get()
        TestServer.idleUntil { page.shown("Stones on Mill Street").isNotEmpty() }
    }

    /** A link that reaches the launcher while it runs opens the place's page in the link's theme. */
    @Test
    fun aLinkToTheRunningLauncherOpensItsPage() {
        TestServer.startKoin()
        val launcher = Robolectric.buildActivity(AppOverviewActivity::class.java).setup()
        TestServer.idleUntil { launcher.get().findViewById<RecyclerView>(R.id.list).adapter is StartPageAdapter }
        launcher.newIntent(placeLinkIntent())
        TestServer.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val page = startedActivity().get()
        TestServer.idleUntil { page.shown("Stones on Mill Street").isNotEmpty() }
    }

    /** The launcher, scrolled to its footer menu. */
    private fun footer(): Activity {
        val list = launcher()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return list.context as Activity
    }

    /** "About the project" in the footer: the project page loads the about page, and its back button closes it. */
    @Test
    fun aboutTheProjectOpensTheProjectPage() {
        footer().tap("About the project")
        val about = startedActivity().get()
        assertTrue(shadowOf(about.findViewById<WebView>(R.id.wv_project_overview)).lastLoadedUrl.endsWith("/files/web/about.html"))
        val back = ArrayList<View>().also { about.window.decorView.findViewsWithText(it, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        back.single().performClick()
        assertTrue(about.isFinishing)
    }

    /** "Report an error" in the footer: an e-mail to the team whose text names the app's version and the Android release. */
    @Test
    fun reportAnErrorWritesAnEmailWithTheVersions() {
        footer().tap("Report an error")
        val email = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", email.selector!!.dataString)
        assertEquals("feedback@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("App version 3.4.0, Android ${Build.VERSION.RELEASE}"))
    }
}
