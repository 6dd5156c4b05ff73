package coroutines.internal

/**
 * Marks [ref] as removed.
 */
private class Removed(@JvmField val ref: Node) {
    /**
     * Shows the wrapped node so the marker reveals what it marks.
     */
    override fun toString(): String = "Removed[$ref]"
}
