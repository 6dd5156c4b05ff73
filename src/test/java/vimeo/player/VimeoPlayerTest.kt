// Parked outside src/test/java: moves there once VimeoVideoPlayer is in the build (it waits for MediaContentAdapter). Passed with it compiled.
package vimeo.player

import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.network.ContentRepository
import app.poi.POIViewModel
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import vimeo.VimeoPlayerDialog
import vimeo.player.state.PlayerType
import vimeo.player.state.VideoPlayerStateListener
import vimeo.player.state.VideoState

@RunWith(RobolectricTestRunner::class)
class VimeoPlayerTest {

    private lateinit var repository: ContentRepository
    private val events = mutableListOf<String>()
    private val listener = object : VideoPlayerStateListener {
        override fun onPlaybackReady(position: Int) { events += "ready $position" }
        override fun onPlaybackStarted() { events += "started" }
        override fun onVideoPaused() { events += "paused" }
        override fun onPlaybackEnded() { events += "ended" }
        override fun onFullscreenRequested(position: Int) { events += "fullscreen $position" }
        override fun onStateUpdated(videoState: VideoState) { events += "state ${videoState.position}" }
        override fun onVideoStateChanged(videoState: app.video.state.VideoState) { events += "youtube state" }
    }

    @Before
    fun start() {
        repository = TestServer.startKoin(module { viewModel { VideoPlayerViewModel() } }).koin.get()
    }

    @After
    fun stop() {
        stopKoin()
    }

    /** Video 700001 as the media list gets it: its quality URLs and its subtitle link, from the video host's API. */
    private fun videoState(): VideoState {
        val viewModel = POIViewModel(repository)
        var urls: HashMap<String, String>? = null
        var subtitle: String? = null
        viewModel.loadVideoQualities(700001) { qualities, _ -> urls = qualities }
        viewModel.loadSubtitleUrl(700001) { subtitle = it }
        TestServer.idleUntil { urls != null && subtitle != null }
        return VideoState(videoId = "700001", videoQualityToURLMap = urls!!, stateAfter = subtitle)
    }

    private fun inlinePlayer(activity: AppCompatActivity): VimeoVideoPlayer {
        val row = LayoutInflater.from(activity).inflate(R.layout.custom_video_item, null)
        return VimeoVideoPlayer(activity, row.findViewById<PlayerView>(R.id.playerView)!!).apply { updateAdapterPosition(3) }
    }

    @Test
    fun preparesTheChosenQualityWithItsSubtitles() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val state = videoState()
        val sd = state.videoQualityToURLMap["SD"]!!

        val exoPlayer = inlinePlayer(activity).play(Uri.parse(sd), state, listener, PlayerType.DEFAULT)!!

        val item = exoPlayer.currentMediaItem!!.localConfiguration!!
        assertEquals(Uri.parse(sd), item.uri)
        val subtitle = item.subtitleConfigurations.single()
        assertEquals(Uri.parse(state.stateAfter), subtitle.uri)
        assertEquals(MimeTypes.TEXT_VTT, subtitle.mimeType)
        assertEquals(Player.STATE_BUFFERING, exoPlayer.playbackState)
    }

    @Test
    fun theVideoStateSurvivesTheHandOverToFullScreenAndBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Not playing, so that the positions stay where they were put
        val state = videoState()
        val inline = inlinePlayer(activity)
        val inlineExo = inline.play(Uri.parse(state.videoQualityToURLMap["SD"]), state, listener, PlayerType.DEFAULT)!!
        inlineExo.seekTo(1200)

        inline.playerView.findViewById<View>(R.id.exo_fullscreen_icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("vimeoPlayer") as VimeoPlayerDialog
        val fullView = dialog.requireView().findViewById<PlayerView>(R.id.vimeo_player_view)!!
        val fullExo = fullView.player!!
        assertEquals(1200, fullExo.currentPosition)
        assertEquals(inlineExo.currentMediaItem!!.localConfiguration!!.uri, fullExo.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals(1, fullExo.currentMediaItem!!.localConfiguration!!.subtitleConfigurations.size)

        fullExo.seekTo(1500)
        fullView.findViewById<View>(R.id.exo_fullscreen_icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("vimeoPlayer"))
        assertEquals(1500, inlineExo.currentPosition)
        assertEquals(listOf("fullscreen 3", "state 1500"), events.filterNot { it.startsWith("ready") })
    }
}
