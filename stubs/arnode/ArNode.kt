// Stands in for SceneView's ArNode (imported here as arnode.ArNode): a scene node placed in the AR world.
package arnode

import io.github.sceneview.node.Node

open class ArNode : Node() {
    /** Whether the user may move, turn and scale the node with gestures. */
    var isEditable: Boolean = false

    /** Whether a tap can select the node. */
    var isSelectable: Boolean = false
}
