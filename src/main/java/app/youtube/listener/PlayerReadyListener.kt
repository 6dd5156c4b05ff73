package app.youtube.listener

import x8.e_2

/**
 * Single-method alternative to onReady in YouTubePlayerEventListener.
 */
interface PlayerReadyListener {

    fun onReady(youtubePlayer: e_2)
}
