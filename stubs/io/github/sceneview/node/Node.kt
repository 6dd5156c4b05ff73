// Stands in for SceneView's Node: a scene node that keeps its parent, children, position and visibility (nothing is rendered).
package io.github.sceneview.node

import math.Position

open class Node {

    var parentNode: Node? = null
        private set

    private val childList = mutableListOf<Node>()

    /** The direct children, in the order they were added. */
    val childNodes: List<Node> get() = childList

    open var position: Position = Position()

    open var isVisible: Boolean = true

    /** Adds a child; a child that has another parent is moved here. */
    open fun addChild(child: Node): Node {
        if (child.parentNode !== this) {
            child.parentNode?.removeChild(child)
            childList += child
            child.parentNode = this
        }
        return child
    }

    open fun removeChild(child: Node): Node {
        if (childList.remove(child)) child.parentNode = null
        return child
    }
}
