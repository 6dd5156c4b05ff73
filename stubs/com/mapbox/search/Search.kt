// Stand-in for the Mapbox Search SDK request types (not served here).
package com.mapbox.search

import com.mapbox.geojson.BoundingBox
import com.mapbox.geojson.Point
import mapsearch.QueryType

/** Null fields do not restrict the search. */
data class SearchOptions(
    val limit: Int? = null,
    val proximity: Point? = null,
    val boundingBox: BoundingBox? = null,
    val types: List<QueryType>? = null
)

data class ResponseInfo(val query: String, val options: SearchOptions)
