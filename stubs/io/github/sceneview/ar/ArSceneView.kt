// Stands in for SceneView's ArSceneView: an AR view that renders nothing and runs no AR session here, so it reports no frame and no tracking; it keeps its nodes and settings, lets its AR nodes configure a session and hands them its frames, and turns taps into hit tests.
package io.github.sceneview.ar

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.google.ar.core.Camera
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Session
import arnode.ArNode
import io.github.sceneview.node.Node

/** Shows or hides the detected planes. */
class PlaneRenderer {
    var isVisible: Boolean = true
}

/** One ARCore frame, with a hit test that gives the nearest hit. */
class ArFrame(val frame: Frame) {
    val camera: Camera get() = frame.camera

    fun hitTest(xPx: Float, yPx: Float): HitResult? = frame.hitTest(xPx, yPx).firstOrNull()
}

class ArSceneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The ARCore session; none is opened here. The plane and placement settings and the AR nodes' parts are applied to
     * one set here, and its frames are taken once per display frame while it is set.
     */
    var arSession: Session? = null
        set(value) {
            field = value
            configureSession()
            if (value != null) Choreographer.getInstance().postFrameCallback(frameCallback)
        }

    /** The latest frame of the session; null while no session runs. */
    var currentFrame: ArFrame? = null
        private set

    val planeRenderer = PlaneRenderer()

    var planeFindingMode: Config.PlaneFindingMode = Config.PlaneFindingMode.HORIZONTAL
        set(value) {
            field = value
            configureSession()
        }

    var isInstantPlacementEnabled: Boolean = false
        set(value) {
            field = value
            configureSession()
        }

    private val nodes = mutableListOf<Node>()

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            val session = arSession ?: return
            val frame = session.update()
            currentFrame = ArFrame(frame)
            arNodes().forEach { it.onArFrame(frame) }
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /** The AR nodes of the scene, at any depth. */
    private fun arNodes(): List<ArNode> {
        fun Node.withChildren(): List<Node> = listOf(this) + childNodes.flatMap { it.withChildren() }
        return nodes.flatMap { it.withChildren() }.filterIsInstance<ArNode>()
    }

    private var onTapAr: ((HitResult, MotionEvent) -> Unit)? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            currentFrame?.hitTest(e.x, e.y)?.let { hit -> onTapAr?.invoke(hit, e) }
            return true
        }
    })

    /** A node added to a running session takes its part in the session's configuration. */
    fun addChildNode(node: Node) {
        if (node !in nodes) nodes += node
        configureSession()
    }

    fun removeChildNode(node: Node) {
        nodes.remove(node)
    }

    /** Called with the hit of a tap on the AR world; a tap that hits nothing is not reported. */
    fun setOnTapAr(listener: (hitResult: HitResult, motionEvent: MotionEvent) -> Unit) {
        onTapAr = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        tapDetector.onTouchEvent(event) || super.onTouchEvent(event)

    private fun configureSession() {
        val session = arSession ?: return
        val config = session.config
        config.setPlaneFindingMode(planeFindingMode)
        config.setInstantPlacementMode(
            if (isInstantPlacementEnabled) Config.InstantPlacementMode.LOCAL_Y_UP else Config.InstantPlacementMode.DISABLED
        )
        arNodes().forEach { it.configureSession(session, config) }
        session.configure(config)
    }
}
