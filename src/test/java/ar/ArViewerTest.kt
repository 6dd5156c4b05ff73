package ar

import android.media.MediaPlayer
import android.os.Looper
import com.draritec.berlinhistory.data.model.ArContent
import com.draritec.berlinhistory.data.model.ArGeoFence
import com.draritec.berlinhistory.data.model.ArVideo
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArViewerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val videoUrl = "http://localhost/files/ar.mp4"

    private fun content(locked: Boolean, arType: String = "video", trigger: String = "button") = ArContent(
        position = 0, _metadata = null, type = "ar", id = 1, title = "AR", thumbnail = null, filters = null,
        geoFence = ArGeoFence(52.5163, 13.3777, 50.0, locked), arVideo = ArVideo(videoUrl, 2.3, 1.0),
        markerImage = null, arType = arType, triggerType = trigger, attachToGround = false, showTurnByTurn = false,
        _subtitle = null, _description = null, _explanation = null, _excludeFromIndex = null, _lastUpdatedAt = null,
    )

    @After
    fun tearDown() = stopKoin()

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun mediaEventsFollowThePlayer() {
        val viewModel = ArViewModel(app).apply { bindContent(content(locked = false)) }
        val player = viewModel.createMediaPlayer(app, null)
        idle()
        assertEquals("is_media_node_created", viewModel.nodeEvents.value)
        assertSame(player, viewModel.videoNode.player)

        viewModel.playMedia(); idle()
        assertEquals("is_media_playing", viewModel.mediaEvents.value)
        viewModel.pauseMedia(); idle()
        assertEquals("is_media_paused", viewModel.mediaEvents.value)
        assertFalse(player.isPlaying)

        viewModel.playMedia(); idle(1500)
        assertEquals("is_media_complete", viewModel.mediaEvents.value)
        // Playing a finished video starts it again from the beginning.
        viewModel.playMedia(); idle()
        assertTrue(player.isPlaying)
        assertEquals(0, player.currentPosition)
    }

    @Test
    fun loadingFailsAfterThreeErrors() {
        var failures = 0
        val viewModel = ArViewModel(app).apply { bindContent(content(locked = false)) }
        val player = viewModel.createMediaPlayer(app) { failures++ }
        repeat(2) { shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        assertEquals(0, failures)
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals(1, failures)
    }
}
