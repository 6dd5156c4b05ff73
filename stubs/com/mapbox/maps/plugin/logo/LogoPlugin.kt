// Stand-in for the Mapbox Maps SDK v10 logo plugin (not served here): the MapView's logo settings.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin

val MapView.logo: OrnamentPlugin
    get() = logoPlugin
