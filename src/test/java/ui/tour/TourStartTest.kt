/*
 * Robolectric tests of the tour list screen, each starting Koin through TestServer and stopping it
 * afterwards. The first opens the side menu, turns off the "Industrial age" filter and checks that
 * the factory tour leaves the list while the Old Town walk stays. The second stores a theme,
 * enters a rejected token and then an accepted one through the key icon's dialog, and follows the
 * list that is started again to its unlocked tour.
 */
package ui.tour

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.data.LocalDataRepository
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestServer
import testing.startedActivity
import testing.tourList
import testing.shown
import testing.tap

@RunWith(RobolectricTestRunner::class)
class TourStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Each test starts Koin itself, so it is stopped after every test to let the next one start it
     * again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theTourListDropsTheToursOfAFilterTurnedOffInTheSideMenu() {
        TestServer.startKoin()
        val tours = tourList()
        // Tours arrive asynchronously, so the test idles until one is shown before checking the
        // others.
        TestServer.idleUntil { tours.shown("Factory detectives").isNotEmpty() }
        assertTrue(tours.shown("Old Town walk").isNotEmpty() && tours.shown("45 min").isNotEmpty())

        // The side menu must be open before its "Industrial age" entry can be tapped.
        tours.sideMenuToggle!!.performClick()
        tours.tap("Industrial age")
        TestServer.idleUntil { tours.shown("Factory detectives").isEmpty() }
        // The Old Town walk is still listed, so turning the filter off removes only that filter's
        // tours.
        assertTrue(tours.shown("Old Town walk").isNotEmpty())
    }

    @Test
    fun theKeyIconTakesATokenWhoseToursTheListShowsOnceItIsValid() {
        TestServer.startKoin()
        // This is stored before tourList() builds the screen, so the list sees the theme when it
        // is created.
        LocalDataRepository(app).currentThemeId = 23 // the group tours, picked in the theme list
        val list = tourList()
        val key = list.findViewById<View>(R.id.toolbar_token_dialog_icon)
        assertTrue(key.isShown)
        fun enter(token: String) {
            key.performClick()
            // The token dialog is the latest one shown, and its focused field takes the token.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            (dialog.currentFocus as EditText).setText(token)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        enter("spring-2023")
        // The first token is rejected, which shows only as this toast text.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "Non valid token" }
        enter("class-7b-walk")
        TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the list, started again
        // startedActivity() builds the restarted list from its intent so that its rows can be
        // checked.
        val unlocked = startedActivity().get()
        TestServer.idleUntil { unlocked.shown("Class 7b: Mill Street").isNotEmpty() }
    }
}
