package app.youtube.listener

import android.view.View

/**
 * The exitFullscreen lambda is how the host leaves fullscreen; exitFullscreen() reports that the
 * player has already left.
 */
interface FullscreenListener {
        /**
         * Called when the player goes fullscreen.
         *
         * @param fullscreenView the View you have to attach to your custom full screen view container
         * @param exitFullscreen snippet you can call to exit fullscreen mode
         */
        fun enterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit)

        /**
         * Called when the player exits fullscreen.
         */
        fun exitFullscreen()
}
