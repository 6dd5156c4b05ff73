package vimeo.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState

/**
 * Receives the second and state a full-screen player ended at, so the inline player can go on
 * from there.
 */
interface SharedCallback {
    fun onStateChanged(currentPosition: Float, playerState: PlayerState)
}
