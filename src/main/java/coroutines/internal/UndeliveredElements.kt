@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException

/**
 * Returns a cancellation handler that reports [element] as undelivered to [onUndeliveredElement].
 */
@Suppress("UNCHECKED_CAST")
internal fun <E> onCancellation(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
): (Throwable) -> Unit = {
    onUndeliveredElement.reportUndelivered(element, context)
}

/**
 * Invokes this handler for [element] and passes any failure to the exception handling of [context].
 */
@Suppress("UNCHECKED_CAST")
internal fun <E> ((E) -> Unit).reportUndelivered(
    element: E,
    context: CoroutineContext
) {
    // With no existing exception given, any handler failure comes back new, so only a failing
    // handler reaches the context's exception handling.
    invokeHandler(element, null)?.let {
        handleCoroutineException(context, it)
    }
}

/**
 * Invokes this handler for [element]. A failure is returned wrapped in a new exception,
 * or added as suppressed to [undeliveredElementException] when that one is given.
 */
@Suppress("UNCHECKED_CAST")
internal fun <E> ((E) -> Unit).invokeHandler(
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        this(element)
    } catch (ex: Throwable) {
        // A new exception is made unless an existing one that does not already wrap this failure can take it
        if (undeliveredElementException == null || undeliveredElementException.cause === ex) {
            // The new exception names the element and keeps the handler failure as its cause.
            return UndeliveredElementException("Exception in undelivered element handler for $element", ex)
        }
        undeliveredElementException.addSuppressed(ex)
    }
    // Null when the handler succeeded and none was given; otherwise the given exception, possibly
    // with the failure added as suppressed.
    return undeliveredElementException
}
