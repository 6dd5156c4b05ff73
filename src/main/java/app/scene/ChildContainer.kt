package app.scene

interface ChildContainer {
    /**
     * Returns the list of **direct** children nodes, if any.
     */
    var children: List<Node>

    /**
     * Returns the full list of all **direct and indirect** children nodes, if any. A child of any
     * level is a part of this list.
     */
    val allChildren: List<Node>
        get() = children + children.flatMap { it.allChildren }

    /**
     * Adding a child that is already present does nothing. Otherwise the list is replaced with a
     * new one, the parent is set and the listener is notified.
     */
    fun addChild(child: Node): Node {
        if (!children.contains(child)) {
            children = children + child
            child.parent = this
            notifyChildAdded(child)
        }
        return child
    }

    /**
     * Removing an absent child does nothing; the child is returned either way for chaining.
     */
    fun removeChild(child: Node): Node {
        if (children.contains(child)) {
            children = children - child
            child.parent = null
            notifyChildRemoved(child)
        }
        return child
    }

    /**
     * Listener invoked every time a child node is added.
     */
    val onChildAdded: ((Node) -> Unit)? get() { return null }

    /**
     * Listener invoked every time a child node is removed.
     */
    val onChildRemoved: ((Node) -> Unit)? get() { return null }

    /**
     * Returns the full list including **this** and all **direct and indirect**
     * children nodes, if any. A child of any level is a part of this list.
     */
    fun getSelfAndAllChildren(): List<Node> = listOfNotNull(this as? Node) + allChildren

    /**
     * Both listeners default to null, so notification does nothing unless an implementer overrides
     * them.
     */
    fun notifyChildAdded(child: Node) {
        onChildAdded?.invoke(child)
    }

    fun notifyChildRemoved(child: Node) {
        onChildRemoved?.invoke(child)
    }
}
