/*
 * Runs the index as one RecyclerView whose adapter is swapped between a category list and one
 * category's content. The theme list loads the theme's categories; the categories observer then
 * either opens the category asked for by the intent or shows the list. The category field is the
 * shared state: while it is set, filter changes, finished data loading and search edits all rerun
 * loadCategory, which hands the request to the loader for the category's type, and the matching
 * LiveData observer installs the content adapter; Back clears it.
 */
package com.draritec.berlinhistory.usecases.index

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ActivityIndexBinding
import app.index.CategoryAdapter
import app.index.CategoryViewModel
import app.index.IndexDetailViewModel
import app.index.MapLayerAdapter
import app.index.PoiListAdapter
import app.index.VideoListAdapter
import app.mapview.handleLink2
import app.mapview.openPoiDetail
import app.mapview.openPoiMap
import app.navigation.BaseBottomNavActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.CategoryType
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLayer
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Theme
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The theme's index: its categories (searchable, following the active filters), and for a chosen
 * category its POIs and subcategories, its videos or its map layers. Galleries and audio show the
 * POIs that hold them. A tap on a POI, a video or a subcategory opens it. openIndexCategory opens
 * one category of the theme ARG_THEME_ID straight away (ARG_CATEGORY_ID).
 */
class IndexActivity : BaseBottomNavActivity<ActivityIndexBinding>() {

    private val categoryViewModel: CategoryViewModel by viewModel()
    private val indexDetailViewModel: IndexDetailViewModel by viewModel()

    private var themeId = 0
    private var theme: Theme? = null
    private var pendingCategoryId: Int? = null
    /** The category whose content is shown; null while the category list is shown. */
    private var category: Category? = null
    private var searchString: String? = null

    override fun getCurrentNavItemId(): Int = R.id.nav_index

    override fun inflateBinding(): (LayoutInflater) -> ActivityIndexBinding = ActivityIndexBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current theme when the intent carries no theme id.
        themeId = intent.getIntExtra(ARG_THEME_ID, layerViewModel.currentThemeId)
        // containsKey is checked because getInt yields 0 for a missing key, which could not be
        // told from a category with id 0.
        pendingCategoryId = intent.extras?.takeIf { it.containsKey(ARG_CATEGORY_ID) }?.getInt(ARG_CATEGORY_ID)
        binding.indexList.layoutManager = LinearLayoutManager(this)

        // theme stays null when no theme has themeId; the categories still load, with null
        // filters.
        layerViewModel.themesLiveData.observe(this) { themes ->
            theme = themes?.firstOrNull { it.id == themeId }
            categoryViewModel.loadCategoryListForTheme(themeId, theme?.filters)
        }
        // The requested id is looked for among the categories and their direct subcategories, one
        // level deep.
        categoryViewModel.getCategoriesLiveData().observe(this) { categories ->
            val pending = pendingCategoryId?.let { id ->
                categories.flatMap { listOf(it) + it.subcategories.orEmpty() }.firstOrNull { it.id == id }
            }
            if (pending != null) {
                // Cleared before opening, so later category lists skip this branch; they then show
                // the list only while no category is open.
                pendingCategoryId = null
                openCategory(pending)
            } else if (category == null) {
                showCategories(categories)
            }
        }
        // Any non-empty value here shows the loading-error dialog; null or empty shows nothing.
        categoryViewModel.liveData.observe(this) { if (!it.isNullOrEmpty()) showLoadingError(this) }
        // The active filters go to both view models, and an open category is reloaded with them.
        mapFilterViewModel().getActiveFilterData().observe(this) { filterIds ->
            indexDetailViewModel.setSelectedFilterIds(filterIds)
            categoryViewModel.updateFilterSettings(filterIds, themeId)
            category?.let(::loadCategory)
        }

        // A true flag loads the open category, which covers openCategory's case where the data was
        // not loaded yet.
        indexDetailViewModel.dataLoadedLiveData.observe(this) { if (it == true) category?.let(::loadCategory) }
        // A null result shows an empty list, and null entries in either list are dropped.
        indexDetailViewModel.poisAndCategoriesLiveData.observe(this) { content ->
            showPois(content?.first.orEmpty().filterNotNull(), content?.second.orEmpty().filterNotNull())
        }
        // Each gallery maps to the first index POI holding it; galleries held by none are dropped,
        // and distinct keeps one row per POI, so two galleries of POI p give a single row p.
        indexDetailViewModel.galleryLiveData.observe(this) { galleries ->
            showPois(galleries.orEmpty().mapNotNull { gallery -> poiWith { it.galleries.contains(gallery) } }.distinct())
        }
        indexDetailViewModel.audioLiveData.observe(this) { audios ->
            showPois(audios.orEmpty().mapNotNull { audio -> poiWith { it.audios.contains(audio) } }.distinct())
        }
        // Results arriving while no category is open are ignored, leaving the category list in
        // place.
        indexDetailViewModel.videoLiveData.observe(this) { videos ->
            val category = category ?: return@observe
            binding.indexList.adapter = VideoListAdapter(
                videos.orEmpty().filterNotNull(), category.title, category.introduction, category.link, ::openLink
            ) { video -> poiWith { it.videos.contains(video) }?.let(::openPoi) }
        }

        // With a category open the search narrows its content; otherwise it searches the
        // categories.
        binding.indexSearch.doAfterTextChanged { text ->
            searchString = text?.toString()
            category?.let(::loadCategory) ?: categoryViewModel.search(searchString.orEmpty())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (category == null) return super.onBackPressed()
        // Back from a category's content to the category list, searched as the field says now.
        category = null
        categoryViewModel.search(searchString.orEmpty())
    }

    private fun showCategories(categories: List<Category>) {
        binding.indexList.adapter = CategoryAdapter(
            categories.toList(), getString(R.string.bottom_nav_index), theme?.title.orEmpty(), ::openCategory
        ).apply { enableFooter() }
    }

    private fun openCategory(category: Category) {
        this.category = category
        // The category list is only shown once the theme's POIs and collections arrived, so these
        // loads are answered at once from the repository's cache.
        if (indexDetailViewModel.dataLoadedLiveData.value == true) loadCategory(category)
        else indexDetailViewModel.loadPoiAndCollectionListsForTheme(themeId, theme?.filters)
    }

    private fun loadCategory(category: Category) {
        // Dispatches on the category's type string; the three gallery kinds share one loader, and
        // any type not listed, including unknown ones, loads as POI content. The loaders take
        // searchString and category in differing order.
        when (category.type) {
            CategoryType.VIDEO.type -> indexDetailViewModel.loadVideoContent(themeId, searchString, category)
            CategoryType.AUDIO.type -> indexDetailViewModel.loadAudioContent(themeId, searchString, category)
            CategoryType.GALLERY.type, CategoryType.TIMELINE.type, CategoryType.BEFORE_AFTER.type ->
                indexDetailViewModel.loadGalleryContent(themeId, category, searchString)
            // Layer content is built at once from the theme's layers, with no load and no search
            // filter.
            CategoryType.LAYER.type -> binding.indexList.adapter = MapLayerAdapter(
                theme?.layers.orEmpty(), category.title, category.introduction, category.link, ::openLink
            ) { layer ->
                // The map centres on and shows enabled layers only: the tapped one is enabled first.
                mapFilterViewModel().enableLayerById((layer as MapLayer).id)
                openPoiMap(layerId = layer.id)
            }
            else -> indexDetailViewModel.loadPoiContent(themeId, category, searchString)
        }
    }

    private fun showPois(pois: List<POI>, subcategories: List<Category> = emptyList()) {
        val category = category ?: return
        // A category without a sort order is listed alphabetically.
        binding.indexList.adapter = PoiListAdapter(
            category.id, emptyList(), emptyList(), category.title, category.introduction, category.link,
            category.sortOrder ?: CategorySortOrder.ALPHABETICAL, ::openPoi, ::openCategory, ::openLink
        ).apply {
            updateContent(Pair(pois, subcategories), isGpsLocationAvailable = false)
            // The adapter takes row 1 for content, so the footer follows rows only.
            if (pois.isNotEmpty() || subcategories.isNotEmpty()) showFooter()
        }
    }

    /** The POI or collection of the index that holds a content. */
    private fun poiWith(holds: (POI) -> Boolean): POI? = categoryViewModel.getPois().firstOrNull(holds)

    /**
     * The link type follows isCollection, so a collection opens as a collection and any other POI
     * as a POI.
     */
    private fun openPoi(poi: POI) =
        openPoiDetail(Pair(poi.id, if (poi.isCollection) LinkType.COLLECTION.type else LinkType.POI.type))

    private fun openLink(link: Link) = link.handleLink2(this)

    companion object {
        // Both keys are read from the launching intent's extras in onCreate.
        const val ARG_CATEGORY_ID = "ARG_CATEGORY_ID"
        const val ARG_THEME_ID = "ARG_THEME_ID"
    }
}
