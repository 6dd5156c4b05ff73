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
