package app.settings

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.data.LocalDataRepository
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.startpages.settings.AppSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestApplication
import web.LoadingWebViewClient
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun languageAndFontScaleAreKeptAndPendingChangesTold() {
        val settings = SettingsViewModel(application, LocalDataRepository(application)).apply { loadSettings() }
        assertFalse(settings.hasPendingChanges())
        settings.setLanguage("fr")
        settings.setSliderValue(4)
        assertTrue(settings.hasPendingChanges())

        val next = SettingsViewModel(application, LocalDataRepository(application)).apply { loadSettings() }
        assertEquals("fr" to 4, next.getLanguage() to next.sliderValue())
        assertFalse(next.hasPendingChanges())
        next.setSliderValue(4)
        assertFalse(next.hasPendingChanges())
    }

    @Test
    fun progressShownWhileAPageLoads() {
        val progress = View(application).apply { visibility = View.GONE }
        val client = LoadingWebViewClient(application, progress)
        val webView = WebView(application)
        client.onPageStarted(webView, "http://127.0.0.1/", null)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(webView, "http://127.0.0.1/")
        assertEquals(View.GONE, progress.visibility)
    }

    /** The settings screen's data-collection switch: its dialog's buttons reach the Application's one switch (local collection, crash reports). */
    @Test
    fun dataCollectionFollowsThePermissionDialog() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        val toggle = activity.findViewById<SwitchCompat>(R.id.auto_play_toggle)
        val local = LocalDataRepository(application)
        for ((button, enabled) in listOf(DialogInterface.BUTTON_POSITIVE to true, DialogInterface.BUTTON_NEGATIVE to false)) {
            toggle.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val crashReports = BerlinHistoryApplication.getApplication().isCrashlyticsEnabled()
            assertEquals(listOf(enabled, enabled, enabled), listOf(local.isCollectionEnabled(), toggle.isChecked, crashReports))
        }
    }

    /** A language chosen on the settings screen is the app's language after the restart that the screen asks for. */
    @Test
    fun chosenLanguageHoldsAfterTheRestart() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.radio_french).performClick()
        TestApplication.nextStart()
        val app = BerlinHistoryApplication.getApplication()
        assertEquals(listOf("fr", "fr"), listOf(Locale.getDefault().language, app.resources.configuration.locales[0].language))
    }
}
