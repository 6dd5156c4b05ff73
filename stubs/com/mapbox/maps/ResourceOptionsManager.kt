// Stand-in for the Mapbox Maps SDK v10 ResourceOptionsManager (not served here): keeps the default access token.
package com.mapbox.maps

import android.content.Context

class ResourceOptionsManager private constructor(val accessToken: String?) {
    companion object {
        private var default: ResourceOptionsManager? = null

        /** The first call, or a call with a token, sets the default; later calls without a token keep it. */
        @Synchronized
        fun getDefault(context: Context, defaultToken: String? = null): ResourceOptionsManager =
            default?.takeIf { defaultToken == null }
                ?: ResourceOptionsManager(defaultToken).also { default = it }
    }
}
