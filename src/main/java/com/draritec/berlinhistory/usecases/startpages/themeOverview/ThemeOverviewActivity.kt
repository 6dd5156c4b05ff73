/*
 * Drives a start screen that, after a startup splash crossfade, shows the current theme's start
 * page content in a RecyclerView, together with update, consent and permission prompts and the
 * handling of incoming links. onCreate wires the observers: each theme list emission reloads start
 * page, POI, collection and tour data for the current theme, and once the crossfade ends
 * observeStartPages builds a StartPageAdapter whenever content or an introduction exists. The
 * lifecycle methods pair up: onResume registers the location receiver and resumes the ticker and
 * auto scrolling, onPause undoes this, and onDestroy cancels the startup coroutine scope.
 */
package com.draritec.berlinhistory.usecases.startpages.themeOverview

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.draritec.berlinhistory.R
import app.databinding.CrossfadeListBinding
import app.map.LocationViewModel
import app.mapview.ActivityTransitionHelper
import app.mapview.CoroutineScopeHolder
import app.mapview.PinResources
import app.mapview.openAppSettings
import app.mapview.getResourceFromAttribute
import app.navigation.BaseBottomNavActivity
import app.poi.POIViewModel as PoiViewModel
import app.start.LinkListNavigator
import app.start.StartPageViewModel
import app.startpage.AppStartupHelper
import app.startpage.AutoScrollRegistry
import app.startpage.StartPageAdapter
import app.startpage.TemplateInteractionDelegate
import app.startpage.VersionCheckViewModel
import app.ticker.TickerViewModel
import logging.Logger
import com.draritec.berlinhistory.usecases.startpages.appOverview.AppOverviewActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.tour.TourListViewModel

/**
 * Start screen showing the content overview of the current theme.
 */
class ThemeOverviewActivity : BaseBottomNavActivity<CrossfadeListBinding>() {
    /**
     * Holds the coroutine launched in onCreate; onDestroy cancels it so the crossfade callback
     * cannot run after the activity is destroyed.
     */
    private val appStartScope = CoroutineScopeHolder("ThemeOverviewAppStartCoroutineScope")

    private val versionCheckViewModel: VersionCheckViewModel by viewModel()
    private val startPageViewModel: StartPageViewModel by viewModel()

    private val tickerViewModel: TickerViewModel by viewModel()
    private val tourListViewModel: TourListViewModel by viewModel()
    private val poiViewModel: PoiViewModel by viewModel()
    /**
     * Null until observeStartPages first sees content, so the ticker calls in onPause and onResume
     * are skipped until then; each later content emission with something to show replaces it.
     */
    private var themeOverviewAdapter: StartPageAdapter? = null
    /**
     * Assigned in onCreate before any observer or adapter can use it.
     */
    private lateinit var templateInteractionDelegate: TemplateInteractionDelegate
    private val transitionHelper: ActivityTransitionHelper by inject<ActivityTransitionHelper>()
    private val locationViewModel: LocationViewModel by viewModel()
    private lateinit var tickerInteractionDelegate: LinkListNavigator
    /**
     * Set by registerReturnCallback and invoked in onActivityResult for request code 4673; it is
     * not cleared after use, so a later result with that code calls it again.
     */
    private var returnedToActivityCallback: (() -> Unit)? = null

    override fun getCurrentNavItemId(): Int {
        return R.id.nav_features
    }

    /**
     * The lambda ignores the inflater it is given and uses the activity's own layoutInflater.
     */
    override fun inflateBinding(): (LayoutInflater) -> CrossfadeListBinding =
        { _ -> CrossfadeListBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        templateInteractionDelegate = TemplateInteractionDelegate(this, layerViewModel)
        setupToolbar()
        transitionHelper.setActivity(this)
        transitionHelper.applyEnterTransition()
        setSideMenuEnabled(false)
        tickerInteractionDelegate = LinkListNavigator(this)
        // Startup order inside the crossfade callback: update UI, start page observation, consent,
        // then the permission check, and only after permission is granted the incoming link fetch.
        runVersionCheck {
            appStartScope.launch {
                AppStartupHelper.awaitCrossfade(binding.splashThemeOverview) {
                    AppStartupHelper.showUpdateUiIfNeeded(this@ThemeOverviewActivity, true)
                    observeStartPages()
                    AppStartupHelper.showConsentIfNeeded(this@ThemeOverviewActivity)
                    AppStartupHelper.ensurePermissionGranted(this@ThemeOverviewActivity) {
                        openDocumentPicker()
                    }
                }
            }
        }
        // Shown at creation and hidden again by the first start page answer below.
        binding.listHeaderBinding.root.visibility = View.VISIBLE
        layerViewModel.themesLiveData.observe(this) { themes ->
            Logger.log("onCreate(): got ${themes?.size} themes ")
            loadThemeContent()
        }
        startPageViewModel.liveData.observe(this) {
            // Any start page answer (an error, or "" after success) hides the list header, which
            // is shown at creation.
            binding.listHeaderBinding.root.visibility = View.GONE
        }
        setThemeSwitched(false)
        AppStartupHelper.bindCloseButton(this)
    }

    /**
     * Calls the callback at once and synchronously; no check is made here.
     */
    private fun runVersionCheck(versionCheckFinished: () -> Unit) {
        versionCheckFinished()
    }

    /**
     * Sets up the toolbar, the theme title and the home indicator.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarBinding.toolbar)

        binding.toolbarBinding.appBarLayout.visibility = View.VISIBLE
        binding.toolbarBinding.toolbarShadow.visibility = View.VISIBLE
        val actionBar = supportActionBar

        actionBar?.let {
            binding.toolbarBinding.toolbar.visibility = View.VISIBLE
            // The theme title is only written when the activity runs with the default theme style;
            // otherwise the title view keeps its layout text.
            if (getThemeStyleRes() == PinResources.defaultThemeId) {
                binding.toolbarBinding.titleView.text = layerViewModel.currentTheme?.title
            }

            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)

            getResourceFromAttribute(this, R.attr.homeIndicatorResId) {
                // Reads index 0 of the resolved attribute, with 0 as the fallback when it holds no
                // resource.
                val actionBarHomeIndicator = getResourceId(0, 0)
                actionBar.setHomeAsUpIndicator(actionBarHomeIndicator)
                actionBar.setHomeActionContentDescription(R.string.description_close_app_startup)
            }
        }
    }

    /**
     * Fetches an incoming link and lets it select the current theme.
     */
    private fun openDocumentPicker() {
        // The link is applied once the theme list is available and again on every later emission;
        // it!! requires that list to be non-null.
        AppStartupHelper.fetchDynamicLink(this) { deepLink ->
            layerViewModel.themesLiveData.observe(this) {
                AppStartupHelper.handleDeepLink(this, deepLink, it!!) { nextThemeId ->
                    layerViewModel.currentThemeId = nextThemeId
                }
            }
        }
    }

    private fun loadThemeContent() {
        // Falls back to theme id 1 when no current theme is set, so all four loads still run.
        val themeId = layerViewModel.currentTheme?.id ?: 1
        startPageViewModel.loadStartPageContent(themeId, layerViewModel.hasIntroduction())
        poiViewModel.loadPoiListForTheme(themeId)
        poiViewModel.loadCollectionListForTheme(themeId)
        tourListViewModel.getToursForTheme(themeId)
    }

    private fun observeStartPages() {
        startPageViewModel.contentLiveData.observe(this) { pages ->
            //do we have any content to show?
            val introduction: String? =
                layerViewModel.currentTheme?.introduction
            // Example: pages empty but introduction "Welcome" still builds an adapter with an
            // empty page list; if both are null or empty, nothing is set and any earlier adapter
            // stays attached.
            if (!pages.isNullOrEmpty() || !introduction.isNullOrEmpty()) {
                themeOverviewAdapter = StartPageAdapter(
                    pages.orEmpty(),
                    templateInteractionDelegate,
                    layerViewModel.themeList,
                    templateInteractionDelegate,
                    hasFooter = false,
                    isThemeLevel = true,
                    introduction = introduction,
                    tickerCollectionID = tickerViewModel.getTickerId(),
                    getTickerLinkListData = tickerViewModel::retrieveTickerLinkList,
                    tickerInteractionCallback = tickerInteractionDelegate
                )

                // A new LinearLayoutManager is created with every new adapter.
                binding.recyclerView.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = themeOverviewAdapter
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the following link fetch works on the new intent rather
        // than the one that started the activity.
        setIntent(intent)
        openDocumentPicker()
    }



    override fun onBackPressed() {
        super.onBackPressed()
        transitionHelper.applyExitTransition()
    }

    /**
     * Stores the callback before opening the app settings, so onActivityResult can invoke it when
     * the user comes back.
     */
    fun registerReturnCallback(returnedToActivityCallback: () -> Unit) {
        this.returnedToActivityCallback = returnedToActivityCallback
        openAppSettings(this)
    }

    /**
     * Notifies the registered callback on return from the app settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4673) {
            returnedToActivityCallback?.invoke()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            val intent = Intent(this, AppOverviewActivity::class.java)
            // With CLEAR_TOP, an existing AppOverviewActivity in the task has the activities above
            // it removed instead of a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)

            //transition back with default routines
            overridePendingTransition(0, R.anim.slide_to_right)
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Stops auto scrolling and cancels the startup coroutines.
     */
    override fun onDestroy() {
        // Auto scrolling is stopped before the startup scope is cancelled and before
        // super.onDestroy tears the activity down.
        AutoScrollRegistry.stopAll(this)
        appStartScope.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Balanced with the registerReceiver call in onResume, which always runs before onPause.
        unregisterReceiver(locationViewModel.providerStateReceiver)
        transitionHelper.clearActivity()
        // getStartPageBlocks is reached through the class, not the adapter instance, so the
        // cleared collection is not tied to this screen's adapter.
        StartPageAdapter.getStartPageBlocks().clear()

        themeOverviewAdapter?.pauseTicker()
    }

    /**
     * Registers the location provider receiver and resumes auto scrolling and the ticker.
     */
    override fun onResume() {
        super.onResume()
        // The receiver hears location provider changes only between onResume and onPause.
        registerReceiver(
            locationViewModel.providerStateReceiver,
            IntentFilter("android.location.PROVIDERS_CHANGED")
        )
        AutoScrollRegistry.resumeAll()
        themeOverviewAdapter?.resumeTicker()
    }


}
