package ui.tour

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.navigation.BaseBottomNavActivity
import com.draritec.berlinhistory.usecases.audiotour.list.TourStartActivity
import connectivity.NetworkChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.TestServer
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
