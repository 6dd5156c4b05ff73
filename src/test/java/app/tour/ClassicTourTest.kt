package app.tour

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.os.SystemClock
import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.usecases.tour.TurnByTurnNavigationActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class ClassicTourTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun load(repository: ContentRepository, local: LocalDataRepository) =
        TourDataViewModel(app, repository, local).apply {
            loadTour(401, false)
            TestServer.idleUntil { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); tourActive.value == true }
        }

    @Test
    fun stepsAreSelectedAndVisitedAndTheStateIsRestoredAfterARestart() {
        val local = LocalDataRepository(app)
        val tour = load(TestServer.startKoin().koin.get(), local)
        assertEquals(4011, tour.selectedStepLiveData.value?.id)
        tour.moveStep(true)
        tour.moveStep(true) // the arrow step, shown as a copy with the turn-by-turn row
        tour.changeTourStep(4015) {}
        tour.moveStep(false)
        assertEquals(4014, tour.currentStepId)
        assertEquals(setOf(4011, 4012, 4013, 4015), tour.visitedStepIds)
        tour.saveTourState()

        val restarted = load(ContentRepository(app), local)
        assertEquals(4014, restarted.selectedStepLiveData.value?.id)
        assertEquals(setOf(4011, 4012, 4013, 4015), restarted.visitedStepIds)
        restarted.moveStep(true)
        assertEquals(4015, restarted.currentStepId)
    }

    @Test
    fun navigationReportsArrivalOnlyWithinReachOfTheDestination() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val intent = Intent(app, TurnByTurnNavigationActivity::class.java)
            .putExtra("ARG_LOCATION_ARRAY", arrayOf("13.41", "52.515"))
        val activity = Robolectric.buildActivity(TurnByTurnNavigationActivity::class.java, intent).setup().get()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(latitude: Double, longitude: Double) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
                it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            shadowOf(getMainLooper()).idle()
        }

        fix(52.5176, 13.4068)
        assertFalse(activity.isFinishing)
        fix(52.51505, 13.41008)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("ARG_ARRIVED_AT_DESTINATION", false))
    }
}
