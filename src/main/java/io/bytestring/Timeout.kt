package io.bytestring

import java.io.IOException
import java.io.InterruptedIOException
import java.util.Timer
import java.util.TimerTask

/** Time an operation may take, in milliseconds; 0 means no limit. */
open class Timeout {
    var timeoutMillis: Long = 0L
}

/**
 * Watches an operation between [enter] and [exit] from a background thread and calls [timedOut]
 * there once it runs past [timeoutMillis].
 */
abstract class AsyncTimeout : Timeout() {
    private var task: TimerTask? = null
    @Volatile private var fired = false

    protected abstract fun timedOut()

    protected open fun newTimeoutException(cause: IOException?): IOException =
        InterruptedIOException("timeout").apply { if (cause != null) initCause(cause) }

    @Synchronized
    fun enter() {
        fired = false
        if (timeoutMillis == 0L) return
        task = object : TimerTask() {
            override fun run() {
                fired = true
                timedOut()
            }
        }.also { watchdog.schedule(it, timeoutMillis) }
    }

    /** Ends the watch: the timeout exception if it fired (with [cause] chained), else [cause]. */
    @Synchronized
    fun exit(cause: IOException? = null): IOException? {
        task?.cancel()
        task = null
        return if (fired) newTimeoutException(cause) else cause
    }

    private companion object {
        val watchdog = Timer("AsyncTimeout watchdog", true)
    }
}
