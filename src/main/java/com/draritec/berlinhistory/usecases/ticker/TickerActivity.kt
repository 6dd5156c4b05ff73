/*
 * Shows the ticker collection as a single media fragment under a bottom-nav screen with a custom
 * toolbar. onCreate wires the transition helper and toolbar, observes the view model's POI stream
 * and then asks it to reload, so each emitted POI rebuilds and swaps in a fresh PoiMediaFragment
 * whose content is then adjusted by the view model. The transition helper holds this activity only
 * between onCreate/onResume and onPause, and drives enter, exit and home navigation.
 */
package com.draritec.berlinhistory.usecases.ticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import app.databinding.DrawerFragmentBinding
import app.mapview.ActivityTransitionHelper
import app.mapview.bindContext
import app.mapview.openPoiDetail
import app.navigation.BaseBottomNavActivity
import app.poi.detail.PoiMediaFragment
import app.ticker.TickerViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.LinkContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLinkStaticPreviewContent
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.mapbox.geojson.Point
import ixrovio.TourQuizManager
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class TickerActivity : BaseBottomNavActivity<DrawerFragmentBinding>(),
    PoiMediaFragment.MediaContentFeedback {

    /**
     * Resolved from Koin once, on first access, then reused for the activity's lifetime.
     */
    private val sessionTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ActivityTransitionHelper>()
    }

    private val tickerViewModel by viewModel<TickerViewModel>()
    private lateinit var mediaContentFragment: PoiMediaFragment
    /**
     * Holds the current POI id with the collection link type; it is overwritten on every POI
     * emission.
     */
    private var pendingLinkPair: Pair<Int, String>? = null

    override fun getCurrentNavItemId(): Int = 2 // Index of TICKER

    /**
     * Of the feedback callbacks below, only onLinkListClicked acts: the rest are empty, and
     * isInteractiveGalleryActive always reports false.
     */
    override fun showInteractiveGalleries(mediaContent: MediaContent) {
    }

    override fun isInteractiveGalleryActive(): Boolean {
        return false
    }

    override fun onFeedbackClosed() {
    }

    override fun onFeedbackRefresh() {
    }

    override fun onPoiLocation(poiLocation: Point) {
    }

    override fun onLinkContent(linkContent: LinkContent) {
    }

    override fun onImageClicked(
        image: ImageContent,
        galleryId: Int,
        cameraResultDisplayer: POIDetailActivity.CameraResultDisplayer
    ) {
    }

    override fun onGalleryPositionChanged(position: Int) {
    }

    override fun onUrlClicked(url: String) {
    }

    override fun onShareLink(shareLink: String) {
    }

    override fun onLinkListClicked(linkListContentData: LinkListContentData) {
        // Opens the detail for the clicked entry by its id and type string.
        openPoiDetail(Pair(linkListContentData.id, linkListContentData.type))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit transition is requested after the default back handling has run.
        sessionTracker.applyExitTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gives the helper this activity before the enter transition is applied, since both calls
        // use the same helper.
        sessionTracker.activity = this
        sessionTracker.applyEnterTransition()

        setupToolbar()

        // Registered before the reload is requested. Each POI emitted while this activity is
        // active builds a media fragment that replaces the one in the container.
        tickerViewModel.poiLiveData.observe(this) {
            showMediaContent(it)
        }
        tickerViewModel.reloadTickerCollection()
    }

    private fun showMediaContent(poi: POI) {
        // The id comes from the emitted POI; the type is always the collection type, so the
        // fragment treats the content as a collection.
        pendingLinkPair = Pair(poi.id, LinkType.COLLECTION.type)

        mediaContentFragment = PoiMediaFragment.FACTORY.newInstance(
            pendingLinkPair!!,
            isMapLink = false,
            isMediaContentStart = false,
            tourQuizManager = TourQuizManager(),
            filters = layerViewModel.currentTheme?.filters as? ArrayList<Filter>
        )
        // Routes the fragment's media callbacks back to the overrides above.
        mediaContentFragment.setMediaContentFeedback(this)

        supportFragmentManager.beginTransaction()

        // Replacing rather than adding keeps at most one media fragment in the container across
        // repeated emissions.
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                R.id.ticker_media_content_container,
                mediaContentFragment
            )
            .commit()

        // The view model hands back adjusted media content, which is pushed into the fragment
        // built for this same POI.
        tickerViewModel.adjustTickerContent(mediaContent = poi.mediaContent) {
            mediaContentFragment.updateMediaContent(
                mediaContent = it,
                origin = null,
                poiId = poi.id,
                mapLinkStaticPreviewContent = MapLinkStaticPreviewContent()
            )
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.contentBinding.toolbar)
        binding.contentBinding.toolbarLayout.visibility = View.VISIBLE
        // Title and subtitle go into the layout's own text views, while the action bar shows its
        // home icon without the up arrow.
        supportActionBar?.apply {
            binding.contentBinding.toolbar.visibility = View.VISIBLE
            binding.contentBinding.toolbarTitle.text = resources.getString(R.string.main_page_title)
            binding.contentBinding.toolbarSubtitle.text = resources.getString(R.string.main_page_subline)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.bottom_nav_highlight_history)
        }
        binding.contentBinding.toolbarTitle.bindContext(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Home is consumed here, and the helper opens the overview instead of the default up
            // navigation.
            android.R.id.home -> {
                sessionTracker.openOverview()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun inflateBinding(): (LayoutInflater) -> DrawerFragmentBinding {
        return { DrawerFragmentBinding.inflate(layoutInflater) }
    }

    override fun onPause() {
        super.onPause()
        // Dropping the reference on pause means the helper holds this activity only while it is in
        // the foreground; onResume sets it again.
        sessionTracker.clearActivity()
    }

    override fun onResume() {
        super.onResume()
        sessionTracker.activity = this
    }
}
