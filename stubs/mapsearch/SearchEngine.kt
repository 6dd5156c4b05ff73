// Stand-in for the relocated Mapbox Search SDK geocoding engine (not served here): matches the query against the places it ships and keeps the selections in the history.
package mapsearch

import com.mapbox.geojson.Point
import com.mapbox.search.ResponseInfo
import com.mapbox.search.SearchOptions
import com.mapbox.search.record.HistoryRecord
import com.mapbox.search.result.SearchAddress
import com.mapbox.search.result.SearchResult
import com.mapbox.search.result.SearchSuggestion
import history.HistoryRepository
import kotlin.math.cos
import kotlin.math.hypot

enum class SearchEngineKind { GEOCODING }

enum class QueryType { DISTRICT, ADDRESS, POI }

data class GeocodingRequest(val accessToken: String)

interface SearchResultCallback {
    fun onSuggestions(suggestions: List<SearchSuggestion>, responseInfo: ResponseInfo)
    fun onResult(suggestion: SearchSuggestion, result: SearchResult, responseInfo: ResponseInfo)
    fun onResults(suggestion: SearchSuggestion, results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}

interface HistoryCallback<T> {
    fun onHistoryLoaded(result: T)
    fun onError(exception: Exception)
}

class ServiceLocator private constructor() {
    val container = Container()

    class Container internal constructor() {
        val historyRepository = HistoryRepository()
    }

    companion object {
        val instance by lazy { ServiceLocator() }
    }
}

class SearchEngine private constructor(val kind: SearchEngineKind, val request: GeocodingRequest) {

    /**
     * Calls back at once with the places whose name contains the query (case-insensitive): name prefixes
     * first, then the nearest to the proximity point; only the asked types, inside the bounding box, up to
     * the limit. A blank query finds nothing.
     */
    fun search(query: String, options: SearchOptions, callback: SearchResultCallback) {
        val info = ResponseInfo(query, options)
        val text = query.trim()
        val box = options.boundingBox
        val found = if (text.isEmpty()) emptyList() else PLACES
            .filter { it.name.contains(text, ignoreCase = true) }
            .filter { options.types.isNullOrEmpty() || it.type in options.types }
            .filter {
                box == null || (it.longitude in box.west()..box.east() && it.latitude in box.south()..box.north())
            }
            .sortedWith(
                compareBy<Place> { !it.name.startsWith(text, ignoreCase = true) }
                    .thenBy { place -> options.proximity?.let { place.distanceTo(it) } ?: 0.0 }
                    .thenBy { it.name }
            )
            .take(options.limit ?: DEFAULT_LIMIT)
        callback.onSuggestions(found.map { SearchSuggestion(it.id, it.name, it.address, info) }, info)
    }

    /** Resolves a suggestion to its place, records it in the history and calls back with it. */
    fun select(suggestion: SearchSuggestion, callback: SearchResultCallback) {
        val place = PLACES.firstOrNull { it.id == suggestion.id }
            ?: return callback.onError(NoSuchElementException("Unknown suggestion ${suggestion.id}"))
        val coordinate = Point.fromLngLat(place.longitude, place.latitude)
        ServiceLocator.instance.container.historyRepository.add(
            HistoryRecord(place.id, place.name, place.address, coordinate, System.currentTimeMillis())
        )
        callback.onResult(suggestion, SearchResult(place.id, place.name, place.address, coordinate), suggestion.responseInfo)
    }

    companion object {
        private const val DEFAULT_LIMIT = 10

        fun create(kind: SearchEngineKind, request: GeocodingRequest) = SearchEngine(kind, request)

        /** Equirectangular distance in degrees of latitude; enough to rank nearby places. */
        private fun Place.distanceTo(point: Point) =
            hypot((longitude - point.longitude()) * cos(Math.toRadians(latitude)), latitude - point.latitude())
    }
}

/** A shipped place; names are unique and serve as ids. */
internal class Place(
    val name: String,
    val type: QueryType,
    street: String?,
    val latitude: Double,
    val longitude: Double
) {
    val id = name
    val address = SearchAddress(street, PLACE_NAME, COUNTRY)
}
