/*
 * Keeps custom play/pause and full-screen controls in step with a YouTube player. The constructor
 * registers the object as the player's listener, so each state report sets isPlaying, swaps the
 * play/pause icon and restarts the hide timer. Taps, state changes and auto-hide changes all go
 * through scheduleHide, which reads the shared isPlaying and autoHide flags.
 */
package app.youtube.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.draritec.berlinhistory.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * The controls drawn over a YouTube player whose own controls are off: play/pause and full
 * screen. With auto-hide on, they hide a few seconds after playback starts; a tap shows them again.
 * The caller sets rootView as the player view's custom UI.
 */
class CustomPlayerUi(playerView: YouTubePlayerView, private val youTubePlayer: YouTubePlayer) :
    AbstractYouTubePlayerListener() {

    val rootView: View =
        LayoutInflater.from(playerView.context).inflate(R.layout.youtube_player_controls, playerView, false)
    /**
     * Each lookup ends in !!, so a layout lacking any of these ids makes construction throw.
     */
    private val controls: View = rootView.findViewById<View>(R.id.youtube_controls)!!
    private val playPauseButton: ImageView = rootView.findViewById<ImageView>(R.id.youtube_play_pause)!!
    private val fullscreenButton: ImageView = rootView.findViewById<ImageView>(R.id.youtube_fullscreen)!!
    private val hideControls = Runnable { controls.visibility = View.GONE }
    private var isPlaying = false
    private var autoHide = true
    private var controlsEnabled = true

    init {
        youTubePlayer.addListener(this)
        // Acts on the last reported state: before any report isPlaying is false, so a tap calls
        // play.
        playPauseButton.setOnClickListener { if (isPlaying) youTubePlayer.pause() else youTubePlayer.play() }
        rootView.setOnClickListener {
            if (controlsEnabled) controls.visibility = View.VISIBLE
            scheduleHide()
        }
    }

    fun setAutoHideEnabled(enabled: Boolean) {
        autoHide = enabled
        // Turning auto-hide off cancels a pending hide but does not show controls already hidden;
        // a tap does.
        scheduleHide()
    }

    fun setControlsEnabled(enabled: Boolean) {
        controlsEnabled = enabled
        controls.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setFullscreenClickListener(listener: (View) -> Unit) {
        fullscreenButton.setOnClickListener(listener)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        isPlaying = state == PlayerState.PLAYING
        playPauseButton.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
        scheduleHide()
    }

    private fun scheduleHide() {
        // Cancels first, so at most one hide is pending and each call restarts the full 3000 ms
        // wait; while paused or with auto-hide off nothing is posted and the controls stay as they
        // are.
        rootView.removeCallbacks(hideControls)
        if (autoHide && isPlaying) rootView.postDelayed(hideControls, HIDE_DELAY_MS)
    }

    private companion object {
        const val HIDE_DELAY_MS = 3000L
    }
}
