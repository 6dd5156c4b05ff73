// Stand-in for the Mapbox Maps SDK v10 location component plugin (not served here): keeps its settings and reports a given location to its position listeners.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

class LocationComponentSettings {
    var enabled = false
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentPlugin internal constructor() {
    val settings = LocationComponentSettings()
    private val positionListeners = ArrayList<OnIndicatorPositionChangedListener>()

    var lastLocation: Point? = null
        private set

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners += listener
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners -= listener
    }

    /** Stand-in entry for a location fix: kept and reported only while the component is enabled. */
    fun updateLocation(point: Point) {
        if (!settings.enabled) return
        lastLocation = point
        positionListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
    }
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
