package app.collections

/**
 * A minimal, allocation-friendly map keyed by `Long`, implemented as a simple
 * binary-search structure over a sorted [keys] array and a parallel [values] array.
 *
 * Semantics:
 * - [get] returns the value for [key] if present, or `null` otherwise.
 * - Keys are assumed to be strictly ascending and unique.
 * - Not a full `Map` implementation (no mutation, iteration order, etc.).
 */
public class LongKeyMap(
    private val size: Int,
    private val keys: LongArray,
    private val values: Array<Any?>
) {
    /**
     * Binary search for [key] in [keys].
     * @return The index >= 0 if present; otherwise a negative value
     */
    private fun indexOfKey(key: Long): Int {
        var low = 0
        // For an empty map high is -1, the loop is skipped and -1 is returned.
        var high = size - 1
        // A one-key map is answered directly. Callers only test the result for sign.
        if (high == 0) {
            val onlyKey = keys[0]
            return when {
                onlyKey == key -> 0
                onlyKey > key -> -2
                else -> -1
            }
        }
        while (low <= high) {
            // Unsigned shift halves the sum without yielding a negative index.
            val mid = (low + high) ushr 1
            val diff = keys[mid].compareTo(key)
            when {
                diff < 0L -> low = mid + 1
                diff > 0L -> high = mid - 1
                else -> return mid
            }
        }
        // Not found: -(insertion point + 1), so the result is negative even when the insertion
        // point is 0.
        return -(low + 1)
    }

    /**
     * Returns the value associated with [key], or `null` if not found.
     */
    public operator fun get(key: Long): Any? {
        val idx = indexOfKey(key)
        // A missing key and a key stored with a null value both give null.
        return if (idx >= 0) values[idx] else null
    }
}
