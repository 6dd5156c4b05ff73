/*
 * A single-method callback that hands a YouTubePlayer to the listener.
 */
package app.youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

interface PlayerReadyListener {

    fun onReady(youtubePlayer: YouTubePlayer)
}
