package app.scene

import android.media.MediaPlayer

/**
 * A plane that shows the [player]'s video (nothing renders it here): one metre high and [aspectVideo] times as
 * wide. Without the video material, or when the video fails ([errorCallback], [errorString]), the plane shows
 * [placeholderBgrColor].
 */
open class VideoNode(
    val player: MediaPlayer,
    val placeholderBgrColor: Int,
    val isVideoMaterial: Boolean,
    val errorString: String,
    val errorCallback: (Throwable) -> Unit,
    val aspectVideo: Float,
) : Node() {

    /** The plane's width and height in metres. */
    val width: Float get() = aspectVideo * HEIGHT
    val height: Float get() = HEIGHT

    private companion object {
        const val HEIGHT = 1.0f
    }
}
