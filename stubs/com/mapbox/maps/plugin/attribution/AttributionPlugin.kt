// Stand-in for the Mapbox Maps SDK v10 attribution plugin (not served here): the MapView's attribution settings.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin

val MapView.attribution: OrnamentPlugin
    get() = attributionPlugin
