package app.youtube.listener

import x8.a_2
import x8.b_2
import x8.c_2
import x8.d_2
import x8.e_2

/**
 * Every callback receives the player first, so an implementation can issue player commands
 * directly from within a callback. Time values are Float, so second and duration may carry
 * fractional seconds.
 */
interface YouTubePlayerEventListener {
        /**
         * This method will be called once the player is ready to use.
         */
        fun onReady(youTubePlayer: e_2);

        /**
         * This method will be called when the player's state changes.
         */
        fun onStateChange(youTubePlayer: e_2,  state: d_2);

        /**
         * This method will be called with the duration of the video.
         */
        fun onDuration(youTubePlayer: e_2,  duration: Float);

        /**
         * This method will be called with the current second of the video.
         */
        fun onCurrentSecond(youTubePlayer: e_2,  second: Float);

        /**
         * This method will be called when the current video playback quality changes.
         */
        fun onPlaybackQualityChange(youTubePlayer: e_2,  playBackQuality: a_2);

        /**
         * This method will be called when the current video playback rate changes.
         */
        fun onPlaybackRateChange(youTubePlayer: e_2,  playbackRate: b_2);

        /**
         * This method will be called when the player's API changes.
         */
        fun onApiChange(youTubePlayer: e_2);

        /**
         * This method will be called to track how much of the video has been loaded.
         */
        fun onVideoLoadedFraction(youTubePlayer: e_2,  loadedFraction: Float);

        /**
         * This method will be called if an error occurs during video playback.
         */
        fun onError(youTubePlayer: e_2,  error: c_2);

        /**
         * This method will be called with the current video id.
         */
        fun onVideoId(youTubePlayer: e_2,  videoId: String);

}
