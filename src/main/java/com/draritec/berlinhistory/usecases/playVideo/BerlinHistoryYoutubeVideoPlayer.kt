/*
 * Plays a YouTube video inline in a list item and hands playback to and from a fullscreen dialog.
 * bindVideo stores the content and the state listener. On the first bind it initializes the
 * YouTubePlayerView with a PlayerListener; on later binds it cues the new video on the player it
 * already holds. PlayerListener.onReady keeps that player, attaches the VideoTracker and installs
 * a CustomPlayerUi whose fullscreen button opens FullScreenVideoFragment. When the fragment is
 * dismissed it calls back onStateChanged, which resumes, pauses or re-cues the inline player at
 * the tracked second.
 */
package com.draritec.berlinhistory.usecases.playVideo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.mapview.extractVideoId
import app.mapview.extractYoutubeId
import app.mapview.formatSeconds
import app.mapview.parseDurationSeconds
import app.mapview.setBackgroundColorFromName
import app.poi.detail.MediaContentAdapter
import app.video.state.VideoState
import app.video.tracker.VideoTracker
import app.youtube.ui.CustomPlayerUi
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.VideoContent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import vimeo.player.SharedCallback
import vimeo.player.state.VideoPlayerStateListener

class BerlinHistoryYoutubeVideoPlayer(
    context: Context,
    attrs : AttributeSet
) : FrameLayout(context, attrs), SharedCallback, MediaContentAdapter.PlayerListener {

    /**
     * Set by bindVideo and read by onReady, onStateChanged and openFullScreen, so bindVideo must
     * run before any of them.
     */
    private lateinit var videoContent: VideoContent
    /**
     * Stays null until onReady fires, so every call made through it before then does nothing.
     */
    private var youTubePlayer: YouTubePlayer? = null
    private var playerView: YouTubePlayerView? = null
    private var durationView: TextView? = null
    private var customPlayerUi: CustomPlayerUi? = null
    /**
     * Also marks whether the view has been initialized; bindVideo initializes only while it is
     * null.
     */
    private var playerListener: PlayerListener? = null
    private var stateListener: VideoPlayerStateListener? = null

    /**
     * Added as a listener on the player in onReady; its videoId and startSeconds are what
     * fullscreen starts from.
     */
    val tracker = VideoTracker()
    /**
     * Starts as NO_POSITION until setCurrentAdapterPosition is called; it is reported in
     * onVideoPlaying and onVideoFullScreenOpened.
     */
    var currentAdapterPosition : Int = RecyclerView.NO_POSITION
        private set

    /**
     * Receives the second and state the fullscreen player reached, reports them to the state
     * listener, then applies them to the inline player.
     */
    override fun onStateChanged(currentPosition: Float, playerState: PlayerState) {
        stateListener?.onVideoStateChanged(
            videoState = VideoState(
            videoContent,
            tracker.videoId,
            currentPosition,
            playerState = playerState
        )
        )
        // If the inline player is not ready yet, the state is only reported and not applied.
        youTubePlayer?.let {
            it.seekTo(currentPosition)
            // For example, if fullscreen was left playing at 42.5 s, the player seeks to 42.5 and
            // plays; any state other than PLAYING or PAUSED cues the tracked video again at 0.
            when(playerState) {
                PlayerState.PLAYING -> it.play()
                PlayerState.PAUSED -> it.pause()
                else -> tracker.videoId?.let{ id ->
                    it.cueVideo(id, 0f)
                }
            }
        }
    }

    override fun onPositionChanged(position: Int) {
        // Pauses whenever the adapter reports a position other than this view's own position.
        if (currentAdapterPosition != position) {
            pausePlayer()
        }
    }

    override fun onRelease() {
        pausePlayer()
    }

    inner class PlayerListener(private val videoState: VideoState?) : AbstractYouTubePlayerListener() {

        /**
         * Only PLAYING, PAUSED and ENDED are forwarded; buffering, cued and other states are only
         * logged.
         */
        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
            Logger.helper.debug("onYou onStateChange(): $state")
            when (state) {
                PlayerState.PLAYING -> stateListener?.onVideoPlaying(currentAdapterPosition)
                PlayerState.PAUSED -> stateListener?.onVideoPaused()
                PlayerState.ENDED -> stateListener?.onVideoEnded()
                else -> { /* ignore others */ }
            }
        }

        override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
            // The duration is truncated to whole seconds before formatting, so 125.9 becomes 125.
            durationView?.text = duration.toInt().formatSeconds()
        }

        override fun onReady(youTubePlayer: YouTubePlayer) {
            super.onReady(youTubePlayer)
            Logger.helper.info("onReady()")
            youTubePlayer.addListener(tracker)
            // The start second comes from the url, and 0 is used when it has none. onReady reads
            // videoContent, so bindVideo must set it before the view is initialized.
            videoContent.src?.extractYoutubeId()?.let {
                youTubePlayer.cueVideo(it, parseStartTime(videoContent.src!!))
            }

            // Stored only after the video is cued, so pausePlayer and onStateChanged stay no-ops
            // until the player is ready.
            this@BerlinHistoryYoutubeVideoPlayer.youTubePlayer = youTubePlayer

            // playerView was assigned by bindVideo before initialize, so it is set when onReady
            // runs.
            val controlsUi = CustomPlayerUi(playerView!!, youTubePlayer).apply {
                setAutoHideEnabled(false)
                setControlsEnabled(true)
                setFullscreenClickListener { openFullScreen(youTubePlayer, it) }
            }
            playerView?.setCustomPlayerUi(controlsUi.rootView)
            customPlayerUi = controlsUi

            if (videoState?.videoContent != null && videoState.videoContent == videoContent) {
            }
        }

        private fun openFullScreen(youTubePlayer: YouTubePlayer, view: View) {
            // Pauses the inline player so it and the fullscreen player do not play at once; the
            // context must be an AppCompatActivity for the fragment manager lookup.
            youTubePlayer.pause()
            stateListener?.onVideoFullScreenOpened(currentAdapterPosition)

            FullScreenVideoFragment.show(
                videoContent,
                (context as AppCompatActivity).supportFragmentManager,
                tracker.videoId,
                tracker.startSeconds,
                this@BerlinHistoryYoutubeVideoPlayer,
            )
        }
    }

    private fun parseStartTime(url: String): Float {
        // Whatever extractVideoId returns is parsed as a duration; a null result gives a start of
        // 0.
        val id = url.extractVideoId()
        Logger.helper.debug("url = $url | startTime: $id")
        // Return start second given in the url, or 0
        return id?.parseDurationSeconds() ?: 0f
    }

    /**
     * Also colours the player background from the content's filter colour name and keeps the
     * duration view for onVideoDuration.
     */
    fun bindVideo(videoContent: VideoContent, videoState: VideoState?,
                               videoPlayerStateListener: VideoPlayerStateListener?, videoDurationView: TextView?) {
        Logger.helper.debug("onYou initializeVideoPlayer(): $videoContent")
        this.stateListener = videoPlayerStateListener
        this.videoContent = videoContent
        findViewById<View>(R.id.youtube_video_player)!!.setBackgroundColorFromName(videoContent.getFilterColorName())
        durationView = videoDurationView
        playerView = findViewById(R.id.youtube_player_view)

        if (playerListener == null) {
            playerListener = PlayerListener(null).also {
                // controls(0) hides the YouTube IFrame controls, which are replaced by the
                // CustomPlayerUi installed in onReady.
                val options = IFramePlayerOptions.Builder().controls(0).build()
                playerView?.initialize(it, options)
            }
        } else {
            // On a rebind before onReady has fired, youTubePlayer is still null and nothing is
            // cued here; onReady then cues from the videoContent set above.
            videoContent.src?.extractYoutubeId()?.let { youtubeId ->
                val time = parseStartTime(videoContent.src!!)
                youTubePlayer?.cueVideo(youtubeId, time)
            }
        }

        if (context is AppCompatActivity) {
        }
    }

    fun setCurrentAdapterPosition(position: Int) {
        currentAdapterPosition = position
    }

    fun pausePlayer() {
        youTubePlayer?.pause()
    }
}
