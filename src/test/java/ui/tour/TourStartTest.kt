package ui.tour

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.data.LocalDataRepository
import app.navigation.BaseBottomNavActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.audiotour.list.TourStartActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestServer
import testing.idleUntil
import testing.startedActivity
import testing.tourList
import testing.shown
import testing.tap

@RunWith(RobolectricTestRunner::class)
class TourStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theThemesToursAreFilteredByTheActiveFilters() {
        val tours = TourListViewModel(TestServer.startKoin().koin.get())
        tours.getToursForTheme(1)
        TestServer.idleUntil { tours.getToursLiveData().value != null }
        assertEquals(listOf(401, 402), tours.getToursLiveData().value!!.map { it.id })
        assertEquals(listOf(401), tours.getToursForFilter(listOf(2)).map { it.id })
        assertEquals(listOf(401, 402), tours.getToursForFilter(listOf(2, 3)).map { it.id })
        assertEquals(emptyList<Int>(), tours.getToursForFilter(emptyList()).map { it.id })
    }

    @Test
    fun theTourListDropsTheToursOfAFilterTurnedOffInTheSideMenu() {
        TestServer.startKoin()
        val intent = Intent(app, TourStartActivity::class.java).putExtras(Bundle().also(BaseBottomNavActivity.TourStartExtras::applyExtras))
        val tours = Robolectric.buildActivity(TourStartActivity::class.java, intent).setup().get()
        TestServer.idleUntil { tours.shown("Factory detectives").isNotEmpty() }
        assertTrue(tours.shown("Old Town walk").isNotEmpty())

        tours.sideMenuToggle!!.performClick()
        tours.tap("Industrial age")
        TestServer.idleUntil { tours.shown("Factory detectives").isEmpty() }
        assertTrue(tours.shown("Old Town walk").isNotEmpty())
    }

    @Test
    fun theKeyIconTakesATokenWhoseToursTheListShowsOnceItIsValid() {
        TestServer.startKoin()
        LocalDataRepository(app).currentThemeId = 23 // the group tours, picked in the theme list
        val list = tourList()
        val key = list.findViewById<View>(R.id.toolbar_token_dialog_icon)
        assertTrue(key.isShown)
        fun enter(token: String) {
            key.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            (dialog.currentFocus as EditText).setText(token)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        enter("spring-2023")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Non valid token" }
        enter("class-7b-walk")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the list, started again
        val unlocked = startedActivity().get()
        idleUntil { unlocked.shown("Class 7b: Mill Street").isNotEmpty() }
    }
}
