/*
 * Robolectric tests of AppSettingsActivity: the data-collection switch and its confirmation
 * dialog, and the language and font-scale choices across an app restart. The restart is
 * TestApplication.nextStart, after which the application, the default locale and a newly built
 * settings screen are checked.
 */
package app.settings

import android.content.DialogInterface
import android.os.Looper
import android.widget.RadioButton
import android.widget.SeekBar
import android.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.data.LocalDataRepository
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.startpages.settings.AppSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestApplication
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val application = RuntimeEnvironment.getApplication()

    /** The settings screen's data-collection switch: its dialog's buttons reach the Application's one switch (local collection, crash reports). */
    @Test
    fun dataCollectionFollowsThePermissionDialog() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        // This id is the switch that the data-collection dialog belongs to.
        val toggle = activity.findViewById<SwitchCompat>(R.id.auto_play_toggle)
        val local = LocalDataRepository(application)
        // Positive first turns collection on, so the negative pass shows it turned off again; the
        // reverse order would not show the switch changing.
        for ((button, enabled) in listOf(DialogInterface.BUTTON_POSITIVE to true, DialogInterface.BUTTON_NEGATIVE to false)) {
            toggle.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // Idling runs anything the button click posted before the three states are read.
            shadowOf(Looper.getMainLooper()).idle()
            val crashReports = BerlinHistoryApplication.getApplication().isCrashlyticsEnabled()
            // The stored setting, the switch and crash reporting must agree after each answer.
            assertEquals(listOf(enabled, enabled, enabled), listOf(local.isCollectionEnabled(), toggle.isChecked, crashReports))
        }
    }

    /**
     * A language and a font-scale step chosen on the settings screen hold after the restart that the screen asks for:
     * the app's language, and the screen opened anew.
     */
    @Test
    fun chosenLanguageAndFontScaleHoldAfterTheRestart() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        // Step 4 is set directly on the seek bar, and the restarted screen must show the same
        // progress.
        activity.findViewById<SeekBar>(R.id.slider_seek_bar).progress = 4
        activity.findViewById<RadioButton>(R.id.radio_french).performClick()
        TestApplication.nextStart()
        val app = BerlinHistoryApplication.getApplication()
        // Both the JVM default locale and the application's resource configuration must carry
        // French.
        assertEquals(listOf("fr", "fr"), listOf(Locale.getDefault().language, app.resources.configuration.locales[0].language))
        val next = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        assertTrue(next.findViewById<RadioButton>(R.id.radio_french).isChecked)
        assertEquals(4, next.findViewById<SeekBar>(R.id.slider_seek_bar).progress)
    }
}
