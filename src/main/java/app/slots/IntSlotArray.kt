package app.slots

/** A lightweight, generic **int-valued slot bag** keyed by small integers.
 *
 *  Internally uses an `IntArray` for values and a bitmask for presence.
 *  Holds slots 0..9.
 */
public class IntSlotArray {

    /**
     * Bit n is set once slot n has been written by put; slots are never cleared.
     */
    private var presentMask: Int = 0
    /**
     * Holds 10 slots, so valid ids are 0..9. An unset slot still reads 0 here.
     */
    private val values = IntArray(10)

    /** Returns the value at [id], or 0 if not set. */
    public fun valueAt(id: Int): Int = values[id]

    // Values of fixed slots, with a fallback when the slot is unset.
    public val icu: Int get() = if (has(1)) values[1] else -1
    /**
     * When slot 7 is unset, 65535 is returned rather than 0.
     */
    public val orientation: Int get() = if (has(7)) values[7] else 65535
    /**
     * When slot 4 is unset, Int.MAX_VALUE is returned rather than 0.
     */
    public val accuracyM: Int get() = if (has(4)) values[4] else Int.MAX_VALUE
    public fun speedMetersPerSecond(defaultValue: Int): Int = if (has(5)) values[5] else defaultValue

    /** True if a value has been set for [id]. */
    public fun has(id: Int): Boolean = (presentMask and (1 shl id)) != 0

    /** Copies all set slots from [source]. */
    public fun copyFrom(source: IntSlotArray) {
        // Merges rather than replaces: slots unset in source keep their current values here.
        var slot = 0
        while (slot < 10) {
            if (source.has(slot)) put(slot, source.valueAt(slot))
            slot++
        }
    }

    /**
     * Sets [value] at [id]; ids outside the slot range are ignored.
     */
    public fun put(id: Int, value: Int): IntSlotArray = apply {
        // Ids outside 0..9 return early, so the mask never gains a bit without a stored value.
        if (id !in 0 until values.size) return@apply
        presentMask = presentMask or (1 shl id)
        values[id] = value
    }

    /**
     * Number of slots ever set, e.g. 3 after put(0), put(4), put(4), put(9).
     */
    public fun count(): Int = Integer.bitCount(presentMask)

    public companion object
}
