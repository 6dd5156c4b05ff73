/*
 * Holds an ordered list of values and hands them out by type, using a cursor that moves forward on
 * each match and moves back on a miss.
 */
package parameters

import kotlin.reflect.KClass

open class ParametersHolder(
    _values: List<Any?> = ArrayList(),
) {
    val values: List<Any?> = _values

    private var index: Int? = null

    @Suppress("UNCHECKED_CAST")
    open fun <T> resolveValue(clazz: KClass<*>): T {
        // An empty list returns null for any requested type and leaves the cursor alone.
        return if (values.isEmpty()) {
            null as T
        } else {
            advanceIndex()
            val o = values[index!!]
            val value = if (clazz.isInstance(o)) o else null
            // A miss undoes the advance, so the same slot is tried again on the next call.
            if (value == null) retreatIndex()
            value as T
        }
    }

    fun advanceIndex() {
        // The cursor stops at lastIndex: with three values it goes null, 0, 1, 2, 2.
        index = when (val i = index) {
            null -> 0
            else -> if (i < values.lastIndex) i + 1 else values.lastIndex
        }
    }

    fun retreatIndex() {
        index = when (val i = index) {
            null, 0 -> null
            else -> if (i > 0) i - 1 else 0
        }
    }

    override fun toString(): String {
        return "DefinitionParameters$values"
    }
}
