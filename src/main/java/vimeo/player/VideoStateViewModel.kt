/*
 * Keeps one mutable VideoState, starting from defaults, in an androidx ViewModel that outlives
 * configuration changes.
 */
package vimeo.player

import androidx.lifecycle.ViewModel
import vimeo.player.state.VideoState

class VideoStateViewModel : ViewModel() {
    var videoState: VideoState = VideoState()
}
