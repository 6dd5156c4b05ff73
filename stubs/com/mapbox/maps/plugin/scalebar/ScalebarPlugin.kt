// Stand-in for the Mapbox Maps SDK v10 scalebar plugin (not served here): the MapView's scalebar settings.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin

val MapView.scalebar: OrnamentPlugin
    get() = scalebarPlugin
