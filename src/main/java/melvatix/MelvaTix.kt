package melvatix

/**
 * Equality and hashing use only the start edge, which compares its whole outgoing tree.
 */
class MelvaTix(
    private val start: MelvaTixEdge
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MelvaTix

        if (start != other.start) return false

        return true
    }

    override fun hashCode(): Int {
        return start.hashCode()
    }

    override fun toString(): String {
        return "MelvaTix(start=$start)"
    }
}
