package coroutines.internal

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

/**
 * Operation performed on an affected object.
 */
abstract class Operation {
    /**
     * Each subclass defines what is done to the affected object and what result is returned.
     */
    abstract fun perform(affected: Any?): Any?

    override fun toString(): String = "$classSimpleName@$hexAddress"
}
