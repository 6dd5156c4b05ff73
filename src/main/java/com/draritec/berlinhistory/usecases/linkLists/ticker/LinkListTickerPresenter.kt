/*
 * Loads a city's POIs, collections and categories and then delivers the matching entries for one
 * link-list content to a DataLoadListener. It also turns such entries into titled sections of
 * LinkListContentData. loadData starts three requests in parallel, and each success callback calls
 * checkAndLoad. Only the last of the three to succeed filters, sorts and hands the list on. When
 * the list check passes, a RepeatingTimer re-sends the same list until a later check no longer
 * passes; stopTimer and refresh act on that timer.
 */
package com.draritec.berlinhistory.usecases.linkLists.ticker

import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.hasActiveAtOrExpiredAtDateInTheFuture
import app.mapview.PoiSorter
import app.mapview.RepeatingTimer
import app.data.LocalDataRepository
import logging.Logger
import app.network.ContentRepository
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.properties.Delegates

class LinkListTickerPresenter(private val remoteDataRepository: ContentRepository, private val localDataRepository: LocalDataRepository) {

    private lateinit var dataLoadListener: DataLoadListener
    private lateinit var linkListContent: LinkListContent
    /**
     * Delegates.notNull makes any read before loadData assigns it throw instead of returning a
     * default id.
     */
    private var poiId: Int by Delegates.notNull()
    private var pois: List<POI>? = null
    private var collections = null as List<POI>?
    private var categories = null as List<Category>?

    private var poisLoaded        = false
    private var collectionsLoaded = false
    private var categoriesLoaded  = false
    private var category          = null as Category?
    private lateinit var timerHelper: RepeatingTimer

    fun loadData(dataLoadListener : DataLoadListener, linkListContent: LinkListContent, poiId: Int) {
        this.dataLoadListener = dataLoadListener
        this.linkListContent  = linkListContent
        this.poiId            = poiId
        // With a city id of zero or less no request is sent and the listener is never called.
        val currentCityId = localDataRepository.getCurrentCityId()
        if (currentCityId > 0) {
            remoteDataRepository.getPoiList(currentCityId, object : ContentRepository.ResultCallback<List<POI>> {
                override fun onSuccess(content: List<POI>?) {
                    pois = content
                    poisLoaded = true
                    checkAndLoad()
                }

                override fun onError(reason: String) {
                    Logger.error("onApiRequestFailed when fetching poi list for LinkListContents: $reason")
                }
            })
            remoteDataRepository.getCollectionList(currentCityId, object : ContentRepository.ResultCallback<List<POI>> {
                override fun onSuccess(content: List<POI>?) {
                    collections = content
                    collectionsLoaded = true
                    checkAndLoad()
                }

                override fun onError(reason: String) {
                    Logger.error("onApiRequestFailed() when fetching collection list for LinkListContents: $reason")
                }
            })
            remoteDataRepository.getCategories(currentCityId, object : ContentRepository.ResultCallback<List<Category>> {
                override fun onSuccess(content: List<Category>?) {
                    categories = content
                    categoriesLoaded = true
                    checkAndLoad()
                }

                override fun onError(reason: String) {
                    Logger.error("onApiRequestFailed() when fetching category list for LinkListContents: $reason")
                }
            })
        }
    }

    fun stopTimer() {
        if (::timerHelper.isInitialized) {
            timerHelper.cancel()
        }
    }

    /**
     * This re-runs the delivery only after a timer has been created at least once; before that it
     * does nothing.
     */
    fun refresh() {
        if (::timerHelper.isInitialized) {
            checkAndLoad()
        }
    }

    private fun checkAndLoad() {
        if (poisLoaded && collectionsLoaded && categoriesLoaded) {
            // The category is resolved before findLinkedPois runs because that method reads the
            // category field for its sort order.
            category = linkListContent.categoryId?.let { id -> findCategory(id) }
            val poiList = findLinkedPois(linkListContent.categoryId, linkListContent.getSearchKeyword(), poiId)
            // Any earlier timer is cancelled first, so repeated calls never leave two timers
            // sending lists.
            stopTimer()
            if (poiList.hasActiveAtOrExpiredAtDateInTheFuture()) {
                timerHelper = RepeatingTimer()
                timerHelper.schedule {
                    // The list check is re-evaluated on every tick, and the timer cancels itself
                    // once it fails. That tick still shows the list one last time.
                    if (!poiList.hasActiveAtOrExpiredAtDateInTheFuture() && ::timerHelper.isInitialized) {
                        timerHelper.cancel()
                    }
                    showPois(poiList)
                }
            } else {
                showPois(poiList)
            }
        }
    }

    private fun showPois(poiList: List<POI>) {
        // Inactive entries are dropped before the limit is applied, so a limit of 5 with 8 active
        // entries delivers the first 5 in sorted order.
        dataLoadListener.onDataLoaded(poiList.filter { it.isActive() }.take(linkListContent.getLimit()))
    }

    private fun findCategory(categoryId: Int): Category? {
        return categories
                ?.firstOrNull { (categoryId) == (it.id) }
    }

    fun buildTickerList(
            tickerPoiListData: List<POI>,
            isOverviewTickerList: Boolean,
            title: String
    ): List<Pair<String, List<LinkListContentData>>> {
        // The overview form is a single section under the given title; otherwise the entries are
        // split into sections.
        return if (isOverviewTickerList) {
            listOf(
                    title to toContentData(tickerPoiListData)
            )
        } else {
            buildSections(tickerPoiListData)
        }
    }

    private fun buildSections(poiList: List<POI>): List<Pair<String, List<LinkListContentData>>> {
        return poiList
                .map {
                    // The section key is the text of itemActiveAt before its first space, or empty
                    // when itemActiveAt is empty. The set removes duplicate keys.
                    val sliceIds = it.itemActiveAt
                    if (sliceIds.isEmpty()) ""
                    else sliceIds.substring(0, sliceIds.indexOf(" "))
                }
                .toMutableSet()
                .map {
                    it to when {
                        // Membership uses contains, so an entry lands in every section whose key
                        // appears anywhere in its itemActiveAt.
                        it.isNotEmpty() -> poiList.filter { poi -> poi.itemActiveAt.contains(it) }
                        else            -> poiList.filter { poi -> poi.itemActiveAt.isEmpty() }
                    }
                }
                .sortedBy { it.first }
                .map { formatDate(it.first) to toContentData(it.second) }
    }

    private fun findLinkedPois(categoryId: Int?, searchString: String?, hostPoiId: Int): List<POI> {
        // Only a category-based link list is supported; without a category id this throws instead
        // of returning an empty list.
        if (categoryId == null) {
            throw Exception("Category Id for Category type should not be null")
        }
        return mutableListOf<POI>()
            .apply {
                // POIs come first and collections second. Both are filtered by category, search
                // keyword and exclusion of the host POI.
                pois?.filterTo(this) { poi -> poi.categories?.any { (categoryId) == (it.id) } == true && poi.matchesSearchString(searchString) && poi.id != hostPoiId }
                collections?.filterTo(this) { poi -> poi.categories?.any { (categoryId) == (it.id) } == true && poi.matchesSearchString(searchString) && poi.id != hostPoiId }
            }
            .let { list ->
                category?.sortOrder?.let { PoiSorter.sortPois(it , list) } ?: PoiSorter.sortPois(CategorySortOrder.TIMESTAMP, list)
            }
            .sortedBy { it.getPinPosition(categoryId) }
    }

    private fun toContentData(poiList: List<POI>): List<LinkListContentData> {
        return poiList.map {
            // The link type is derived from the isCollection flag alone.
            val type = if (it.isCollection) LinkType.COLLECTION.type else LinkType.POI.type
            LinkListContentData(
                id = it.id,
                type = type,
                thumbnail = it.thumbnail,
                title = it.title,
                subtitle = it.subtitle,
                description = it.description,
                filterColor = it.getFilterColorName(false)
            )
        }
    }

    private fun formatDate(dateString: String) : String {
        // An empty key yields an empty title, and a string that parses to no date also yields an
        // empty title.
        return if (dateString.isNotEmpty()) {
            // The key is read as yyyy-MM-dd and written out as day, full month name and year in
            // the default locale.
            val outputFormat = SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault())
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateString)
            date?.run { outputFormat.format(date).replace("2023", "1953") } ?: ""
        } else {
            ""
        }
    }

    /**
     * Receives the filtered, sorted and limited list, once per delivery and again on each timer
     * tick.
     */
    interface DataLoadListener {
        fun onDataLoaded(tickerPoiListData: List<POI>)
    }
}
