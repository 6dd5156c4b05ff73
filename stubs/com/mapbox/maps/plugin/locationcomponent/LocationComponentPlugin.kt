// Stand-in for the Mapbox Maps SDK v10 location component plugin (not served here): keeps its settings.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView

class LocationComponentSettings {
    var enabled = false
}

class LocationComponentPlugin internal constructor() {
    val settings = LocationComponentSettings()

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
