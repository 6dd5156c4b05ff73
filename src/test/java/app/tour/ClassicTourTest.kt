/*
 * Drives the classic tour screen end to end: a tour is opened from the tour list, and after each
 * button press, map click or GPS fix the test polls the status text with TestServer.idleUntil
 * until the expected step title appears. The first test moves through the steps with the player's
 * next and previous buttons and a map tap, closes the tour with Back, reopens it at the step where
 * it stopped, and runs it past its last step. The second test grants location, opens turn-by-turn
 * navigation from the arrow step, feeds it fixes and hands its result back to the tour. Koin is
 * started inside each test and stopped in tearDown.
 */
package app.tour

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.usecases.playAudio.AudioPlayerService
import com.draritec.berlinhistory.usecases.tour.TurnByTurnNavigationActivity
import com.mapbox.geojson.Point
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import testing.TestServer
import testing.gpsFix
import testing.openTour
import testing.shown
import testing.tap
import testing.tourList

@RunWith(RobolectricTestRunner::class)
class ClassicTourTest {
    /**
     * The same Application whose shadow grants permissions and records activities the tour starts.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * Read again on each call, so it always shows the title of the step the activity is on now; it
     * serves as the polling condition.
     */
    private fun ActivityController<Activity>.status() = get().findViewById<TextView>(R.id.status_text).text.toString()

    /**
     * Asserting isEnabled before the click makes a disabled button fail the test instead of doing
     * nothing and timing out in the wait.
     */
    private fun ActivityController<Activity>.press(button: Int, stepTitle: String) {
        get().findViewById<View>(button).apply { assertTrue(isEnabled) }.performClick()
        TestServer.idleUntil { status() == stepTitle }
    }

    @Test
    fun stepsAreSelectedInThePanelAndOnTheMapAndTheTourResumesAtItsLastStep() {
        TestServer.startKoin()
        val list = tourList()
        val tour = openTour(list, "Old Town walk")
        TestServer.idleUntil { tour.status() == "Town hall" }
        // Reads the activity's private audioService field by name, so renaming that field breaks
        // this test.
        val audio = ReflectionHelpers.getField<AudioPlayerService>(tour.get(), "audioService")
        TestServer.idleUntil { audio.player?.isPlaying == true } // the step's own audio, in the tour's player
        tour.press(R.id.exo_next, "Market Church")
        tour.press(R.id.exo_next, "Along the wall") // the arrow step
        val map = tour.get().findViewById<BerlinHistoryMapView>(R.id.mapView)
        // Point.fromLngLat takes longitude first; the coordinate is turned into a screen pixel so
        // the click goes through the map's own hit test.
        val end = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(13.4072, 52.5168))
        map.performMapClick(end.x.toFloat(), end.y.toFloat())
        TestServer.idleUntil { tour.status() == "Back at the market" }
        tour.press(R.id.exo_prev, "Old wall gate")

        // Back only marks the activity finishing; the controller then has to drive pause, stop and
        // destroy itself before the toast is read.
        tour.get().onBackPressed()
        assertTrue(tour.get().isFinishing)
        tour.pause().stop().destroy()
        assertEquals("Tour closed. You can resume it later.", ShadowToast.getTextOfLatestToast())
        // Reopened from the same list, the tour should stand on "Old wall gate", the step reached
        // with the previous button, not on the later one shown before it.
        val resumed = openTour(list, "Old Town walk")
        TestServer.idleUntil { resumed.status() == "Old wall gate" }
        // On from the last step: the tour ends and closes.
        resumed.press(R.id.exo_next, "Back at the market")
        // A plain click, because no new title follows the last step; the wait is for the activity
        // to finish instead.
        resumed.get().findViewById<View>(R.id.exo_next).performClick()
        TestServer.idleUntil { resumed.get().isFinishing }
        assertEquals("You have reached the end of the tour.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theArrowStepOpensTheNavigationAndTheArrivalMovesTheTourOn() {
        // Granted before Koin and the tour start, so location is already allowed when navigation
        // begins.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Each fix first advances the main looper's clock by two seconds, then delivers the
        // position through gpsFix and runs what it posted.
        fun fix(latitude: Double, longitude: Double) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
            gpsFix(latitude, longitude)
            shadowOf(getMainLooper()).idle()
        }
        TestServer.startKoin()
        val tour = openTour(tourList(), "Old Town walk")
        TestServer.idleUntil { tour.status() == "Town hall" }
        tour.press(R.id.exo_next, "Market Church")
        tour.press(R.id.exo_next, "Along the wall")
        tour.get().tap("Navigate to the next stop") // the step's last row
        fix(52.5176, 13.4068) // at the Market Church

        val intent = shadowOf(app).nextStartedActivity
        // Longitude before latitude, start pair first: the start is the fix just given (13.4068,
        // 52.5176), and the destination is 13.41, 52.515.
        assertEquals(listOf("13.4068", "52.5176", "13.41", "52.515"), intent.getStringArrayExtra("ARG_LOCATION_ARRAY")!!.toList())
        // setup runs create, start and resume, so the navigation screen is live before it gets the
        // next fix.
        val navigation = Robolectric.buildActivity(TurnByTurnNavigationActivity::class.java, intent).setup().get()
        fix(52.5176, 13.4068)
        assertTrue(navigation.shown("362 m to go").isNotEmpty())
        fix(52.51505, 13.41008) // within 25 m of the gate
        assertTrue(navigation.isFinishing)
        // Robolectric does not deliver activity results by itself, so the navigation's result code
        // and intent are handed to the tour by hand.
        shadowOf(tour.get()).receiveResult(intent, shadowOf(navigation).resultCode, shadowOf(navigation).resultIntent)
        TestServer.idleUntil { tour.status() == "Old wall gate" }
    }
}
