/*
 * Thin wrappers that pass a message and an optional tag to the common SDK logger at debug, info,
 * warning or error level.
 */
package app.log

import com.mapbox.common.CommonSdkLog

fun logDebug(message: String, tag: String? = null) {
    CommonSdkLog.logd(tag, message)
}

fun logInfo(message: String, tag: String? = null) {
    CommonSdkLog.logi(tag, message)
}

fun logWarning(message: String, tag: String? = null) {
    CommonSdkLog.logw(tag, message)
}

fun logError(message: String, tag: String? = null) {
    CommonSdkLog.loge(tag, message)
}
