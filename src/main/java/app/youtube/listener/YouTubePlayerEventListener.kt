package app.youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Every callback receives the player first, so an implementation can issue player commands
 * directly from within a callback. Time values are Float, so second and duration may carry
 * fractional seconds.
 */
interface YouTubePlayerEventListener {
        /**
         * This method will be called once the player is ready to use.
         */
        fun onReady(youTubePlayer: YouTubePlayer);

        /**
         * This method will be called when the player's state changes.
         */
        fun onStateChange(youTubePlayer: YouTubePlayer,  state: PlayerState);

        /**
         * This method will be called with the duration of the video.
         */
        fun onDuration(youTubePlayer: YouTubePlayer,  duration: Float);

        /**
         * This method will be called with the current second of the video.
         */
        fun onCurrentSecond(youTubePlayer: YouTubePlayer,  second: Float);

        /**
         * This method will be called when the current video playback quality changes.
         */
        fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer,  playBackQuality: PlaybackQuality);

        /**
         * This method will be called when the current video playback rate changes.
         */
        fun onPlaybackRateChange(youTubePlayer: YouTubePlayer,  playbackRate: PlaybackRate);

        /**
         * This method will be called when the player's API changes.
         */
        fun onApiChange(youTubePlayer: YouTubePlayer);

        /**
         * This method will be called to track how much of the video has been loaded.
         */
        fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer,  loadedFraction: Float);

        /**
         * This method will be called if an error occurs during video playback.
         */
        fun onError(youTubePlayer: YouTubePlayer,  error: PlayerError);

        /**
         * This method will be called with the current video id.
         */
        fun onVideoId(youTubePlayer: YouTubePlayer,  videoId: String);

}
