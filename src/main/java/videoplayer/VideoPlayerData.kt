package videoplayer

import android.graphics.drawable.Drawable

/**
 * A Vimeo video as the full-screen player dialog opens it: the file URL of each quality, the
 * thumbnail and the title.
 */
class VideoPlayerData(
    val vimeoVideoQualityToUrlMap: HashMap<String, String>,
    val thumbnail: Drawable?,
    val title: String?,
)
