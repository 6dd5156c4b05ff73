/*
 * Runs as a scoped coroutine and forwards its final state to the wrapped continuation, with
 * recoverResult applied. It reports that continuation as its caller frame for stack traces.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.recoverResult

/**
 * Coroutine whose result is handed back to the wrapped [continuation].
 */
internal open class ResumableContinuation<T>(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {
    override fun afterResume(state: Any?) =
        continuation.resumeWith(recoverResult(state, continuation))

    final override val isScopedCoroutine: Boolean get() = true

    final override val callerFrame: CoroutineStackFrame? get() = continuation as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    /**
     * Unlike afterResume, which resumes the continuation directly, this path resumes it through
     * its interceptor and in cancellable mode.
     */
    override fun afterCompletion(state: Any?) {
        continuation.intercepted().resumeCancellableWith(recoverResult(state, continuation))
    }
}
