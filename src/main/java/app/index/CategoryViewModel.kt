/*
 * Loads the categories of a theme and publishes the ones worth showing, optionally narrowed by a
 * search string and filter settings. A category request calls onSuccess, and loadCategories then
 * rebuilds the list once both the POI list and the collection list have arrived, requesting each
 * of them at most once while it is pending. buildSearchIndex groups POIs by category and keeps
 * each top-level category whose own or subcategory content passes categoryMatches. The result goes
 * out through categoriesLiveData. The inherited string LiveData carries an error reason, or an
 * empty string once data is usable.
 */
package app.index

import androidx.lifecycle.MutableLiveData
import app.network.ContentRepository
import app.network.StringViewModel
import app.data.LocalDataRepository
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategoryType
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.POI
import org.koin.core.component.KoinComponent
import java.util.Collections
import timber.log.Timber

class CategoryViewModel internal constructor(
        private val remoteDataRepository: ContentRepository,
        private val localDataRepository: LocalDataRepository
) : StringViewModel(), ContentRepository.ResultCallback<List<Category>?>, KoinComponent {
    /**
     * The same ArrayList instance as visibleCategories is posted each time, so observers get a
     * list that is later cleared and refilled in place.
     */
    private val categoriesLiveData: MutableLiveData<ArrayList<Category>>
    private var visibleCategories: ArrayList<Category>
    private var themeId: Int = -1
    /**
     * Holds the answers from both the POI request and the collection request, appended one after
     * the other. It is cleared only when a different theme is loaded.
     */
    private val pois: ArrayList<POI>
    private var filterIds: List<Int>? = null
    private var filters: List<Filter>? = null
    private var poisLoaded: Boolean = false
    private var collectionsLoaded: Boolean = false
    /**
     * These flags are true while a request is in flight and are reset on error, so the next
     * loadCategories asks again. They stop a second request while the first is still running.
     */
    private var poisPending: Boolean = false
    private var collectionsPending: Boolean = false
    /**
     * The search string of the most recent loadCategories that had to wait. It is read when the
     * POI or collection answer arrives, not when it was requested.
     */
    private var pendingSearchString: String? = null
    private var categories: List<Category>? = null
    private var lastSearchString: String? = null
    init {
        categoriesLiveData = MutableLiveData()
        visibleCategories = ArrayList()
        pois = ArrayList()
    }
    fun getCategoriesLiveData(): MutableLiveData<ArrayList<Category>> {
        return categoriesLiveData
    }
    fun getPois(): ArrayList<POI> {
        return pois
    }
    fun loadCategoryListForTheme(themeId: Int, themeFilters: List<Filter>?) {
        Timber.d("loadCategoryListForTheme(): id: ${themeId}")
        this.filters = themeFilters
        // Filter ids are taken again from local storage on every call, even when the cached
        // categories are reused.
        this.filterIds = localDataRepository.getThemeFilterIds().get(themeId)
        // Same theme with categories already loaded: no network call. The visible list is rebuilt
        // only when it is empty, for example after an earlier search found nothing.
        if (themeId == this.themeId && categories != null) {
            Timber.i("loadCategoryListForTheme(): using cashed data")
            if (visibleCategories.isEmpty()) {
                loadCategories(categories, null, false)
            }
            categoriesLiveData.setValue(visibleCategories)
            // An empty string clears any error shown from an earlier failed load.
            getLiveData().setValue("")
        } else {
            Timber.i("getCategoryListForTheme(): getting fresh data")
            this.themeId = themeId
            // A new theme drops the old POIs and both load flags, so loadCategories fetches POIs
            // and collections again once the categories arrive in onSuccess.
            pois.clear()
            poisLoaded = false
            collectionsLoaded = false
            poisPending = false
            collectionsPending = false
            remoteDataRepository.getCategories(themeId, this)
        }
    }
    fun search(searchString: String) {
        // This runs before lastSearchString is updated, so loadCategories compares against the
        // previous search. Swapping the two lines would make every search look like a repeat and
        // skip the rebuild.
        loadCategories(categories, searchString, false)
        this.lastSearchString = searchString
        categoriesLiveData.setValue(visibleCategories)
        getLiveData().setValue("")
    }
    /**
     * These setters change whether loadCategories fetches again without touching the pois list
     * itself.
     */
    fun setCollectionsLoaded(b: Boolean) {
        collectionsLoaded = b
    }

    fun setPoisLoaded(b: Boolean) {
        poisLoaded = b
    }

    override fun onSuccess(content: List<Category>?) {
        Timber.w("onApiRequestSucceeded() for categories succeeded")
        // Starts without a search string. If POIs are still missing, this publishes an empty list
        // now and the full list later from buildSearchIndex.
        this.categories = content
        loadCategories(categories, null, false)
        categoriesLiveData.setValue(visibleCategories)
    }
    override fun onError(reason: String) {
        Timber.w("onApiRequestFailed() for categories failed: ${reason}")
        // The reason replaces the empty-string "no error" state, and categories stay as they were.
        getLiveData().setValue(reason)
    }
    /**
     * Rebuilds visibleCategories unless the same non-empty search runs again with unchanged
     * filters. Until both POIs and collections have arrived, each one not yet requested is
     * requested once and the rebuild waits for the second answer.
     */
    private fun loadCategories(
            categories: List<Category>?,
            searchString: String?,
            hasFilterSettingsChanged: Boolean
    ) {
        Timber.d("processCategoryList(): num cats: ${categories?.size}" + ", search string: ${searchString}")

        // same search as before and unchanged filters: keep the current result
        if (searchString != null && !searchString.isEmpty() && searchString ==
                this.lastSearchString && !hasFilterSettingsChanged) {
            return
        } else {
            visibleCategories.clear()
            if (poisLoaded && collectionsLoaded) {
                buildSearchIndex(categories, pois, searchString)
            } else {
                // The list was just cleared, so until both answers arrive observers see an empty
                // list.
                pendingSearchString = searchString
                // Both callbacks append to the shared pois list. Whichever finishes second sees
                // both flags set and builds the index with the categories and search string of
                // the latest call.
                if (!poisLoaded && !poisPending) {
                poisPending = true
                remoteDataRepository.getPoiList(themeId, object :
                        ContentRepository.ResultCallback<List<POI>?> {
                    override fun onSuccess(content: List<POI>?) {
                        Timber.w("onApiRequestSucceeded() for POIs:")
                        this@CategoryViewModel.poisLoaded = true
                        pois.addAll(content as ArrayList<POI>)
                        indexIfLoaded(this@CategoryViewModel.categories, pendingSearchString)
                        clearErrorIfLoaded()
                    }

                    override fun onError(reason: String) {
                        Timber.w("onApiRequestFailed() for POIS: ${reason}")
                        // Only the pending flag is reset, so a later call retries the request
                        // while poisLoaded stays false.
                        poisPending = false
                        getLiveData().setValue(reason)
                    }
                })
                }
                if (!collectionsLoaded && !collectionsPending) {
                collectionsPending = true
                remoteDataRepository.getCollectionList(themeId, object :
                        ContentRepository.ResultCallback<List<POI>?> {
                    override fun onSuccess(content: List<POI>?) {
                        Timber.w("onApiRequestSucceeded() Collections:")
                        this@CategoryViewModel.collectionsLoaded = true
                        pois.addAll(content as ArrayList<POI>)
                        indexIfLoaded(this@CategoryViewModel.categories, pendingSearchString)
                        clearErrorIfLoaded()
                    }

                    override fun onError(reason: String) {
                        Timber.w("onApiRequestFailed(): ${reason}")
                        collectionsPending = false
                        getLiveData().setValue(reason)
                    }
                })
                }
            }
        }
    }

    /**
     * Called from both network callbacks. Only the second one to succeed finds both flags set and
     * builds the index.
     */
    private fun indexIfLoaded(categories: List<Category>?, searchString: String?) {
        if (poisLoaded && collectionsLoaded) {
            buildSearchIndex(categories, pois, searchString)
        }
    }

    private fun clearErrorIfLoaded() {
        if (poisLoaded && collectionsLoaded) {
            getLiveData().setValue("")
        }
    }

    /**
     * Passing true forces a rebuild even when the search string equals the last one. Without
     * categories yet, the current (possibly empty) list is just posted again.
     */
    fun updateFilterSettings(filters: List<Int>?, themeId: Int) {
        this.themeId = themeId
        this.filterIds = filters
        if (categories != null) {
            loadCategories(categories, lastSearchString, true)
        }
        categoriesLiveData.setValue(visibleCategories)
    }
    /**
     * Sorts by each category's position. Both arguments are assumed non-null.
     */
    private class PositionComparator : Comparator<Category?> {
        override fun compare(c1: Category?, c2: Category?): Int {
            return compareValues(c1!!.position, c2!!.position)
        }
    }
    private fun buildSearchIndex(
            categories: List<Category>?,
            content: List<POI>?,
            searchString: String?
    ) {
        Timber.d("Search set to $searchString")
        // Clears any shown error before the list is rebuilt.
        getLiveData().setValue("")
        val startTime = System.currentTimeMillis()
        // Every known category gets an empty list first. POIs then add themselves under each
        // category they name. A POI naming an id outside categories creates a key that matches no
        // category and is skipped below.
        val cats: MutableMap<Int, MutableList<POI>> = HashMap()

        (categories?.forEach {
            cats.put(it.id, ArrayList())
        })

        (content?.forEach { content1 ->
            for (c in content1.categories ?: listOf<Category>()) {
                val categoryContentList = cats.get(c.id)
                categoryContentList
                        ?.add(content1) ?: cats.put(c.id, mutableListOf(content1))
            }
        })
        // Example: top-level A (id 1) has subcategory B (id 2), and the one POI lists only B. The
        // map is {1: [], 2: [poi]}. For key 1, A's own empty list fails, then B's list matches and
        // A is added. Key 2 is skipped because B has a parentId. Only top-level categories ever
        // become visible.
        cats.keys.forEach {
            val cat: Category? = categories?.firstOrNull { findCat -> findCat.id == it }
            Timber.d("Adding information for ${cat?.title} with ${cat?.id?.let { id -> cats.get(id) }?.size} items")
            if (cat != null) {
                // The contains check keeps a category from being added twice when more than one
                // key resolves to it.
                if (cat.parentId == null && !cat.excludeFromIndex && !visibleCategories.contains(cat)) {
                    val id = cat.id
                    if (cats.containsKey(id) && cats.get(id)
                                    ?.let { categoryMatches(it, content, cat, searchString) } == true) {
                        visibleCategories.add(cat)
                    } else {
                        // A parent with no matching content of its own is still shown when any of
                        // its subcategories matches. The check inside stops at the first
                        // subcategory that adds it.
                        if (cat.subcategories != null) {
                            for (subcat in cat.subcategories!!) {
                                Timber.d("Checking subcategory: ${subcat.title} with ${cats.get(subcat.id)?.size} items and ${cats.get(subcat.id)?.filter { it.isActive() }?.count()} active items")
                                if (cats[subcat.id] != null && !visibleCategories.contains(cat)) {
                                    if (cats[subcat.id]?.let {
                                                categoryMatches(it, content, subcat, searchString)
                                            } == true
                                    ) {
                                        visibleCategories.add(cat)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // HashMap key order is arbitrary, so the result is put in position order before it is
        // published.
        if (visibleCategories.size > 1) {
            Collections.sort(visibleCategories, PositionComparator())
        }
        categoriesLiveData.setValue(visibleCategories)
        val ms = System.currentTimeMillis() - startTime
        // Logged in seconds: 250 ms prints 0.25.
        Timber.d("Search done after ${(ms / 1000f)}")
    }

    private fun categoryMatches(
            poisToCheck: List<POI>,
            rawlist: List<POI>?,
            category: Category,
            searchString: String?
    ): Boolean {
        // typed categories are matched against all POIs, not only the ones assigned to them
        val pois = (if (category.type != null) rawlist else poisToCheck)
        ?.filter { it.isActive() }
        if (pois != null) {
            for (p in pois) {
                // For gallery-like types a POI counts only through a gallery of that exact type
                // that passes the filters, the search and the index exclusion.
                if (category.type == CategoryType.GALLERY.type || category.type == CategoryType.TIMELINE.type ||
                                category.type == CategoryType.BEFORE_AFTER.type) {
                    if (p.hasGallery) {
                        for (g in p.galleries!!) {
                            if (g!!.type != null && g.type == category.type && g.isVisibleForFilterSettings(filterIds, filters) && g.matchesSearchString(searchString) && !g.excludeFromIndex) {
                                return true
                            }
                        }
                    }
                } else if (category.type == CategoryType.VIDEO.type) {
                    if (p.hasVideo) {
                        for (video in p.videos!!) {
                            if (video?.isVisibleForFilterSettings(filterIds) == true && video.matchesSearchString(searchString) && video.excludeFromIndex == false) {
                                return true
                            }
                        }
                    }
                } else if (category.type == CategoryType.AUDIO.type) {
                    if (p.hasAudio) {
                        for (audio in p.audios!!) {
                            if (audio?.isVisibleForFilterSettings(filterIds) == true && audio.matchesSearchString(searchString) && audio.excludeFromIndex == false) {
                                return true
                            }
                        }
                    }
                } else if (category.type == CategoryType.LAYER.type) {

                    // A layer category is matched by its own text rather than by any POI, but it
                    // still needs at least one active POI to reach this check.
                    if (category.matchesSearchString(searchString)) {
                        return true
                    }
                } else {
                    // Untyped categories match when one of their own active POIs passes the filter
                    // ids and the search on its content.
                    if (p.isVisibleForFilterSettings(filterIds) && p.contentMatchesSearchString(searchString)) {
                        return true
                    }
                }
            }
        }
        
        return false
    }

}
