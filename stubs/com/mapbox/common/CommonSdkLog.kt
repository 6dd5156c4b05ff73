// Stands in for the Mapbox common SDK logger: writes through android.util.Log.
package com.mapbox.common

import android.util.Log

object CommonSdkLog {
    fun logd(tag: String?, message: String) {
        Log.d(tag, message)
    }

    fun logi(tag: String?, message: String) {
        Log.i(tag, message)
    }

    fun logw(tag: String?, message: String) {
        Log.w(tag, message)
    }

    fun loge(tag: String?, message: String) {
        Log.e(tag, message)
    }
}
