/*
 * Loads the POI, collection and category lists for one language through three independent
 * asynchronous repository calls, then turns a LinkListContent into LinkListContentData rows for a
 * listener. load stores the request in fields and starts all three calls; each success callback
 * stores its list, sets its loaded flag and calls notifyIfReady, which builds rows only once all
 * three flags are set. Category and ticker content is filtered by category, sorted, ordered by pin
 * position and limited, while other content resolves its explicit links. A failed call only logs,
 * so the listener then gets no rows.
 */
package com.draritec.berlinhistory.usecases.linkLists

import android.location.Location
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkListContentType
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.LinksOfStaticLinkListContent
import com.draritec.berlinhistory.data.model.POI
import kotlin.properties.Delegates
import logging.Logger
import app.mapview.PoiSorter
import app.network.ContentRepository
import app.data.LocalDataRepository

class LinkListContentsLoader(
    private val remoteDataRepository: ContentRepository,
    private val localDataRepository: LocalDataRepository
) {

    private var category: Category? = null
    private var collections: List<POI>? = null
    private var currentLocation: Location? = null
    private lateinit var dataLoadListener: DataLoadListener
    private var pois: List<POI>? = null
    /**
     * Reading this before load has assigned it throws IllegalStateException, because the delegate
     * has no initial value.
     */
    private var poiId by Delegates.notNull<Int>()
    private lateinit var linkListContent: LinkListContent
    /**
     * The three flags make notifyIfReady wait for all three responses, since the callbacks may
     * return in any order.
     */
    private var collectionsLoaded: Boolean = false
    private var poisLoaded: Boolean = false
    private var categories: List<Category>? = null
    private var categoriesLoaded: Boolean = false

    interface DataLoadListener {
        fun onPoiDataLoaded(
            linkListContentData: List<LinkListContentData>,
            isProximitySortOrder: Boolean
        )
    }

    fun load(
        dataLoadListener: DataLoadListener,
        linkListContent: LinkListContent,
        poiId: Int,
        currentLocation: Location?
    ) {
        this.dataLoadListener = dataLoadListener
        this.linkListContent = linkListContent
        this.poiId = poiId
        this.currentLocation = currentLocation

        val languageContentId = localDataRepository.languageContentId

        // With a non-positive language content id no request is made and the listener is never
        // called.
        if (languageContentId > 0) {

            remoteDataRepository.getPoiList(languageContentId, object : ContentRepository.ResultCallback<List<POI>> {

                override fun onSuccess(content: List<POI>?) {
                    this@LinkListContentsLoader.pois = content
                    poisLoaded = true
                    notifyIfReady()
                }

                override fun onError(reason: String) {
                    Logger.e("onApiRequestFailed when fetching poi list for LinkListContents: $reason")
                }
            })

            remoteDataRepository.getCollectionList(languageContentId, object: ContentRepository.ResultCallback<List<POI>> {
                override fun onSuccess(content: List<POI>?) {
                    this@LinkListContentsLoader.collections = content
                    collectionsLoaded = true
                    notifyIfReady()
                }

                override fun onError(reason: String) {
                    Logger.e("onApiRequestFailed() when fetching collection list for LinkListContents: $reason")
                }
            })

            remoteDataRepository.getCategories(languageContentId, object: ContentRepository.ResultCallback<List<Category>> {
                override fun onSuccess(content: List<Category>?) {
                    this@LinkListContentsLoader.categories = content
                    categoriesLoaded = true
                    notifyIfReady()
                }

                override fun onError(reason: String) {
                    Logger.e("onApiRequestFailed() when fetching category list for LinkListContents: $reason")
                }
            })

        }
    }

    /**
     * Linear search returning the first category with a matching id, or null while the list is
     * absent or has no match.
     */
    private fun findCategory(categoryId: Int) : Category? {
        var category: Category? = null
        if (categories != null) {
            category = categories!!.firstOrNull { it.id == categoryId }
        }

        return category
    }

    private fun findCollection(collectionId: Int) : POI? {
        var collection: POI? = null
        if (collections != null) {
            collection = collections!!.firstOrNull { it.id == collectionId }
        }

        return collection
    }

    private fun findPoi(poiId: Int) : POI? {
        var poi: POI? = null
        if (pois != null) {
            poi = pois!!.firstOrNull { it.id == poiId }
        }

        return poi
    }

    /**
     * Only the call made by the last of the three successful callbacks gets past the guard and
     * builds the rows.
     */
    private fun notifyIfReady() {
        if (poisLoaded && collectionsLoaded && categoriesLoaded) {
            // Kept in a field because buildCategoryItems reads it for the sort order and the check
            // below reads it again.
            category = linkListContent.categoryId?.let { findCategory(it) }

            val linkListContentData = when (linkListContent.getType()) {
                LinkListContentType.CATEGORY, LinkListContentType.TICKER -> buildCategoryItems(
                    linkListContent.categoryId,
                    linkListContent.getLimit(),
                    linkListContent.getSearchKeyword(),
                    poiId,
                    currentLocation
                )

                else -> buildStaticItems(linkListContent.links, poiId)
            }

            // True only when the category asks for proximity sorting but no location is known; the
            // listener receives it as isProximitySortOrder.
            val isProximitySortOrderNotAvailable = category?.sortOrder == CategorySortOrder.PROXIMITY && currentLocation == null
            dataLoadListener.onPoiDataLoaded(linkListContentData, isProximitySortOrderNotAvailable)
        }
    }

    /**
     * Throws when categoryId is null, so category and ticker content must carry a category id.
     */
    private fun buildCategoryItems(
        categoryId: Int?,
        limit: Int,
        searchString: String?,
        poiId: Int,
        currentLocation: Location?
    ): MutableList<LinkListContentData> {
        if (categoryId != null) {
            val poisByCategory = mutableListOf<POI>()

            // A POI is kept when any of its categories has the id, it matches the search string
            // and it is not the POI being shown; collections are checked the same way and appended
            // after the POIs.
            pois?.forEach { poi ->
                if (!poi.categories.isNullOrEmpty()) {
                    val category = poi.categories!!.firstOrNull { it.id == categoryId }
                    if (category != null) {
                        if (poi.matchesSearchString(searchString) && poi.id != poiId) {
                            poisByCategory.add(poi)
                        }
                    }
                }
            }

            collections?.forEach { poi ->
                if (!poi.categories.isNullOrEmpty()) {
                    val category = poi.categories!!.firstOrNull { it.id == categoryId }
                    if (category != null) {
                        if (poi.matchesSearchString(searchString) && poi.id != poiId) {
                            poisByCategory.add(poi)
                        }
                    }
                }
            }

            // Falls back to alphabetical order when the category id was not found in the loaded
            // categories.
            val sortOrder = category?.sortOrder ?: CategorySortOrder.ALPHABETICAL

            // sortedWith is stable, so items with equal pin positions keep the order from
            // PoiSorter; the sublist then caps the count, e.g. 12 matches with limit 5 give the
            // first 5, and 3 matches with limit 5 give all 3.
            val sortedPois = PoiSorter.sortPois(sortOrder, poisByCategory, currentLocation)
                .sortedWith { poi, poi2 ->
                    compareValues(
                        poi.getPinPosition(categoryId),
                        poi2.getPinPosition(categoryId)
                    )
                }
                .subList(0, if (limit > poisByCategory.size) poisByCategory.size else limit)

            // Each row's link type comes from isCollection, so the row records whether it opens a
            // collection or a POI.
            return sortedPois.map { LinkListContentData(it.id, if (it.isCollection) LinkType.COLLECTION.type else LinkType.POI.type, it.thumbnail, it.title, description = it.description, filterColor = it.getFilterColorName(false) )}.toMutableList()

        } else {
            throw Exception("Category Id for Category type should not be null")
        }
    }

    /**
     * Keeps the order of the links, skips any link pointing at the current POI, and silently drops
     * ids that cannot be found.
     */
    private fun buildStaticItems(links: List<LinksOfStaticLinkListContent>?, poiId: Int): MutableList<LinkListContentData> {
        val staticPois = mutableListOf<POI>()
        if (links != null && links.isNotEmpty()) {

            links
                .filter { it.linkId != poiId }
                .map {
                    if (it.linkType == LinkType.POI.type) {
                        findPoi(it.linkId)?.let { poi -> staticPois.add(poi) }
                    } else {
                        // Any link type other than the POI type is looked up among the
                        // collections.
                        findCollection(it.linkId)?.let { poi -> staticPois.add(poi) }
                    }
                }

            return staticPois.map { LinkListContentData(it.id, if (it.isCollection) LinkType.COLLECTION.type else LinkType.POI.type, it.thumbnail, it.title, description = it.description, filterColor = it.getFilterColorName(false) )}.toMutableList()
        } else {
            // An empty link list is treated like a null one and also throws.
            throw Exception("Links of Static type should not be null")
        }
    }
}
