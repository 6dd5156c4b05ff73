// Stand-in for the Mapbox Search SDK history record (not served here).
package com.mapbox.search.record

import com.mapbox.geojson.Point
import com.mapbox.search.result.SearchAddress

data class HistoryRecord(
    val id: String,
    val name: String,
    val address: SearchAddress?,
    val coordinate: Point,
    val timestamp: Long
)
