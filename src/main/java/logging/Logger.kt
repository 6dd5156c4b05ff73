package logging

import android.util.Log

/**
 * The app's logger, over android.util.Log. The code reaches it in several shapes: through the companion
 * (Logger.debug, Logger.d, Logger.log ...) and through the shared instance under its three names
 * (Logger.helper, Logger.instance, Logger.appLogger); all of them end in the same calls.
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

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun log(message: String) = debug(message)

    companion object {
        private const val TAG = "HistoryApp"

        val helper = Logger()
        val instance get() = helper
        val appLogger get() = helper

        fun debug(message: String) = helper.debug(message)
        fun info(message: String) = helper.info(message)
        fun warn(message: String) = helper.warn(message)
        fun warning(message: String) = helper.warn(message)
        fun error(message: String, throwable: Throwable? = null) = helper.error(message, throwable)
        fun log(message: String) = helper.debug(message)
        fun logError(message: String) = helper.error(message)
        fun logMessage(message: String) = helper.info(message)
        fun logException(throwable: Throwable, message: String) = helper.error(message, throwable)

        fun d(message: String) = helper.debug(message)
        fun i(message: String) = helper.info(message)
        fun w(message: String) = helper.warn(message)
        fun e(message: String, throwable: Throwable? = null) = helper.error(message, throwable)
    }
}
