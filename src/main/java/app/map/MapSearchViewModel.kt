/*
 * Runs a place search for a map screen that mixes geocoding suggestions with local POIs and tours
 * matching the same text. initialize must be called first: it stores the two filter lookups, the
 * listener and the header titles, and creates the geocoding engine. search starts a query, and the
 * suggestions arrive in searchCallback.onSuggestions. That callback fills the shared items list
 * and calls rebuildList, which puts the local matches in front and publishes the list through
 * mutableItemsLiveData. Tapping a geocoding row calls select, and its result reaches the listener
 * through onResult.
 */
package app.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.mapview.PinResources
import app.mapview.getDefaultLatitude
import app.mapview.getDefaultLongitude
import mapsearch.GeocodingRequest
import mapsearch.HistoryCallback
import mapsearch.QueryType
import mapsearch.SearchEngine
import mapsearch.SearchEngineKind
import mapsearch.SearchResultCallback
import mapsearch.ServiceLocator
import tasks.Subscription
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Tour
import com.mapbox.geojson.Point
import com.mapbox.search.ResponseInfo
import com.mapbox.search.SearchOptions
import com.mapbox.search.record.HistoryRecord
import com.mapbox.search.result.SearchResult
import com.mapbox.search.result.SearchSuggestion
import history.HistoryRepository
import app.data.LocalDataRepository
import logging.Logger

class MapSearchViewModel(private val localDataRepository: LocalDataRepository) : ViewModel() {
    private lateinit var sdkSearchEngine: SearchEngine
    private val historyRepository: HistoryRepository = ServiceLocator.instance.container.historyRepository
    private lateinit var historySubscription: Subscription
    lateinit var getPoiListForFilter: (List<Int>) -> List<POI>?
    lateinit var getTourListForFilter: (List<Int>) -> ArrayList<Tour>?
    lateinit var mapSearchListener: SearchCallback
    /**
     * Shared by search, onSuggestions and rebuildList. The LiveData holds this same instance, so
     * observers see changes only when value is set again.
     */
    val items = ArrayList<MapSearchResultData>()
    var mutableItemsLiveData = MutableLiveData(items)
        private set
    val itemsLiveData: LiveData<ArrayList<MapSearchResultData>>
        get() = mutableItemsLiveData
    lateinit var strHeadPOI: String
    lateinit var strHeadMapSearch: String
    private var lastQuery = ""

    /**
     * Must run before search or onItemSelected, since both use the lateinit engine or listener and
     * would otherwise throw UninitializedPropertyAccessException.
     */
    fun initialize(getPoiListForFilter: (List<Int>) -> List<POI>?,
                   getTourListForFilter: (List<Int>) -> ArrayList<Tour>?,
                   listener: SearchCallback, strToken: String, strPOI: String, strSearch: String) {
        this.getPoiListForFilter = getPoiListForFilter
        this.getTourListForFilter = getTourListForFilter
        mapSearchListener = listener
        sdkSearchEngine = SearchEngine.create(SearchEngineKind.GEOCODING, GeocodingRequest(strToken))
        historySubscription = historyRepository.subscribe(historyCallback)
        strHeadPOI = strPOI
        strHeadMapSearch = strSearch
    }

    /**
     * The list is cleared here but not published, so observers keep the old rows until suggestions
     * arrive; an empty query stops after the clear and leaves lastQuery unchanged.
     */
    fun search(query: String) {
        items.clear()
        if (query.isEmpty()) {
            return
        }
        lastQuery = query
        sdkSearchEngine.search(query, SearchOptions(limit = 5,
            proximity = Point.fromLngLat(getDefaultLongitude(), getDefaultLatitude()),
            boundingBox = PinResources.bounds, types = listOf(QueryType.ADDRESS, QueryType.DISTRICT)),
            searchCallback)
    }

    /**
     * Rows of type 2 carry a geocoding suggestion, which is resolved with select; other rows go to
     * the listener directly, but only when they have a featureId.
     */
    fun onItemSelected(data: MapSearchResultData) {
        if (data.type != 2) {
            if (data.featureId != null) {
                mapSearchListener.onSearchResponse(data)
            }
        } else {
            data.sdkSuggestion?.let {
                sdkSearchEngine.select(it, searchCallback)
            }
        }
    }

    private val historyCallback = HistoryLogCallback()
    private fun rebuildList() {
        // The filter ids come from the entry the repository marks as current; a null or empty
        // entry yields no local rows, though the header is still added.
        val idx = localDataRepository.currentIndex()
        val list: List<Int>? = localDataRepository.poiTourLists()[idx]
        val poiList = ArrayList<POI>()
        val tourList = ArrayList<Tour>()
        if (!list.isNullOrEmpty()) {
            getPoiListForFilter(list)?.let { poiList.addAll(it) }
            getTourListForFilter(list)?.let { tourList.addAll(it) }
        }

        val poiDataList = ArrayList<MapSearchResultData>() // Convert POIs and Tours to MapSearchResultData objects
        // Sort and filter predicted POIs and Tours based on the query
        // Sort POIs by title
        poiList
            .filter { it.title?.contains(lastQuery, ignoreCase = true) == true ||
                    it.subtitle.contains(lastQuery, ignoreCase = true) }
            .filter { it.isCollection.not() && it.isActive() }
            .take(5) // Limit to the first 5 entries
            .sortedBy { it.title }
            .forEach {
                // Inserting at 0 reverses each sorted run, and tours are inserted after POIs, so
                // tours end up at the front: with two matching POIs and five matching tours,
                // take(5) below keeps only the tours.
                poiDataList.add(0, MapSearchResultData(it))
            }
        // Sort tours by title
        tourList
            .filter { it.title?.contains(lastQuery, ignoreCase = true) == true ||
                    it.subtitle?.contains(lastQuery, ignoreCase = true) == true }
            .take(5) // Limit to the first 5 entries
            .sortedBy { it.title }
            .forEach {
                poiDataList.add(0, MapSearchResultData(it))
            }
        val sortedItems = poiDataList.take(5).sortedBy { it.title }
        items.add(0, MapSearchResultData(title = strHeadPOI, type = 1))
        // Inserting in reversed order at index 1 leaves the sorted rows ascending, between the POI
        // header and the geocoding header and suggestions that onSuggestions already put in items.
        for(item in sortedItems.reversed()) items.add(1, item) // add after first entry!

        // LiveData requires value to be set on the main thread.
        mutableItemsLiveData.value = items // Repräsentiert LiveData, das aktualisiert werden kann
    }

    companion object

    class HistoryLogCallback : HistoryCallback<List<HistoryRecord>> {
        override fun onHistoryLoaded(result: List<HistoryRecord>) {
            Logger.e("History records: $result")
        }

        override fun onError(exception: Exception) {
            Logger.e("Unable to retrieve history records", exception)
        }
    }
    private val searchCallback = object : SearchResultCallback {
        override fun onResult(suggestion: SearchSuggestion, result: SearchResult, responseInfo: ResponseInfo) {
            mapSearchListener.onSearchResult(result)
        }

        override fun onResults(suggestion: SearchSuggestion, results: List<SearchResult>, responseInfo: ResponseInfo) {
        }

        override fun onSuggestions(suggestions: List<SearchSuggestion>, responseInfo: ResponseInfo) {
            // The list is rebuilt from scratch on each response, so a later response replaces the
            // rows of an earlier one.
            items.clear()
            val dataItems = ArrayList<MapSearchResultData>()
            dataItems.add(MapSearchResultData(title = strHeadMapSearch, type=1))
            for (item in suggestions) {
                dataItems.add(MapSearchResultData(item))
            }
            items.addAll(dataItems)
            rebuildList()
        }

        override fun onError(e: Exception) {
            // A failed search has left the list empty and still lists the local matches; a failed
            // selection keeps the list shown, so its row can be tapped again.
            if (items.isEmpty()) rebuildList()
        }
    }
}
