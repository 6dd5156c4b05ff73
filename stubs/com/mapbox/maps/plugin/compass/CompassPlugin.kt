// Stand-in for the Mapbox Maps SDK v10 compass plugin (not served here): the MapView's compass settings.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin

val MapView.compass: OrnamentPlugin
    get() = compassPlugin
