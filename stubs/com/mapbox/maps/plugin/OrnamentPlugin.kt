// Stand-in for the Mapbox Maps SDK v10 ornament plugins (compass, scale bar, logo, attribution; not served here): they keep their settings and draw nothing.
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable
import android.view.Gravity

class OrnamentSettings {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginRight = 0f
    var marginBottom = 0f
    var image: Drawable? = null
}

class OrnamentPlugin internal constructor() {
    val settings = OrnamentSettings()

    var enabled: Boolean
        get() = settings.enabled
        set(value) {
            settings.enabled = value
        }

    fun updateSettings(block: OrnamentSettings.() -> Unit) {
        settings.block()
    }
}
