package vimeo.player

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import vimeo.VimeoPlayerDialog
import vimeo.player.state.VideoState

/**
 * Opens the full-screen player for an inline player and hands the state it closes with back to
 * the inline player that was registered when it opened.
 */
object FullscreenPlayer {
    private var registered: WeakReference<VideoStateCallback>? = null
    private var returnTo: WeakReference<VideoStateCallback>? = null

    fun register(callback: VideoStateCallback) {
        registered = WeakReference(callback)
    }

    fun show(fragmentManager: FragmentManager, videoState: VideoState) {
        returnTo = registered
        VimeoPlayerDialog.show(fragmentManager, videoState, null, false)
    }

    /** Called by the full-screen dialog when it closes. */
    fun onClosed(videoState: VideoState) {
        // The full-screen player registered itself while it played: the inline player takes over again.
        registered = returnTo
        returnTo?.get()?.onVideoStateChanged(videoState)
        returnTo = null
    }
}
