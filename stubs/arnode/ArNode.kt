// Stands in for SceneView's ArNode (imported here as arnode.ArNode): a scene node placed in the AR world.
package arnode

import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Session
import io.github.sceneview.node.Node

open class ArNode : Node() {
    /** Whether the user may move, turn and scale the node with gestures. */
    var isEditable: Boolean = false

    /** Whether a tap can select the node. */
    var isSelectable: Boolean = false

    /** The scene configures its AR session: the node adds what it needs to [config] before it is applied. */
    open fun configureSession(session: Session, config: Config) {}

    /** A new frame of the scene's AR session. */
    open fun onArFrame(frame: Frame) {}
}
