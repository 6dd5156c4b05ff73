package app.network

import com.draritec.berlinhistory.data.model.POI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testing.TestServer
import testing.TestServer.Answer
import testing.TestServer.await

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {

    @After
    fun tearDown() = stopKoin()

    /** Screens that ask for a theme's POIs while its list is on the way each get the one answer, once. */
    @Test
    fun poiListCallsWaitingForOneThemeAreEachAnsweredOnce() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        val first = Answer<List<POI>>()
        val second = Answer<List<POI>>()
        repository.getPoiList(1, first)
        repository.getPoiList(1, second)
        TestServer.idleUntil { first.done && second.done }
        val other = await<List<POI>> { repository.getPoiList(2, it) }

        assertTrue(first.content!!.size > 1 && first.content!!.all { it.themeId == 1 })
        assertSame(first.content, second.content)
        assertTrue(other.content!!.all { it.themeId == 2 })
        assertEquals(listOf(1, 1, 1), listOf(first.calls, second.calls, other.calls))
    }

    /** A theme asked for while another theme's POIs are on the way gets its own POIs, not the other's that come first. */
    @Test
    fun aThemeAskedForWhileAnotherIsOnTheWayGetsItsOwnPois() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        repository.getPoiList(1, Answer())
        Thread.sleep(1000) // the first theme's answer arrives and waits on the main looper
        val second = await<List<POI>> { repository.getPoiList(2, it) }
        assertTrue(second.content!!.isNotEmpty() && second.content!!.all { it.themeId == 2 })
    }
}
