package augment

import android.graphics.Bitmap
import arnode.ArNode
import com.google.ar.core.AugmentedImage
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import math.Position

/**
 * An AR node that follows an image marker ([bmp], [realMetresScale] metres wide) in the camera picture, under the
 * name [style]. Each frame it is placed on the marker and reported to [trackFun]; until a session has seen the
 * marker it is not tracking.
 */
class AugNode(
    val style: String,
    val bmp: Bitmap,
    val realMetresScale: Float,
    private val errorFun: (Throwable) -> Unit,
    private val trackFun: (AugNode, AugmentedImage?) -> Unit,
) : ArNode() {

    private var image: AugmentedImage? = null

    fun trackingState(): TrackingState = image?.trackingState ?: TrackingState.STOPPED

    fun isTracking(): Boolean = trackingState() == TrackingState.TRACKING

    /** Adds the marker to the session's image database, so that the session looks for it. */
    override fun configureSession(session: Session, config: Config) {
        try {
            config.augmentedImageDatabase = AugmentedImageDatabase(session).apply { addImage(style, bmp, realMetresScale) }
        } catch (e: Exception) {
            errorFun(e)
        }
    }

    /** Follows the marker in a new frame of the session. */
    override fun onArFrame(frame: Frame) {
        frame.getUpdatedTrackables(AugmentedImage::class.java).firstOrNull { it.name == style }?.let { image = it }
        image?.takeIf { isTracking() }?.centerPose?.let { position = Position(it.tx(), it.ty(), it.tz()) }
        trackFun(this, image)
    }
}
