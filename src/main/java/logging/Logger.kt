/*
 * A single private instance does the writing; every companion member forwards to it, so
 * static-style calls and instance calls log alike.
 */
package logging

import android.util.Log

/**
 * The app's logger: writes each message to android.util.Log under the tag "HistoryApp" at debug,
 * info, warning or error level, an error with its throwable.
 */
class Logger private constructor() {

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun warning(message: String) = warn(message)

    /**
     * With a null throwable only the message is logged.
     */
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun log(message: String) = debug(message)

    companion object {
        private const val TAG = "HistoryApp"

        // The only instance, since the constructor is private; instance and appLogger return this
        // same object.
        val helper = Logger()
        val instance get() = helper
        val appLogger get() = helper

        fun debug(message: String) = helper.debug(message)
        fun info(message: String) = helper.info(message)
        fun warn(message: String) = helper.warn(message)
        fun warning(message: String) = helper.warn(message)
        fun error(message: String, throwable: Throwable? = null) = helper.error(message, throwable)
        // log, logError and logMessage map to debug, error and info; logError passes no throwable.
        fun log(message: String) = helper.debug(message)
        fun logError(message: String) = helper.error(message)
        fun logMessage(message: String) = helper.info(message)
        // Takes the throwable first, the reverse of error's order.
        fun logException(throwable: Throwable, message: String) = helper.error(message, throwable)

        fun d(message: String) = helper.debug(message)
        fun i(message: String) = helper.info(message)
        fun w(message: String) = helper.warn(message)
        fun e(message: String, throwable: Throwable? = null) = helper.error(message, throwable)
    }
}
