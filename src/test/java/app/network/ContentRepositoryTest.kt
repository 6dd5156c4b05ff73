package app.network

import android.location.Location
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourType
import com.draritec.berlinhistory.data.model.VersionCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.TestServer.Answer
import testing.TestServer.await

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {
    private lateinit var repository: ContentRepository

    @Before
    fun setUp() {
        repository = TestServer.startKoin().koin.get()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun poiListCallsWaitingForOneThemeAreEachAnsweredOnce() {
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

    @Test
    fun tourByIdIsFetchedOnceThenAnsweredFromTheCache() {
        val first = await<Tour> { repository.getTour2(402, it) }
        val second = Answer<Tour>()
        repository.getTour2(402, second)

        assertEquals(TourType.INTERACTIVE, first.content!!.type)
        assertTrue(second.done)
        assertSame(first.content, second.content)
    }

    @Test
    fun nearbyPoisComeNearestFirst() {
        val pois = await<List<POI>> { repository.getPoisNearby(52.5066f, 13.3921f, null, it) }.content!!
        val distances = pois.map {
            FloatArray(1).also { d -> Location.distanceBetween(52.5066, 13.3921, it.latitude!!, it.longitude!!, d) }[0]
        }

        assertEquals("Border Watchtower", pois.first().title)
        assertTrue(pois.size > 1 && distances == distances.sorted())
    }

    @Test
    fun versionCheckSendsTheAppVersion() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "3.1.0"
        val check = await<VersionCheck> { repository.checkVersion(it) }.content!!

        assertTrue(check.isRecommended)
        assertFalse(check.isMandatory)
    }
}
