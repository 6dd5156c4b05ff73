/*
 * Shows the app's home page, a list of start-page blocks, and runs the startup sequence before the
 * list is filled. onCreate applies the theme and layout, then waits for the version check: an
 * update dialog, or no update at all, leads to the splash crossfade and then the startup helper
 * steps. Those steps begin observing the overview content and end with handling any incoming link.
 * Loaded themes trigger the content load, whose completion hides the section view. One coroutine
 * scope serves every step and is cancelled in onDestroy, and the location provider receiver is
 * registered only between onResume and onPause.
 */
package com.draritec.berlinhistory.usecases.startpages.appOverview

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsetsController
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.playAudio.BaseAudioPlayerActivity
import app.databinding.PoiDetailBinding
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.map.LocationViewModel
import app.mapview.CoroutineScopeHolder
import app.mapview.PinResources
import app.mapview.isTabletLayout
import app.mapview.openAppSettings
import app.mapview.resolveAttrData
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.overview.OverviewViewModel
import app.data.LocalDataRepository
import app.sidemenu.theme.ThemeViewModel
import app.startpage.AppStartupHelper
import app.startpage.AutoScrollRegistry
import app.startpage.EmptyBlock
import app.startpage.ShowUpdateDialog
import app.startpage.StartPageAdapter
import app.startpage.TemplateInteractionDelegate
import app.startpage.VersionCheckViewModel
import timber.log.Timber

/**
 * The app's home page
 */

class AppOverviewActivity : BaseAudioPlayerActivity<PoiDetailBinding>() {
    /**
     * Every coroutine launched by this activity runs here, so cancelling it in onDestroy stops
     * version-check and startup work still pending.
     */
    private val scopeHolder = CoroutineScopeHolder("AppStartCoroutineScope")

    private val versionCheckViewModel by viewModel<VersionCheckViewModel>()
    private val overviewViewModel by viewModel<OverviewViewModel>()
    private val themeViewModel by viewModel<ThemeViewModel>()
    private val locationViewModel by viewModel<LocationViewModel>()
    private val localDataRepository by inject<LocalDataRepository>()

    /**
     * Set in onCreate and used when the start-page adapter is built, so it must be set before any
     * content arrives.
     */
    private lateinit var templateInteractionDelegate: TemplateInteractionDelegate
    /**
     * Stored by registerReturnCallback and run from onActivityResult; it stays null until a caller
     * registers one.
     */
    private var returnedCallback: (() -> Unit)? = null

    /**
     * Each emitted state launches its own coroutine. ShowUpdateDialog first shows the update image
     * in the splash crossfade and forwards the dialog's callback, while EmptyBlock calls the
     * callback at once, so callback runs once per state that reaches either branch.
     */
    private fun observeVersionCheckState(callback: () -> Unit) {
        versionCheckViewModel.getState().observe(this) { state ->
            scopeHolder.launch {
                when (state) {
                    is ShowUpdateDialog -> {
                        binding.splashCrossfade.isVisible = true
                        binding.splashCrossfade.showNextResource(R.drawable.splash_update)
                        AppStartupHelper.showUpdateDialog(
                            context = this@AppOverviewActivity,
                            info = state.info,
                            isRecommended = state.isRecommended,
                            callback = { callback() }
                        )
                    }

                    is EmptyBlock -> callback()
                }
            }
        }
        // The observer is already attached when the check starts, so its result reaches the when
        // block above.
        versionCheckViewModel.checkVersion()
    }

    private fun setupStatusBar() {
        window.statusBarColor = resolveAttrData(R.attr.systemBarColor)

        // A boolean attribute resolved as true holds -1 in data and false holds 0, so only a true
        // windowLightStatusBar in the current theme selects dark status bar icons.
        val lightStatusBar =
            TypedValue().also { theme.resolveAttribute(android.R.attr.windowLightStatusBar, it, true) }.data == -1
        if (lightStatusBar) {
            // API 30 and later use the insets controller; older versions OR the light-status-bar
            // flag into the existing visibility bits so other flags stay set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // On tablets the content is drawn behind a transparent status bar, which replaces the
        // colour set above, and the footer is shown in place of the header.
        if (isTabletLayout()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            binding.header.root.isVisible = false
            binding.footer.root.isVisible = true
        }
    }

    /**
     * The callback runs only when onActivityResult later receives request code 4673.
     */
    fun registerReturnCallback(returnedToActivityCallback: () -> Unit) {
        returnedCallback = returnedToActivityCallback
        openAppSettings(this@AppOverviewActivity)
    }

    override fun inflateBinding(): (LayoutInflater) -> PoiDetailBinding {
        // The returned lambda ignores the inflater it is passed and uses the activity's own
        // layoutInflater.
        return { PoiDetailBinding.inflate(layoutInflater) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code only reach the base class.
        if (requestCode == 4673) {
            returnedCallback?.let { it() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so views inflated afterwards use it.
        setTheme(PinResources.fallbackThemeId)
        super.onCreate(savedInstanceState)

        templateInteractionDelegate = TemplateInteractionDelegate(this, themeViewModel)

        setContentView(binding.root)

        setupStatusBar()

        // These steps start only after the version check clears and the splash crossfade ends. The
        // content observer is attached before the consent and permission steps, and the link is
        // handled only once permission handling calls back.
        observeVersionCheckState {
            scopeHolder.launch {
                AppStartupHelper.awaitCrossfade(binding.splashCrossfade) {
                    AppStartupHelper.onOverviewCreated(this@AppOverviewActivity)
                    AppStartupHelper.showUpdateUiIfNeeded(this@AppOverviewActivity, isOverview = true)
                    observeOverviewContent()
                    AppStartupHelper.showConsentIfNeeded(this@AppOverviewActivity)
                    AppStartupHelper.ensurePermissionGranted(this@AppOverviewActivity) { handleIntent() }
                }
            }
        }

        // This view stays visible until the first loadingFinished emission hides it.
        binding.section.root.isVisible = true

        // Every theme emission reloads the overview content, including emissions after the first.
        themeViewModel.themesLiveData.observe(this) {
            Timber.d("onCreate(): got ${it?.size} themes ")
            overviewViewModel.loadContent()

        }

        overviewViewModel.loadingFinished().observe(this) {
            binding.section.root.isVisible = false
        }


        AppStartupHelper.bindCloseButton(this)

        binding.list.contentDescription = resources.getString(R.string.description_start_page_list)
    }


    /**
     * Once the link is fetched, it is resolved against each theme list the LiveData emits, and the
     * theme id found is stored as the current theme.
     */
    private fun handleIntent() {
        AppStartupHelper.fetchDynamicLink(this) { pinUrl ->
            themeViewModel.themesLiveData.observe(this) { themes ->
                AppStartupHelper.handleDeepLink(this, pinUrl, themes) { themeViewModel.currentThemeId = it }
            }
        }
    }

    /**
     * Each non-null emission gets a new adapter and layout manager; null emissions are ignored and
     * leave the current list as it is.
     */
    private fun observeOverviewContent() {
        overviewViewModel.startPageContent().observe(this) { overviewPoi ->
            if (overviewPoi != null) {
                val viewTreeObserver: ViewTreeObserver = binding.list.viewTreeObserver
                // Runs once after the next layout pass and then removes itself. It takes the
                // restaurant recycler out of accessibility if it exists and moves accessibility
                // focus to the container.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val firstNarrowerPageRecycler: RecyclerView? =
                            findViewById<RecyclerView?>(R.id.restaurant_recycler)
                        firstNarrowerPageRecycler?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

                        binding.container.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                        binding.list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
                val adapter: StartPageAdapter = StartPageAdapter(

                    data = overviewPoi, themeItemInteractionCallback = templateInteractionDelegate,
                    currentThemes = themeViewModel.themeList,
                    gridViewHolderCallback = templateInteractionDelegate,
                    hasFooter = true,
                    isThemeLevel = false
                )

                Timber.d("Adding AppOverview (home) content to the Recycler ")
                with(binding.list) {
                    layoutManager = LinearLayoutManager(this@AppOverviewActivity)
                    this.adapter = adapter
                }

            }
        }
    }


    /**
     * Auto-scroll is stopped and the scope cancelled before super.onDestroy, so no scrolling or
     * startup coroutine outlives the activity.
     */
    override fun onDestroy() {
        AutoScrollRegistry.stopAll(this)
        scopeHolder.cancel()
        super.onDestroy()
    }

    /**
     * A link delivered to the running activity is handled here without repeating the startup
     * steps. The new intent is stored first, as the link handling reads the activity's intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }

    override fun onPause() {
        super.onPause()
        // This balances the registerReceiver call in onResume; the receiver is registered only
        // while the activity is resumed.
        unregisterReceiver(locationViewModel.providerStateReceiver)
        // Clears the block list shared through StartPageAdapter's companion object, not a list
        // belonging to this instance.
        StartPageAdapter.getStartPageBlocks().clear()
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(
            locationViewModel.providerStateReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
        // Auto-scroll restarts on resume, after onPause cleared the recently shown blocks.
        AutoScrollRegistry.resumeAll()
        // A font scale applied here shows up only after the list is redrawn, which the refresh
        // below forces.
        AppStartupHelper.applyFontScale(this)

        // The adapter is null until the first content emission, and then there is nothing to
        // refresh.
        val adapter = binding.list.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }

    }
}
