// Stand-in for the Mapbox Maps SDK v10 gestures plugin (not served here): the map click listeners.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) {
    clickListeners += listener
}

fun MapboxMap.removeOnMapClickListener(listener: OnMapClickListener) {
    clickListeners -= listener
}
