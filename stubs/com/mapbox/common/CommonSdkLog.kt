// Stand-in for the Mapbox common SDK logger (not served here): writes through android.util.Log.
package com.mapbox.common

import android.util.Log

object CommonSdkLog {
    private const val DEFAULT_TAG = "MapSdk"

    fun logd(tag: String?, message: String) {
        Log.d(tag ?: DEFAULT_TAG, message)
    }

    fun logi(tag: String?, message: String) {
        Log.i(tag ?: DEFAULT_TAG, message)
    }

    fun logw(tag: String?, message: String) {
        Log.w(tag ?: DEFAULT_TAG, message)
    }

    fun loge(tag: String?, message: String) {
        Log.e(tag ?: DEFAULT_TAG, message)
    }
}
