/*
 * Lets a caller push a new VideoState to its implementer, such as VimeoVideoPlayer.
 */
package vimeo.player

import vimeo.player.state.VideoState

interface VideoStateCallback {
    fun onVideoStateChanged(videoState: VideoState)
}
