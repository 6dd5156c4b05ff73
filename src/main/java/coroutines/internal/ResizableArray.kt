/*
 * Holds atomic references in an array that grows when an index past its end is set. Reads past the
 * end return null. Growth copies into a new array and then publishes it through the volatile
 * field.
 */
package coroutines.internal

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Array of atomic references that grows when an index past its end is set.
 */
internal class ResizableArray<T: Any>(initialLength: Int) {
    @Volatile
    private var array = AtomicReferenceArray<T?>(initialLength)

    fun size(): Int = array.length()

    fun get(index: Int): T? = array.let {
        if (index < it.length()) it[index] else null
    }

    fun set(index: Int, value: T) = array.let {
        val size = it.length()
        if (index < size) {
            it[index] = value
        } else {
            // The new length is the larger of index + 1 and double the size. Setting index 5 on
            // length 4 gives 8; setting index 10 gives 11.
            val tmp = AtomicReferenceArray<T?>((index + 1).coerceAtLeast(2 * size))
            repeat(size) { x ->
                tmp[x] = it[x]
            }
            tmp[index] = value
            array = tmp
        }
    }
}
