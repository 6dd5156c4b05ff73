/*
 * Builds the filtered and sorted lists shown on a theme's index detail screen: the POIs and
 * subcategories of a category, and their gallery, video and audio items. A caller first runs
 * loadPoiAndCollectionListsForTheme, whose two repository callbacks store the active POIs and
 * collection POIs and mark themselves answered. After that, the load methods go through both
 * stored lists, keep the items that pass the theme's selected filters and the search string, sort
 * them by the category's sort order, and publish them through the matching LiveData. Repository
 * errors go to the inherited liveData as a reason string.
 */
package app.index

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.mapview.LastUpdatedTime
import app.mapview.toLowerCaseLocale
import app.network.ContentRepository
import app.network.StringViewModel
import app.data.LocalDataRepository
import com.draritec.berlinhistory.data.model.AudioContent
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.Content
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.VideoContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.koin.core.component.KoinComponent

class IndexDetailViewModel(
    private val remoteDataRepository: ContentRepository,
    private val localDataRepository: LocalDataRepository
) :
    StringViewModel(),
    KoinComponent {

    val galleryLiveData = MutableLiveData<List<GalleryContent?>?>()
    val videoLiveData = MutableLiveData<List<VideoContent?>?>()
    val audioLiveData = MutableLiveData<List<AudioContent?>?>()
    /**
     * Pairs the POIs that match the current category with the subcategories that have at least one
     * matching POI, in that order.
     */
    val poisAndCategoriesLiveData = MutableLiveData<Pair<List<POI?>?, List<Category?>?>?>()
    /**
     * Holds true only if both repository callbacks had answered when the combined state was
     * published. It stays null until the first theme load, and the load methods treat null as "go
     * ahead".
     */
    val dataLoadedLiveData = MutableLiveData<Boolean?>()

    /**
     * Only active POIs end up here when PoisCallback stores them. It stays null until a successful
     * response arrives, or becomes null if the response itself is null.
     */
    private var pois: List<POI>? = null
    private var collectionPois: List<POI>? = null

    /**
     * These are the filter ids the user selected for the current theme. Every matcher reads them,
     * so they must be set before any load method runs.
     */
    private var selectedFilterIds: List<Int>? = null
    /**
     * Only gallery matching reads these theme filters.
     */
    private var themeFilters: List<Filter>? = null

    fun loadPoiAndCollectionListsForTheme(themeId: Int?, themeFilters: List<Filter>?) {

        Logger.debug("loadPoiAndCollectionListsForTheme(): id: $themeId")
        this.themeFilters = themeFilters

        // The saved selections are keyed by theme id. A theme with no entry gives null here, and
        // null ids are dropped from the list.
        selectedFilterIds = localDataRepository.getSelectedFilterIdsMap()[themeId]?.filterNotNull()

        viewModelScope.launch {

            // Each flag is shared with its callback, which sets it on success and on error alike.
            // A true flag therefore means the request was answered, not that it succeeded.
            val poisLoaded = Ref.BooleanRef()
            // The non-null assertion makes a non-null themeId a precondition of this method.
            remoteDataRepository.getPoiList(themeId!!, PoisCallback(this@IndexDetailViewModel, poisLoaded))

            val collectionsLoaded = Ref.BooleanRef()
            remoteDataRepository.getCollectionList(
                themeId, CollectionsCallback(
                    this@IndexDetailViewModel, collectionsLoaded
                )
            )

            // Publish the combined loading state on the main thread
            withContext(Dispatchers.Main) {
                // The two flags are read once, at this point. Either flag still false gives false,
                // and every load method then returns early until a later theme load publishes
                // true.
                dataLoadedLiveData.value =
                    poisLoaded.element && collectionsLoaded.element
            }

        }
    }

    fun loadContent(
        themeId: Int?,
        category: Category,
        searchString: String?
    ) {
        // Audio is not loaded here; callers request it separately through loadAudioContent.
        loadGalleryContent(themeId, category, searchString)
        loadVideoContent(themeId, searchString, category)
        loadPoiContent(themeId, category, searchString)
    }


    fun loadAudioContent(
        themeId: Int?,
        searchString: String?, category: Category
    ) {
        Logger.debug("getAudioContent(): $searchString")
        // A null theme id leaves audioLiveData unchanged.
        if (themeId != null) {
            val loadingIsComplete = dataLoadedLiveData.value
            // Only an explicit false stops the load. A null value, meaning no theme load has
            // published yet, lets it run on whatever lists are stored.
            if (loadingIsComplete == false) return
            val contents = ArrayList<AudioContent>()
            // Regular POIs are walked first, then collection POIs. An audio item that appears in
            // both lists is added twice, because nothing removes duplicates.
            pois?.let { pois ->
                for (poi in pois) {
                    val containsAudio = poi.hasAudio
                    if (containsAudio) {
                        for (audio in poi.audios) {
                            if (matchesAudio(audio, this, searchString)) {
                                contents.add(audio)
                            }
                        }
                    }
                }
            }
            collectionPois?.let { collectionPois ->
                for (collectionPoi in collectionPois) {
                    val containsAudio = collectionPoi.hasAudio
                    if (containsAudio) {
                        for (audio in collectionPoi.audios) {
                            if (matchesAudio(audio, this, searchString)) {
                                contents.add(audio)
                            }
                        }
                    }
                }
            }
            // Every key in one sort comes from the same branch of computeSortKey, so the keys are
            // all of one comparable kind. A null sort order, or any order other than LAST_UPDATED,
            // sorts by lowercased title.
            audioLiveData.value = contents.toList().sortedWith{ a,b ->
                compareValues(
                    computeSortKey(category.sortOrder, a),
                    computeSortKey(category.sortOrder, b)
                )
            }
        }
    }

    fun loadGalleryContent(
        themeId: Int?, category: Category,
        searchString: String?
    ) {
        Logger.debug("getGalleryContent(): " + category.type + ", " + searchString)
        if (themeId != null) {
            val loadingIsComplete = dataLoadedLiveData.value
            // Loading uses the same early-return rule as audio, where only an explicit false stops
            // it.
            if (loadingIsComplete == false) return
            val contents = ArrayList<GalleryContent>()
            pois?.let { pois ->
                for (poi in pois) {
                    val containsGallery = poi.hasGallery
                    if (containsGallery) {
                        for (gallery in poi.galleries) {
                            // A gallery must also match the category's type. Unlike video and
                            // audio, it is filtered against the theme filters as well.
                            if (matchesGallery(
                                    gallery,
                                    category,
                                    this,
                                    searchString
                                )
                            ) {
                                contents.add(gallery)
                            }
                        }
                    }
                }
            }
            collectionPois?.let { collectionPois ->
                for (collectionPoi in collectionPois) {
                    val containsGallery = collectionPoi.hasGallery
                    if (containsGallery) {
                        for (gallery in collectionPoi.galleries) {
                            if (matchesGallery(
                                    gallery,
                                    category,
                                    this,
                                    searchString
                                )
                            ) {
                                contents.add(gallery)
                            }
                        }
                    }
                }
            }
            // Galleries use their own sort-key function because they can also be sorted by image
            // rating.
            galleryLiveData.value = contents.toList().sortedWith { a, b ->
                compareValues(
                    computeGallerySortKey(category.sortOrder, a),
                    computeGallerySortKey(category.sortOrder, b)
                )
            }
        }
    }

    fun loadPoiContent(
        themeId: Int?, category: Category,
        searchString: String?
    ) {
        Logger.debug("getPoiContent(): $searchString")
        if (themeId == null) return
        val loadingIsComplete = dataLoadedLiveData.value
        if (loadingIsComplete == false) return
        // This local list shadows the pois field, which is why the stored list is read below as
        // this.pois.
        val pois = ArrayList<POI?>()

        this.pois?.let { allPois ->
            for (poi in allPois) {
                // POIs with null or empty categories are skipped. That check is what makes the
                // non-null assertion inside matchesPoi hold.
                if (poi.categories != null && poi.categories.isNotEmpty()) {
                    if (matchesPoi(poi, this, searchString, category)) {
                        pois.add(poi)
                    }
                }
            }
        }

        collectionPois?.let { collectionPois ->
            for (collectionPoi in collectionPois) {
                if (collectionPoi.categories != null && collectionPoi.categories.isNotEmpty()) {
                    if (matchesPoi(collectionPoi, this, searchString, category)) {
                        pois.add(collectionPoi)
                    }
                }
            }
        }

        // A subcategory is kept only if at least one stored POI belongs to it and passes the
        // filters and the search. Subcategories with nothing to show are therefore hidden.
        val subCategories = ArrayList<Category?>()
        category.subcategories?.let { subs ->
            for (subcategory in subs) {
                if (hasMatchingPoiCategory(subcategory, searchString)) {
                    subCategories.add(subcategory)
                }
            }
        }

        // The published POI list can hold the same POI twice if it sits in both the regular and
        // the collection lists.
        poisAndCategoriesLiveData.value = Pair(pois, subCategories)
    }

    fun loadVideoContent(
        themeId: Int?,
        searchString: String?,
        category: Category
    ) {
        Logger.debug("getVideoContent(): $searchString")
        if (themeId == null) return
        val loadingIsComplete = dataLoadedLiveData.value
        if (loadingIsComplete == false) return

        val videos = ArrayList<VideoContent>()

        // Videos are collected the same way as audio: regular POIs first, then collection POIs,
        // with duplicates kept.
        pois?.let { pois ->
            for (poi in pois) {
                val containsVideo = poi.hasVideo
                if (containsVideo) {
                    for (video in poi.videos) {
                        if (matchesVideo(video, this, searchString)) {
                            videos.add(video)
                        }
                    }
                }
            }
        }

        collectionPois?.let { collectionPois ->
            for (collectionPoi in collectionPois) {
                val containsVideo = collectionPoi.hasVideo
                if (containsVideo) {
                    for (video in collectionPoi.videos) {
                        if (matchesVideo(video, this, searchString)) {
                            videos.add(video)
                        }
                    }
                }
            }
        }

        // LAST_UPDATED sorts by update time; every other order sorts by lowercased title.
        videoLiveData.value = videos.toList().sortedWith{ a,b->
            compareValues(
                computeSortKey(category.sortOrder, a),
                computeSortKey(category.sortOrder, b)
            )}

    }

    /**
     * A video is kept only if it passes the selected filters and the search and is not flagged
     * excludeFromIndex. The view-model parameter is always this instance.
     */
    private fun matchesVideo(
        video: VideoContent, searchDetailViewModel: IndexDetailViewModel,
        searchString: String?
    ): Boolean {
        val matchesFilters: Boolean =
            video.isVisibleForFilterSettings(searchDetailViewModel.selectedFilterIds)
        val matchesSearch = video.matchesSearchString(searchString)
        return matchesFilters && matchesSearch && !video.excludeFromIndex
    }

    /**
     * This returns at the first POI that carries the category and passes the filters and the
     * search. Regular POIs are checked before collection POIs. It does not check isActive itself
     * and relies on the callbacks having stored only active POIs.
     */
    private fun hasMatchingPoiCategory(
        category: Category,
        searchString: String?
    ): Boolean {
        pois?.let { pois ->
            for (poi in pois) {
                if (poi.categories != null && poi.categories.isNotEmpty()) {
                    val poiCat =
                        poi.categories.firstOrNull() { c -> c.id == category.id }
                    if (poiCat != null) {
                        val matchesFilter: Boolean = poi.isVisibleForFilterSettings(selectedFilterIds)
                        val matchesSearchString: Boolean = poi.contentMatchesSearchString(searchString)
                        // The excludeFromIndex flag checked here belongs to the subcategory, not
                        // the POI, so an excluded subcategory never matches.
                        if (matchesFilter && matchesSearchString && !category.excludeFromIndex) {
                            return true
                        }
                    }
                }
            }
        }
        collectionPois?.let { collectionPois ->
            for (collectionPoi in collectionPois) {
                if (collectionPoi.categories != null && collectionPoi.categories.isNotEmpty()) {
                    val poiCat =
                        collectionPoi.categories.firstOrNull { c -> c.id == category.id }
                    if (poiCat != null) {
                        val matchesFilter: Boolean = collectionPoi.isVisibleForFilterSettings(selectedFilterIds)
                        val matchesSearchString: Boolean = collectionPoi.contentMatchesSearchString(searchString)
                        if (matchesFilter && matchesSearchString && !category.excludeFromIndex) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * The content type is taken as Any? so one function can serve both video and audio.
     */
    private fun computeSortKey(sortOrderType: CategorySortOrder?, content: Any?): Comparable<*> {
        return when (sortOrderType) {
            CategorySortOrder.LAST_UPDATED -> {
                when (content) {
                    is VideoContent  -> {
                        LastUpdatedTime(content.lastUpdatedAt)
                    }
                    is AudioContent -> {
                        LastUpdatedTime(content.lastUpdatedAt)
                    }
                    else -> {
                        // Content that is neither video nor audio gets an empty LastUpdatedTime
                        // key, so it does not abort the sort.
                        Logger.warning("RegisterDetail: Wrong Video/Audio format for sorting by last updated")
                        LastUpdatedTime(null)
                    }
                }
            }
            else -> {
                (content as Content).metadata.title.toLowerCaseLocale()
            }
        }
    }

    /**
     * With IMAGE_RATING the key is the highest image rating, negated. Ratings 4.5 and 3.0 give
     * keys -4.5 and -3.0, so the ascending sort puts the 4.5 gallery first. A gallery with no
     * images counts as rating 0 and sorts after every gallery with a positive rating.
     */
    private fun computeGallerySortKey(sortOrderType: CategorySortOrder?, content: GalleryContent): Comparable<*> {
        return when (sortOrderType) {
            CategorySortOrder.LAST_UPDATED -> {
                LastUpdatedTime(content.lastUpdatedAt)
            }
            CategorySortOrder.IMAGE_RATING -> {
                // Negate rating to sort from highest to lowest
                -(content.images.maxByOrNull { it.rating }?.rating ?: 0.0f)
            }
            else -> {
                // Any other sort order, null included, sorts by lowercased title.
                content.metadata.title.toLowerCaseLocale()
            }
        }
    }

    private fun matchesPoi(
        poi: POI, searchDetailViewModel: IndexDetailViewModel,
        searchString: String?, category: Category
    ): Boolean {
        // The POI must carry the requested category by id, be active, pass the selected filters
        // and match the search string.
        val matchingCategory = poi.categories!!.firstOrNull { c -> c.id == category.id }
        return null != matchingCategory && poi.isActive() && poi.isVisibleForFilterSettings(
            searchDetailViewModel.selectedFilterIds
        ) && poi.contentMatchesSearchString(searchString)
    }

    private fun matchesAudio(
        audio: AudioContent, searchDetailViewModel: IndexDetailViewModel,
        searchString: String?
    ): Boolean {
        val matchesFilters: Boolean =
            audio.isVisibleForFilterSettings(searchDetailViewModel.selectedFilterIds)
        val matchesSearch = audio.matchesSearchString(searchString)
        return matchesFilters && matchesSearch && !audio.excludeFromIndex
    }

    private fun matchesGallery(
        gallery: GalleryContent, category: Category,
        searchDetailViewModel: IndexDetailViewModel, searchString: String?
    ): Boolean {
        // The non-null assertion requires every gallery passed in to have a type. A gallery
        // matches only a category of the same type.
        val matchesType: Boolean = gallery.type!! == category.type
        val matchesFilters: Boolean =
            gallery.isVisibleForFilterSettings(
                searchDetailViewModel.selectedFilterIds, searchDetailViewModel.themeFilters
            )
        val matchesSearch = gallery.matchesSearchString(searchString)
        return matchesType && matchesFilters && matchesSearch && !gallery.excludeFromIndex
    }

    /**
     * The setters replace state that the callbacks or the theme load would otherwise set. The next
     * load method call uses the new value.
     */
    fun setSelectedFilterIds(selectedFilterIds: List<Int>?) {
        this.selectedFilterIds = selectedFilterIds
    }

    fun setPois(pois: List<POI>?) {
        this.pois = pois
    }

    fun setCollectionPois(collectionPois: List<POI>?) {
        this.collectionPois = collectionPois
    }

    /**
     * This callback receives the POI list for a theme and keeps only the active POIs. It sets the
     * shared loaded flag whichever way the request ends.
     */
    private class PoisCallback(
        private val viewModel: IndexDetailViewModel,
        private val loaded: Ref.BooleanRef
    ) :
        ContentRepository.ResultCallback<List<POI>?> {

        override fun onError(reason: String) {
            Logger.error("onApiRequestFailed(): $reason")
            // LiveData.setValue must run on the main thread, so this callback has to be invoked
            // there. An error leaves the previously stored POIs untouched.
            viewModel.liveData.setValue(reason)
            loaded.element = true
        }

        override fun onSuccess(contents: List<POI>?) {
            Logger.debug("onApiRequestSuccess(): PoisReceived")
            // Filter by active state
            var filteredContent: ArrayList<POI>? = null
            // A null response clears the stored POIs, while an empty one stores an empty list.
            // Later load methods treat the two alike.
            if (contents != null) {
                filteredContent = ArrayList()
                for (poi in contents) {
                    if (poi.isActive()) {
                        filteredContent.add(poi)
                    }
                }
            }
            viewModel.setPois(filteredContent)
            loaded.element = true
        }
    }

    /**
     * This callback mirrors PoisCallback but stores the list as collection POIs, which every load
     * method searches after the regular POIs.
     */
    private class CollectionsCallback(
        private val viewModel: IndexDetailViewModel,
        private val loaded: Ref.BooleanRef
    ) :
        ContentRepository.ResultCallback<List<POI>?> {
        override fun onError(reason: String) {
            Logger.error("onApiRequestFailed(): $reason")
            viewModel.liveData.setValue(reason)
            loaded.element = true
        }

        override fun onSuccess(contents: List<POI>?) {
            Logger.debug("onApiRequestSuccess(): Collections Received")
            // Filter by active state
            var filteredContent: ArrayList<POI>? = null
            // Only active collection POIs are kept, so later matching and hasMatchingPoiCategory
            // see active entries only.
            if (contents != null) {
                filteredContent = ArrayList()
                for (poi in contents) {
                    if (poi.isActive()) {
                        filteredContent.add(poi)
                    }
                }
            }
            viewModel.setCollectionPois(filteredContent)
            loaded.element = true
        }
    }
}
