package app.scene

import androidx.lifecycle.LifecycleOwner
import app.frame.FrameTime
import app.math.Float3
import app.math.Quaternion
import app.matrix.Mat4
import com.google.android.filament.Camera
import io.github.sceneview.Filament
import io.github.sceneview.createCamera
import kotlin.math.tan

/**
 * A node holding a projection in order to adapt to the current view size.
 */
open class CameraNode(private val isFixed: Boolean = true) : Node() {
    companion object {
        /**
         * The default pose sits one unit along +Z with identity rotation.
         */
        private val DEFAULT_POSITION = Float3(0.0f, 0.0f, 1.0f)
        private val DEFAULT_ROTATION = Quaternion()
    }

    var camera: Camera
        private set

    /**
     * The projection matrix passed to the camera.
     */
    val projection = Mat4()

    /**
     * A copy of the node's transform matrix.
     */
    val transformCopy: Mat4
        get() = Mat4().also { Mat4.copy(transform, it) }

    /**
     * Returns true if the [projection] matrix has been assigned and is ready to be used normally.
     */
    var projectionReady = false
        private set

    /**
     * The near clipping plane distance.
     */
    var near: Float = 0.01f
        set(value) {
            // The equality check stops recursion: setFrustum reassigns near and far with the same
            // values, so updateProjection is not re-entered.
            if (field != value) {
                field = value
                if (isFixed) updateProjection()
            }
        }

    /**
     * The far clipping plane distance.
     */
    var far: Float = 30.0f
        set(value) {
            if (field != value) {
                field = value
                if (isFixed) updateProjection()
            }
        }

    /**
     * The vertical field of view (in degrees).
     */
    open var fov: Float = 90.0f

    // Falls back to a 1920 x 1080 viewport while no view is attached
    private val viewHeight: Int
        get() = view?.height ?: 1080

    private val viewWidth: Int
        get() = view?.width ?: 1920

    init {
        camera = Filament.engine.createCamera()
        // Exposure is aperture f/16, shutter 1/125 s and ISO 100.
        camera.setExposure(16.0f, 1.0f / 125.0f, 100.0f)

        // Position the camera.
        position = DEFAULT_POSITION
        rotation = DEFAULT_ROTATION
    }

    private var lastTransform = FloatArray(16)
    private var lastProjection = FloatArray(16)
    override fun onFrame(frameTime: FrameTime) {
        super.onFrame(frameTime)

        // Refresh the camera transform if it has changed
        transform.elements.let {
            // Compared by content, so the camera is only pushed a new matrix when some element
            // differs.
            if (!it.contentEquals(lastTransform)) {
                lastTransform = it
                camera.setModelMatrix(it)
            }
        }

        // Refresh the camera projection if it has changed
        projection.elements.let {
            if (!it.contentEquals(lastProjection)) {
                // A copy: the projection's own array would always equal itself on the next frame.
                lastProjection = it.copyOf()
                // The camera takes the projection as doubles, with near and far passed alongside
                // it.
                camera.setCustomProjection(
                    it.map { it.toDouble() }.toDoubleArray(),
                    near.toDouble(),
                    far.toDouble()
                )
            }
        }
    }

    /**
     * Updates the view projection matrix to match the size of the view being rendered.
     */
    fun updateProjection() {
        val viewWidth = viewWidth
        val viewHeight = viewHeight
        // A view of zero size leaves the previous projection in place; with no view, the 1920 x
        // 1080 fallback is used.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return
        }
        // For example, 1920 / 1080 gives about 1.78.
        val aspect = viewWidth / viewHeight.toFloat()
        setPerspective(fov, aspect, near, far)
    }

    /**
     * Initializes the [projection] matrix using a vertical field of view angle, an aspect ratio and
     * the near and far planes distances.
     */
    private fun setPerspective(fov: Float, aspect: Float, near: Float, far: Float) {
        // This is the half-height of the near plane. With fov 90 and near 0.01 it is tan(45°) *
        // 0.01 = 0.01; the half-width is that times the aspect.
        val h = tan(Math.toRadians(fov.toDouble()) * 0.5).toFloat() * near
        val w = h * aspect
        setFrustum(-w, w, -h, h, near, far)
    }

    /**
     * Inits the [projection] matrix using a user defined frustum volume.
     * The frustum parameters map directly to glFrustum.
     */
    private fun setFrustum(
        left: Float,
        right: Float,
        bottom: Float,
        top: Float,
        near: Float,
        far: Float
    ) {
        // This needs right != left, top != bottom and far != near, or these become infinite.
        val a = 1.0f / (right - left)
        val b = 1.0f / (top - bottom)
        val c = 1.0f / (far - near)

        val f0 = 2.0f * near * a
        val f1 = 2.0f * near * b
        val f2 = (right + left) * a
        val f3 = (top + bottom) * b
        val f4 = -(far + near) * c
        val f5 = -2.0f * far * near * c

        // Column-major layout
        val data = projection.elements
        data[0] = f0
        data[1] = 0.0f
        data[2] = 0.0f
        data[3] = 0.0f
        data[4] = 0.0f
        data[5] = f1
        data[6] = 0.0f
        data[7] = 0.0f
        data[8] = f2
        data[9] = f3
        data[10] = f4
        // This -1 puts -z into w, so the perspective divide follows the OpenGL convention.
        data[11] = -1.0f
        data[12] = 0.0f
        data[13] = 0.0f
        data[14] = f5
        data[15] = 0.0f

        this.near = near
        this.far = far

        // This stays false until the first successful setFrustum, because updateProjection returns
        // early for a zero-sized view.
        projectionReady = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        try {
            // Each destroy has its own try, so a failure here still lets the entity destroy run.
            Filament.engine.destroyCameraComponent(camera.entity)
        } catch (e: Exception) {
            // Ignore failures during cleanup
        }
        try {
            Filament.entityManager.destroy(camera.entity)
        } catch (e: Exception) {
            // Ignore failures during cleanup
        }
    }
}
