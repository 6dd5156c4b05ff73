package vimeo.player.state

import android.graphics.drawable.Drawable

/**
 * What a video player plays and where it stands: handed from the media list to the inline player,
 * from there to the full-screen player and back.
 *
 * @param videoQualityToURLMap the file URL of each quality name ("SD", "HD", ...)
 * @param stateAfter the link of the video's subtitle track (VTT), or null without subtitles
 */
class VideoState(
    var videoId: String = "",
    var position: Long = 0L,
    var mediaItemIndex: Int = 0,
    var playWhenReady: Boolean = false,
    var isMuted: Boolean = false,
    var isPaused: Boolean = false,
    var playerType: PlayerType = PlayerType.DEFAULT,
    var videoThumbnail: Drawable? = null,
    var videoQualityToURLMap: HashMap<String, String> = HashMap(),
    var stateAfter: String? = null,
) {
    var isFullscreen: Boolean = false

    /** The inline player's names: the Vimeo id, the thumbnail and the subtitle link. */
    constructor(
        vimeoId: String, position: Long, mediaItemIndex: Int, playWhenReady: Boolean, isMuted: Boolean, isPaused: Boolean,
        playerType: PlayerType, thumbnail: Drawable?, videoQualityToURLMap: HashMap<String, String>
    ) : this(vimeoId, position, mediaItemIndex, playWhenReady, isMuted, isPaused, playerType, thumbnail, videoQualityToURLMap, null)

    var thumbnail: Drawable?
        get() = videoThumbnail
        set(value) { videoThumbnail = value }

    var subtitleLink: String?
        get() = stateAfter
        set(value) { stateAfter = value }
}
