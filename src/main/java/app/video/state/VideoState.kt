package app.video.state

import com.draritec.berlinhistory.data.model.VideoContent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState

/**
 * Where a YouTube video stood when its full-screen player closed: the second and the player state.
 */
class VideoState(
    val videoContent: VideoContent?,
    val videoId: String?,
    val position: Float,
    val playerState: PlayerState,
)
