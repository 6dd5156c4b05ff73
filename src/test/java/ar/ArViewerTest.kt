/*
 * Tests ArViewModel without a screen: content() builds an ArContent with a fixed geofence and
 * video, bindContent hands it to the view model, and each test then drives one of its loaders.
 * Media player errors are fired through the shadow player, and marker loading is followed through
 * loadEvents until it reports.
 */
package ar

import android.media.MediaPlayer
import com.draritec.berlinhistory.data.model.ArContent
import com.draritec.berlinhistory.data.model.ArGeoFence
import com.draritec.berlinhistory.data.model.ArVideo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class ArViewerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The video URL placed in every ArVideo that content() builds.
     */
    private val videoUrl = "http://localhost/files/ar.mp4"

    /**
     * Only the geofence lock, the AR type and the trigger can vary; every other field is null,
     * false or fixed. The shown tests vary only locked.
     */
    private fun content(locked: Boolean, arType: String = "video", trigger: String = "button") = ArContent(
        position = 0, _metadata = null, type = "ar", id = 1, title = "AR", thumbnail = null, filters = null,
        geoFence = ArGeoFence(52.5163, 13.3777, 50.0, locked), arVideo = ArVideo(videoUrl, 2.3, 1.0),
        markerImage = null, arType = arType, triggerType = trigger, attachToGround = false, showTurnByTurn = false,
        _subtitle = null, _description = null, _explanation = null, _excludeFromIndex = null, _lastUpdatedAt = null,
    )

    @After
    fun tearDown() = stopKoin()

    @Test
    fun loadingFailsAfterThreeErrors() {
        var failures = 0
        // bindContent comes before the player is created, so the player is built for the bound
        // video.
        val viewModel = ArViewModel(app).apply { bindContent(content(locked = false)) }
        val player = viewModel.createMediaPlayer(app) { failures++ }
        // Two errors in a row leave the failure callback silent; only the third reaches it, so
        // failures goes from 0 to 1.
        repeat(2) { shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        assertEquals(0, failures)
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals(1, failures)
    }

    /** Content without a marker image: the download fails and the error is reported. */
    @Test
    fun aMarkerThatCannotBeLoadedReportsAnError() {
        val viewModel = ArViewModel(app).apply { bindContent(content(locked = false)) }
        // The bound content has a null markerImage, so the load is expected to end with
        // "is_error".
        viewModel.loadBitmapFromUrl(app)
        TestServer.idleUntil { viewModel.loadEvents.value != null }
        assertEquals("is_error", viewModel.loadEvents.value)
    }
}
