package vimeo.player

import androidx.lifecycle.ViewModel
import vimeo.player.state.VideoState

/**
 * Keeps what the full-screen player dialog plays, and where it stands, while the dialog is
 * recreated (for example on rotation).
 */
class VideoPlayerViewModel : ViewModel() {
    var videoState: VideoState? = null
    var title: String? = null
}
