// Stand-in for the Mapbox Search SDK results (not served here): suggestions and resolved results of the stand-in geocoder.
package com.mapbox.search.result

import com.mapbox.geojson.Point
import com.mapbox.search.ResponseInfo

data class SearchAddress(val street: String?, val place: String?, val country: String?)

class SearchSuggestion internal constructor(
    val id: String,
    val name: String,
    val address: SearchAddress?,
    internal val responseInfo: ResponseInfo
)

data class SearchResult(val id: String, val name: String, val address: SearchAddress?, val coordinate: Point)
