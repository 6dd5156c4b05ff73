package app.scene

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.frame.FrameTime
import app.math.Quaternion
import app.matrix.Mat4

/**
 * A scene node of the app's own node tree: a scene-view node with a rotation, a transform, and children and a
 * parent of its own; it follows the lifecycle of the screen that shows it.
 */
open class Node : io.github.sceneview.node.Node(), ChildContainer, DefaultLifecycleObserver {

    override var children: List<Node> = emptyList()

    var parent: ChildContainer? = null

    var rotation: Quaternion = Quaternion()

    /** The view the node is shown in; null while it is shown in none. */
    var view: View? = null

    /** The node's transform: its rotation, then its position, column-major. */
    val transform: Mat4
        get() = Mat4().also { m ->
            val (x, y, z, w) = rotation
            val e = m.elements
            e[0] = 1 - 2 * (y * y + z * z); e[1] = 2 * (x * y + z * w); e[2] = 2 * (x * z - y * w)
            e[4] = 2 * (x * y - z * w); e[5] = 1 - 2 * (x * x + z * z); e[6] = 2 * (y * z + x * w)
            e[8] = 2 * (x * z + y * w); e[9] = 2 * (y * z - x * w); e[10] = 1 - 2 * (x * x + y * y)
            e[12] = position.x; e[13] = position.y; e[14] = position.z
        }

    /** Called on each rendered frame; passes it on to the children. */
    open fun onFrame(frameTime: FrameTime) {
        children.forEach { it.onFrame(frameTime) }
    }

    /** Leaves the parent when the screen is destroyed. */
    override fun onDestroy(owner: LifecycleOwner) {
        parent?.removeChild(this)
    }
}
