/*
 * A pair of callbacks that hand back either one SearchResult or a MapSearchResultData.
 */
package app.map

import com.mapbox.search.result.SearchResult

interface SearchCallback {
    fun onSearchResult(result: SearchResult)
    fun onSearchResponse(result: MapSearchResultData)
}
