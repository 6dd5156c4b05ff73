package app.video.tracker

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * Keeps the last reported video id, second and state of the YouTube player it listens to, so that
 * another player can start where this one stands.
 */
class VideoTracker : AbstractYouTubePlayerListener() {
    var state: PlayerState = PlayerState.UNKNOWN
        private set
    var startSeconds: Float = 0f
        private set
    var videoId: String? = null
        private set

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        this.state = state
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        startSeconds = second
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        this.videoId = videoId
    }
}
