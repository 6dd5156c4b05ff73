/*
 * Runs a map-based tour screen with a sliding panel and an audio player. A ClassicTourViewModel
 * holds the tour, selected step, active flag and saved panel layout, and a Koin-injected
 * TourDisplayController presenter does most of the view work. onCreate applies the tour theme and
 * subscribes to the view model. onResume either resumes a tour the view model already holds or
 * loads one by the id in the intent, then sets up the map. Each selected step goes through
 * verifyStep to the presenter, which calls back to rebuild the step views; onPause saves state and
 * detaches the presenter from the panel.
 */
package com.draritec.berlinhistory.usecases.tour.classicTour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.TourStep
import com.mapbox.maps.plugin.scalebar.scalebar
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.databinding.MapPlayerBinding
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.poi.detail.PoiMediaFragment
import app.sidemenu.theme.SideMenuActivity
import app.tour.TourDisplayController
import app.mapview.LocationPermissionHelper
import app.mapview.bindContext
import app.mapview.defaultLatitude
import app.mapview.defaultLongitude
import app.mapview.showToast
import viewmodel.ClassicTourViewModel

class ClassicTourActivity: SideMenuActivity<MapPlayerBinding>(),
    PoiMediaFragment.ExternalAudioPlayerFeedback {

    private val viewModel: ClassicTourViewModel by viewModel()
    /**
     * The presenter is created lazily, so its parameters, including the view model, a new
     * LocationPermissionHelper and the current theme, are read on first access; that first access
     * is in onCreate, after super.onCreate.
     */
    private val presenter by inject<TourDisplayController> {
        parametersOf(
            this,
            viewModel,
            LocationPermissionHelper(this, this),
            layerViewModel.currentTheme
        )
    }

    /**
     * The returned lambda ignores its LayoutInflater argument and inflates with the activity's own
     * layoutInflater.
     */
    override fun inflateBinding(): (LayoutInflater) -> MapPlayerBinding =
        { MapPlayerBinding.inflate(layoutInflater) }

    // Named apart on the JVM: the activity already inherits a getThemeResId().
    @get:JvmName("tourThemeResId")
    val themeResId: Int get() = viewModel.themeResId

    /**
     * The presenter closes the tour first, and the toast shows only if the tour is still active
     * afterwards; the up button and the end-of-tour observer also come through here.
     */
    override fun onBackPressed() {
        presenter.closeTour()
        if (viewModel.tourActive.value == true) {
            showToast(getString(R.string.new_tour_button))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so inflated views use it; reading themeResId
        // here also creates the view model.
        setTheme(themeResId)
        super.onCreate(savedInstanceState)
        setContentView(requireNotNull(binding).root)

        presenter.openNavigationSettings()
        presenter.bindViews(binding.root)
        observeTour()
        observeTourState()
        observeVisitedSteps()
        observeCurrentTourStep()
        observeTourTitle()
        observeTourDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.toggleAudioPlayback()
        presenter.showLocationSettings()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed so closing the tour and the toast run the same
        // way as for the back key.
        if(item.itemId == android.R.id.home) {
            presenter.showNavigationHint()
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        super.onPause()
        viewModel.saveTourState()
        // The listener is added again at the end of onResume, so removing it here keeps the
        // presenter registered once per resume instead of piling up.
        binding.slidingPanel.removePanelSlideListener(presenter)
        presenter.onPauseTour()
    }

    override fun onResume() {
        super.onResume()
        Logger.appLogger.log("onResume()")
        presenter.openNavigationSettings()
        // The intent must carry an Int under ARG_TOUR_ID; a missing extra makes this cast throw,
        // even when the tour is then resumed rather than started.
        val tourId = intent?.extras?.getSerializable("ARG_TOUR_ID") as Int
        presenter.applyTextColors()
        // Resumes only when the view model still holds a tour and tourActive is true, for example
        // when coming back from another screen; otherwise the tour is loaded from scratch.
        if (viewModel.tourLiveData.value != null && viewModel.tourActive.value == true) {
            resumeTour()
        } else {
            startTour(tourId)
        }
        initMap()
        binding.slidingPanel.addPanelSlideListener(presenter)
    }

    override fun onStop() {
        super.onStop()
        presenter.showLocationSettings()
    }

    override fun isPlaying(): Boolean {
        return false
    }

    /**
     * Rebinds the player view to the service's player and the presenter's audio controller; it is
     * also handed to resumeAudioFromBackground as a callback.
     */
    override fun showAudioUnavailable() {
        binding.audioPlayer.apply {
            player = audioService?.player
            setUIControlCallBack(presenter.audioController)
        }
    }

    override fun getPlaybackTitle(): String = viewModel.playbackTitle

    /**
     * Once the audio service is bound, the controller and player view are attached to it, and the
     * audio controls stay hidden while the controller holds no content.
     */
    override fun onServiceReady() {
        super.onServiceReady()
        Logger.appLogger.log("ClassicTour: On audio service Bound")
        presenter.audioController.setService(audioService)
        binding.audioPlayer.player = audioService?.player
        binding.audioPlayer.setUIControlCallBack(presenter.audioController)
        if (presenter.audioController.getCurrentContent() == null) {
            presenter.setAudioControlsVisible(false)
        }
        presenter.resumeAudioFromBackground(this::showAudioUnavailable)
    }

    private fun resumeTour() {
        Logger.appLogger.log("resumeTour()")

        // Restores the overlay height kept in the view model, then re-runs the selected step so
        // its views are rebuilt straight away.
        binding.mapView.overlayHeight = viewModel.overlayHeight
        prepareTourViews()
        presenter.updateMapPadding()
        viewModel.selectedStepLiveData.value?.let { verifyStep(it) }
    }

    private fun updateTourStepViews(tourStep: TourStep) {
        binding.statusText.apply {
            text = viewModel.selectedStepLiveData.value?.title
            bindContext(this@ClassicTourActivity)
        }
        binding.controlsLayout.visibility = View.VISIBLE

        // Audio controls are shown only when the step has at least one audio.
        presenter.setAudioControlsVisible(tourStep.audios.isNotEmpty())

        binding.audioPlayer.findViewById<ImageView>(R.id.exo_prev)?.apply {
            Logger.appLogger.log("Previous tour step identified")
            visibility = View.VISIBLE
            // Previous is disabled on the first step.
            isEnabled = !viewModel.isOnFirstStep()

            // For a step without audio, previous and next get click listeners that move the tour
            // through the presenter; steps with audio leave the listeners as they are.
            if (tourStep.audios.isEmpty()) {
                Logger.appLogger.log("Adding empty audio listener")
                setOnClickListener {
                    presenter.previous()
                }
            }
        }

        binding.audioPlayer.findViewById<ImageView>(R.id.exo_next)?.apply {
            Logger.appLogger.log("Next tour step identified")
            visibility = View.VISIBLE
            // The player view turns it off while it holds no player; here it moves the tour on.
            isEnabled = true

            if (tourStep.audios.isEmpty()) {
                Logger.appLogger.log("Adding empty audio listener")
                setOnClickListener {
                    Logger.appLogger.log("Next button clicked")
                    presenter.next()
                }
            }
        }
    }

    private fun startTour(tourId: Int) {
        Logger.appLogger.log("startTour()")
        prepareTourViews()
        // The loaded tour arrives through tourLiveData, which observeTour passes to the presenter.
        viewModel.loadTour(tourId, false)
    }

    private fun prepareTourViews() {
        Logger.appLogger.log("Prepare tour views")
        binding.controlsLayout.visibility = View.VISIBLE
        binding.fragmentContainer.visibility = View.INVISIBLE
        binding.audioControls.root.visibility = View.VISIBLE
    }

    private fun initMap() {
        Logger.appLogger.log("initMap()")
        binding.mapView.run {
            this.scalebar.enabled = false
            setTourListener(presenter)
            binding.coverView.setOnClickListener(presenter.onMoreClickListener)
            val step = viewModel.selectedStepLiveData.value
            // With no selected step the camera goes to the default coordinates; otherwise the
            // saved panel state is restored before flying to the step.
            if(step == null) {
                moveCamera(
                    defaultLatitude,
                    defaultLongitude
                )
            } else {
                // After the panel is set, an anchored panel gets the saved overlay height and an
                // expanded one an offset of 0, then the map flies to the current step using the
                // tour's zoom level, or null when there is no tour.
                presenter.setupPanelState(
                    tourStep = step,
                    expanded = viewModel.slidingPanelState == SlidingUpPanelLayout.PanelState.EXPANDED,
                    panelSet = {
                        if (viewModel.slidingPanelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                            presenter.updateOverlayHeight(viewModel.overlayHeight)
                        } else if (viewModel.slidingPanelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            presenter.updatePanelOffset(0f)
                        }
                        viewModel.selectedStepLiveData.value?.let { step ->
                            val tour = viewModel.tourLiveData.value
                            binding.mapView.flyToTourStep(step, tour?.zoomLevel)
                        }
                    }
                )
            }
        }
        loadMapStyle()
    }

    private fun loadMapStyle() {
        // Reads the mapStyle attribute from the tour theme; if it is missing no style is loaded,
        // and the compass is set up only after a style finishes loading.
        val typedArray = obtainStyledAttributes(themeResId, intArrayOf(R.attr.mapStyle))
        typedArray.getString(0)?.let { uri ->
            binding.mapView.getMapboxMap().loadStyleUri(uri) { binding.mapView.setupCompass() }
        }
        typedArray.recycle()
    }

    private fun observeCurrentTourStep() {
        Logger.appLogger.log("observeCurrentTourStep")
        viewModel.selectedStepLiveData.observe(this) { tourStep: TourStep? ->
            Logger.appLogger.log("TourStep selected: ${tourStep?.id}")
            tourStep?.let { verifyStep(it) }
        }
    }

    private fun observeTour() {
        viewModel.tourLiveData.observe(this, presenter::onTourChanged)
    }

    private fun observeTourTitle() {
        viewModel.errorLiveData.observe(this, presenter::showErrorDialog)
    }

    private fun observeTourState() {
        // A null value is ignored. When the tour ends, the observers on the active flag, steps and
        // selected step are removed so no more updates reach the screen, and onBackPressed then
        // closes the tour and leaves.
        viewModel.tourActive.observe(this) { active ->
            active ?: return@observe
            if (active) {
                openTourDialog()
            } else {
                application.showToast(getString(R.string.end_tour_message))
                presenter.isPanelExpandedRequested = false
                viewModel.tourActive.removeObservers(this)
                viewModel.stepsLiveData.removeObservers(this)
                viewModel.selectedStepLiveData.removeObservers(this)
                onBackPressed()
            }
        }
    }

    private fun observeTourDialog() {
        // Shows the verify toast each time previousEnabled emits true.
        viewModel.previousEnabled.observe(this) { previousEnabled ->
            Logger.appLogger.log("Should show dialog now")
            if (previousEnabled) {
                application.showToast(getString(R.string.verify_tour_step))
            }
        }
    }

    private fun observeVisitedSteps() {
        viewModel.stepsLiveData.observe(this) { steps: List<TourStep>? ->
            Logger.appLogger.log("Last visited step ${viewModel.currentStepId}")
            presenter.showTourSteps(steps)
        }
    }

    /**
     * The presenter decides how to handle the step and calls back to refresh the step views.
     */
    private fun verifyStep(tourStep: TourStep) {
        presenter.handleTourStep(tourStep) {
            updateTourStepViews(tourStep)
        }
    }

    private fun openTourDialog() {
        // The dialog gets the current theme title, or an empty string when there is none; its
        // callback logs an open_tour event with the given bundle and clears the map.
        viewModel.showTourDialog(layerViewModel.currentTheme?.title.orEmpty()) { bundle ->
            BerlinHistoryApplication.getApplication().logEvent("open_tour", bundle)
            binding.mapView.clearAll()
        }
    }
}
