/*
 * Runs the tour screen of an activity: it binds the layout's views, shows the selected tour step's
 * media in a fragment inside a sliding panel, and keeps the map's markers, overlay height and
 * padding in step with that panel. bindViews must run before anything else, because the view
 * fields stay null until then and many methods dereference them with !!. A selected step goes from
 * handleTourStep through showMediaContent to the fragment, and once the fragment reports
 * playerVisible the panel anchor is measured after several posted layout passes. Panel slides feed
 * an overlay height into tourViewModel.setStepCount, and adaptFragmentHeight and updateMapPadding
 * read it back as stepCount. Location permission, auto-play navigation and audio state are
 * coordinated through the isPanelExpandedRequested and isAutoPlayPending flags and the shared
 * audioController.
 */
package app.tour

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.map.LocationViewModel
import app.map.TourStepMarkers
import app.mapview.ActivityTransitionHelper
import app.mapview.LocationPermissionCallback
import app.mapview.LocationPermissionHelper
import app.mapview.dpToPx
import app.mapview.handleLink2
import app.mapview.isTouchExplorationEnabled
import app.mapview.openAppSettings
import app.mapview.openTurnByTurnNavigation
import app.mapview.resolveThemeAttr
import app.mapview.setThemeSwitched
import app.mapview.showAlertDialog
import app.poi.detail.PoiMediaFragment as MediaContentFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.LinkContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLinkStaticPreviewContent
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.SplitPosition
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.data.model.TourStepType
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.playAudio.AudioPlaybackController
import com.draritec.berlinhistory.usecases.playAudio.BerlinHistoryAudioPlayer
import com.mapbox.geojson.Point
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import ixrovio.TourQuizManager
import kotlin.math.roundToInt
import logging.Logger

/**
 * Acts as the callback target for audio playback, panel sliding, map taps, location permission and
 * media fragment feedback, so one instance receives events from all of them; several of these
 * callbacks are deliberately empty.
 */
class TourDisplayController(
    private val activity: AppCompatActivity,
    private val tourViewModel: TourViewModel,
    private val locationViewModel: LocationViewModel,
    private val navigationUtil: ActivityTransitionHelper,
    private val locationPermissionUtil: LocationPermissionHelper,
    private val currentTheme: Theme?

) : AudioPlaybackController.PlaybackCallback, SlidingUpPanelLayout.PanelSlideListener, BerlinHistoryMapView.TourMapListener,
    LocationPermissionCallback, MediaContentFragment.MediaContentFeedback {

    /**
     * Holds the fragment currently shown in the panel; it stays null until the first selected step
     * and is assigned both when a fragment is found or created and again in showMediaContent.
     */
    var mediaContentFragment: MediaContentFragment? = null
        private set
    /**
     * Every view field below is null until bindViews runs, and methods such as updateMapPadding
     * and handleTourStep dereference them with !!, so calling those earlier throws.
     */
    private var mapView: BerlinHistoryMapView? = null
    private var mapContainer: FrameLayout? = null
    private var mapOverlayImage: ImageView? = null
    private var slidingPanel: SlidingUpPanelLayout? = null
    private var audioPlayerView: BerlinHistoryAudioPlayer? = null
    private var mediaContentContainer: FrameLayout? = null
    private var toolbarContainer: ViewGroup? = null
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var panelHeader : View? = null
    /**
     * Only onMoreClicked sets this within this class, and the next location update reads it to
     * decide whether the map flies to the user.
     */
    var isPanelExpandedRequested: Boolean = false
    /**
     * Set by onFeedbackClosed and cleared by its nextEnabled observer; while it is true, the first
     * location fix calls enableNext to start the auto-play chain.
     */
    private var isAutoPlayPending: Boolean = false

    /**
     * Passes this controller as the playback callback, so next, previous and setItemRunning below
     * receive the player's events.
     */
    val audioController = AudioPlaybackController(
        this,
        skipOnPlaybackCompleted = false,
        isTourAudioPlayer = true
    )

    /**
     * Exposed for callers to attach to a button; a click asks for location permission, and the map
     * then flies to the user's position.
     */
    val onMoreClickListener = View.OnClickListener { view ->
        onMoreClicked(view)
    }

    /**
     * Registered while the controller is constructed, because registerForActivityResult must be
     * called before the activity is started; the turn-by-turn navigation launched in
     * onFeedbackClosed reports back through it.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onActivityResult(it)
    }

    /**
     * In touch exploration mode the interactive map and panel header are hidden and the map
     * container is shown instead, and show_controls_button can bring the map back; that button
     * must exist in the layout in this mode or findViewById returns null and the call fails.
     */
    fun bindViews (baseLayout: ConstraintLayout) {
        mapView = baseLayout.findViewById(R.id.mapView)
        mapOverlayImage = baseLayout.findViewById(R.id.mapOverlayImage)
        mapContainer = baseLayout.findViewById(R.id.frame_layout_map)
        toolbar = baseLayout.findViewById(R.id.toolbar)
        toolbarContainer = baseLayout.findViewById(R.id.header)
        titleView = baseLayout.findViewById(R.id.toolbar_title_text_view)
        subtitleView = baseLayout.findViewById(R.id.toolbar_subtitle_text_view)
        slidingPanel = baseLayout.findViewById(R.id.slidingPanel)
        panelHeader = baseLayout.findViewById(R.id.controls_layout)
        audioPlayerView = baseLayout.findViewById(R.id.audioPlayer)
        mediaContentContainer = baseLayout.findViewById(R.id.fragment_container)
        if (activity.isTouchExplorationEnabled()) {
            mapView?.visibility = View.GONE
            mapOverlayImage?.visibility = View.GONE
            mapContainer?.visibility = View.VISIBLE
            panelHeader?.visibility = View.GONE
            baseLayout.findViewById<Button>(R.id.show_controls_button).setOnClickListener { onShowControlsClicked(it) }
        }
    }

    /**
     * Reverses the map part of the touch exploration setup only; panelHeader stays hidden.
     */
    private fun onShowControlsClicked(view: View) {
        mapView?.visibility = View.VISIBLE
        mapOverlayImage?.visibility = View.VISIBLE
        mapContainer?.visibility = View.GONE
    }

    /**
     * A null subtitle leaves the subtitle view's earlier visibility and text untouched, and the
     * audio player is made visible on every call, even for a null tour.
     */
    fun onTourChanged(tour: Tour?) {
        Logger.helper.info("Observer: Tour ${tour?.id} has been set")
        titleView?.text = tour?.title
        tour?.subtitle?.let { subtitle ->
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = subtitle
        }
        audioPlayerView?.visibility = View.VISIBLE
    }

    /**
     * Besides text colours, this installs the toolbar as the support action bar without an up
     * arrow, and wires the toolbar icon through navigationUtil only when both the toolbar and the
     * icon view exist.
     */
    fun applyTextColors() {
        titleView?.setTextColor(activity.resolveThemeAttr(R.attr.primaryTextOnSurfaceColor))
        toolbarContainer?.findViewById<TextView>(R.id.toolbar_title)?.setTextColor(activity.resolveThemeAttr(R.attr.primaryTextColor))
        toolbarContainer?.findViewById<TextView>(R.id.toolbar_subtitle)?.setTextColor(activity.resolveThemeAttr(R.attr.primaryTextOnSurfaceColor))
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            if (toolbar != null && toolbarContainer?.findViewById<ImageView>(R.id.toolbar_icon) != null) {
                navigationUtil.setupToolbar(toolbarContainer!!.findViewById(R.id.toolbar_icon))
            }
        }
    }

    /**
     * The anchor is computed asynchronously, so the panel state is set only after several layout
     * passes; panelSet runs only in the non-expanded branch, meaning a call with expanded = true
     * never invokes it.
     */
    fun setupPanelState(
        tourStep: TourStep,
        expanded: Boolean = false,
        panelSet: () -> Unit
    ) {

        calculateSplitAnchor(tourStep.splitAnchor) {
            Logger.helper.info("Setting anchorPoint to $it percent of the available screen")
            slidingPanel!!.setAnchorPoint(it)

            if (expanded) {
                slidingPanel!!.panelState = PanelState.EXPANDED
            } else {
                // Under touch exploration the panel always opens fully, whatever the step's split
                // position, and the controls' content description announces the expanded state.
                if (activity.isTouchExplorationEnabled()) {
                    slidingPanel!!.panelState = PanelState.EXPANDED
                    activity.findViewById<View>(R.id.controls_layout).contentDescription = String.format(activity.resources.getString(R.string.tour_showing_panel), activity.resources.getString(R.string.tour_panel_expanded))
                } else {
                    // A splitPosition outside these three cases leaves the panel state as it was.
                    when (tourStep.splitPosition) {
                        SplitPosition.GONE -> slidingPanel!!.panelState = PanelState.COLLAPSED
                        SplitPosition.FULL -> slidingPanel!!.panelState = PanelState.EXPANDED
                        SplitPosition.SPLIT -> slidingPanel!!.panelState = PanelState.ANCHORED
                        else -> {}
                    }
                }
                panelSet()
            }
        }
    }

    /**
     * Converts the step's image aspect (height over width) into the fraction of available height
     * the image takes at full width. Example: no anchor, width 1080, height 1800 gives 0.5625 *
     * 1080 / 1800 = 0.3375; an anchor of 1.5 gives 0.9, above 0.75, so the 16:9 ratio 1080 * 9/16
     * / 1800 = 0.3375 is used instead.
     */
    private fun calculateSplitAnchor(splitAnchor: Double?, calculationFinished: (Float) -> Unit) {
        // Without a split anchor, expect a 16:9 picture with maximum width
        val imgAspect = splitAnchor ?: (9.0 / 16.0)
        measureLayout { layoutWidth, layoutHeight ->
            val split = (imgAspect * layoutWidth / layoutHeight).toFloat()
            if (split > 3.0 / 4.0) {
                //we reached maximum split ratio
                val maximalHeightRatio = (layoutWidth * 9.0 / 16.0 / layoutHeight).toFloat()
                calculationFinished(maximalHeightRatio)
            } else {
                calculationFinished(split)
            }
        }
    }

    /**
     * stepCount holds the overlay height in pixels stored by updateOverlayHeight, so an anchored
     * panel gets a container exactly that tall; any other settled state wraps content. The
     * LinearLayout params only fit while the container's parent is a LinearLayout.
     */
    fun adaptFragmentHeight(panelState: PanelState) {
        Logger.helper.info("adaptFragmentHeight: $panelState to height: ${tourViewModel.stepCount}")
        when (panelState) {
            PanelState.ANCHORED -> {
                if (tourViewModel.stepCount > 0) {
                    mediaContentContainer?.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        tourViewModel.stepCount
                    )
                }
            }
            PanelState.DRAGGING -> {
                //do not change anything while dragging
            }
            else -> {
                mediaContentContainer?.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    /**
     * Each step posts the next one to a different view, so computeAvailableHeight runs only after
     * the header, the audio player layout and the player view have each had their queued work
     * processed and their heights are measured.
     */
    private fun measureLayout(returnMetrics: (Double, Double) -> Unit) {
        // The views are not rendered on logical creation of the activity, so we need to wait for them in several steps
        // Getting the correct height requires known media overlay height and title overlay height
        activity.findViewById<View>(R.id.header).post {
            measureMediaOverlay(returnMetrics)
        }
    }

    private fun measureMediaOverlay(returnMetrics: (Double, Double) -> Unit) {
        activity.findViewById<LinearLayout>(R.id.list_audio_player_layout).post {
            measureTitleOverlay(returnMetrics)
        }
    }

    private fun measureTitleOverlay(returnMetrics: (Double, Double) -> Unit) {
        // We are sure the audio player is initialized at this point, but to ignore warnings, we are still safe to null
        audioPlayerView?.post {
            computeAvailableHeight(returnMetrics)
        }
    }

    /**
     * Available height is the window height minus the audio player and header heights, and on API
     * 30+ minus the status bar too. Example: a 2400 px window, 200 px player, 300 px header and 80
     * px status bar leave 1820 px, while the width is passed on unchanged.
     */
    private fun computeAvailableHeight(returnMetrics: (Double, Double) -> Unit) {
        // Get titleOverlay height
        val titleOverlayHeight: Int = audioPlayerView!!.height

        // get mediaContentOverlay layout
        val mediaContentOverlay = activity.findViewById<View>(R.id.header)
        val mediaContentOverlayHeight: Int = mediaContentOverlay.height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Get status bar height
            val statusBarHeight =
                with(activity.resources.getIdentifier("status_bar_height", "dimen", "android")) {
                    if (this > 0) activity.resources.getDimensionPixelSize(this) else 0
                }

            // Calculate screenHeight
            val metrics = activity.windowManager.currentWindowMetrics

            val screenWidth = metrics.bounds.width().toDouble()
            val screenHeightRaw = metrics.bounds.height().toDouble()
            val screenHeight =
                screenHeightRaw - titleOverlayHeight - mediaContentOverlayHeight - statusBarHeight
            returnMetrics(screenWidth, screenHeight)
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val screenWidth = metrics.widthPixels.toDouble()
            val screenHeight = metrics.heightPixels.toDouble() - titleOverlayHeight - mediaContentOverlayHeight
            returnMetrics(screenWidth, screenHeight)
        }
    }

    override fun onImageClicked(
        image: ImageContent,
        galleryId: Int,
        cameraResultDisplayer: POIDetailActivity.CameraResultDisplayer
    ) {
    }

    /**
     * The player is reset and its controls hidden before the step moves, so audio from the old
     * step does not continue; the focus event lets accessibility services announce the new status
     * text.
     */
    override fun next() {
        Logger.helper.info("next()")
        audioController.resetPlayer()
        setAudioControlsVisible(false)
        tourViewModel.moveStep(true)
        activity.findViewById<TextView>(R.id.status_text).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun previous() {
        audioController.resetPlayer()
        setAudioControlsVisible(false)
        tourViewModel.moveStep(false)
        activity.findViewById<TextView>(R.id.status_text).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * The flag is raised before requesting permission so that the location fix arriving after
     * onPermissionGranted moves the map to the user.
     */
    private fun onMoreClicked(view: View?) {
        isPanelExpandedRequested = true
        locationPermissionUtil.requestPermission(this)
    }

    /**
     * Advances the tour only when navigation returns RESULT_OK with ARG_ARRIVED_AT_DESTINATION
     * true and the current step is an ARROW or LINE step; any other result is ignored.
     */
    private fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val arrivedAtDestination = data.getBooleanExtra("ARG_ARRIVED_AT_DESTINATION", false)
                if (arrivedAtDestination){
                    val type = tourViewModel.selectedStepLiveData.value?.type
                    if (type == TourStepType.ARROW || type == TourStepType.LINE) {
                        next()
                    }
                }
            }
        }
    }

    /**
     * The fragment is reused when one with the tag already exists, and the back stack entry is
     * added only when it is not yet added, so repeated selections do not stack entries.
     */
    private fun showMediaContent(currentTourStep: TourStep, isQuizHandler: Boolean, quizSessionManager: TourQuizManager) {
        activity.findViewById<View>(R.id.choose_poi_button)?.visibility = View.GONE
        mediaContentContainer?.visibility = View.VISIBLE
        if (!activity.isTouchExplorationEnabled()) {
            mapOverlayImage?.visibility = View.VISIBLE
        }

        val fragment = getOrCreateMediaContentFragment(currentTourStep, quizSessionManager)

        mediaContentFragment = fragment
        fragment.mediaContentFeedback = this

        // The observer is attached before content is set up, so the playerVisible change caused by
        // setupFragmentContent is caught.
        observeFragmentLoaded(fragment)
        // The activity must implement ExternalAudioPlayerFeedback, and also
        // QuizHandlerInIxroVio when isQuizHandler is true. Otherwise these casts throw
        // ClassCastException.
        fragment.setExternalAudioPlayerFeedback(activity as MediaContentFragment.ExternalAudioPlayerFeedback)
        if (isQuizHandler){
            fragment.setQuizHandler(activity as MediaContentFragment.QuizHandlerInIxroVio)
        }

        Logger.helper.info("Adding media content Fragment $mediaContentFragment")

        // The let block returns Unit, which is non-null, so the warning path runs only when the
        // container is null.
        this.mediaContentContainer?.let { layout ->
            val fragmentManager = activity.supportFragmentManager
            fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .apply { if (!fragment.isAdded) addToBackStack("MediaContentState") }
                .replace(layout.id, fragment, MEDIA_CONTENT_FRAGMENT_TAG)
                .commit()
            // Forces the commit to complete now, so fragment.view exists for setupFragmentContent
            // and the RecyclerView lookup that follow.
            fragmentManager.executePendingTransactions()
            fragment.setAudioPlayer(audioController)
            // The step's map point is passed as a static map preview alongside the step's media
            // content.
            val content = MapLinkStaticPreviewContent().apply {
                latLng = currentTourStep.mapboxPoint
            }
            fragment.setupFragmentContent(
                currentTourStep.mediaContent,
                null,
                currentTourStep.id,
                content,
                null
            )
            val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.media_contents_list)
            setupContentsList(recyclerView)
        }?:run{
            Logger.helper.warn("No fragment found")
        }

    }

    /**
     * Clearing first keeps one scroll listener even after repeated step selections; it also
     * removes any listener added elsewhere to this list.
     */
    private fun setupContentsList(mediaContentsList: RecyclerView?){
        mediaContentsList?.clearOnScrollListeners()

        mediaContentsList?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling can change the list's content height, so the container height is
                // reapplied for the panel's current state.
                adaptFragmentHeight(slidingPanel!!.panelState)
            }
        })

    }

    /**
     * Looks up the fragment by its tag and only creates one when none is found; a new one gets the
     * step id with the TOUR link type and, when a theme is set, a copy of its filters.
     */
    private fun getOrCreateMediaContentFragment(currentTourStep: TourStep, quizSessionManager: TourQuizManager): MediaContentFragment =
        (activity.supportFragmentManager.findFragmentByTag(MEDIA_CONTENT_FRAGMENT_TAG) as? MediaContentFragment)?.let {
            Logger.helper.info("Reusing fragment")
            it
        } ?: kotlin.run {
            Logger.helper.info("Creating new fragment")
            MediaContentFragment.FACTORY.newInstance(
                Pair(currentTourStep.id, LinkType.TOUR.type),
                isMapLink = false,
                isMediaContentStart = true,
                quizSessionManager,
                currentTheme?.filters?.toCollection(ArrayList())
            )
        }.also {
            mediaContentFragment = it
        }

    /**
     * removeObservers(activity) drops every observer this activity has on playerVisible, so only
     * the newest callback runs even when a fragment is reused.
     */
    private fun observeFragmentLoaded(fragment: MediaContentFragment) {
        //Remove old observers and add new one
        fragment.playerVisible.removeObservers(activity)
        fragment.playerVisible.observe(activity) { isLoading ->
            if (isLoading == true && slidingPanel != null && slidingPanel!!.height > 0) {
                Logger.helper.info("Fragment loaded completely, setting up Activity")
                applyTextColors()
                // Uses the default expanded = false, so the callback below runs once the panel
                // state is set.
                setupPanelState(tourViewModel.selectedStepLiveData.value!!) {
                    //Apply anchor point just as panel is in correct state
                    updatePanelOffset(slidingPanel!!.anchorPoint)
                    adaptFragmentHeight(slidingPanel!!.panelState)
                    updateMapPadding()
                    tourViewModel.selectedStepLiveData.value?.let { currentStep ->
                        mapView!!.flyToTourStep(
                            currentStep,
                            tourViewModel.tourLiveData.value?.zoomLevel,
                            slidingPanel!!.anchorPoint
                        )
                    }
                }
            } else {
                Logger.helper.info("Fragment loaded, but no calculation possible; ${slidingPanel?.height}")
            }
        }
    }

    /**
     * A null list or an unbound map adds no markers.
     */
    fun showTourSteps(tourSteps: List<TourStep>?) {
        tourSteps?.forEach { s ->
            mapView?.let {
                TourStepMarkers.addTourStepMarker(it, s)
            }
        }
    }

    override fun requestLocationPermission(requestLocationPermission: () -> Unit) {
    }

    /**
     * User tracking starts only after the location settings check succeeds, while the one-shot
     * location observer is registered right away.
     */
    override fun onPermissionGranted() {
        Logger.helper.info("Location permission granted")
        locationPermissionUtil.checkLocationSettings {
            val mapView = mapView!!
            TourStepMarkers.initUserPositionTracking(mapView, locationViewModel)
        }
        observeCurrentLocation()
    }

    /**
     * Null locations are skipped and the observer stays registered; the first non-null location
     * triggers the map move and auto-play step, then every observer this activity has on that
     * LiveData is removed.
     */
    private fun observeCurrentLocation() {
        locationViewModel.locationLiveData.observe(activity) { currentLocation ->
           if (currentLocation !=  null){
               if (isPanelExpandedRequested) {
                   Logger.helper.info("observeCurrentLocation(). Setting map location current to: ${currentLocation.latitude}, ${currentLocation.longitude}")
                   mapView!!.flyToLocation(
                       currentLocation.latitude,
                       currentLocation.longitude,
                       tourViewModel.tourLiveData.value?.zoomLevel
                   )
               }
               if (isAutoPlayPending) {
                   tourViewModel.enableNext()
               }
               locationViewModel.locationLiveData.removeObservers(activity)
           }
        }
    }


    /**
     * Permanent denial shows a dialog leading to app settings; otherwise permission is requested
     * again at once.
     */
    override fun onPermissionDenied(isDoNotAskAgainActive: Boolean) {
        if (isDoNotAskAgainActive) {
            activity.apply {
                val errorText = resources.getString(R.string.gps_permission_permanently_denied)
                showAlertDialog(R.string.gps_disabled_title, errorText, true) { _, _ ->
                    openAppSettings(activity)
                }
            }
        } else {
            locationPermissionUtil.requestPermission(this)
        }
    }

    /**
     * afterSelection runs whether or not the fragment was already loaded.
     */
    private fun selectTourStep(selectedTourStep: TourStep, quizSessionManager: TourQuizManager, isQuizHandler: Boolean, afterSelection: () -> Unit) {
        showMediaContent(selectedTourStep, isQuizHandler, quizSessionManager)
        if (mediaContentFragment?.playerVisible?.value == true) {
            //Initial selection might occur too fast for subsequent calls after waiting for fragment to be loaded
            mediaContentFragment?.addItemDecoration()
        }
        afterSelection()
    }

    /**
     * Runs for every drag frame, so the overlay height and map ornaments follow the panel
     * continuously.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        updatePanelOffset(slideOffset)
        updateMapPadding()
    }

    /**
     * The view model is told of every state, including DRAGGING; for the announcement, every state
     * other than EXPANDED and ANCHORED is described as collapsed.
     */
    override fun onPanelStateChanged(
        panel: View?,
        previousState: PanelState?,
        newState: PanelState
    ) {
        adaptFragmentHeight(newState)

        tourViewModel.setSlidingPanelState(newState)
        val description = when (newState) {
            PanelState.EXPANDED -> activity.resources.getString(R.string.tour_panel_expanded)
            PanelState.ANCHORED -> activity.resources.getString(R.string.tour_panel_split)
            else -> activity.resources.getString(R.string.tour_panel_collapsed)
        }
        activity.findViewById<View>(R.id.controls_layout).contentDescription = String.format(activity.resources.getString(R.string.tour_showing_panel), description)
    }

    override fun audioClosed(shouldStop: Boolean) {
    }

    /**
     * Previous, next and fast-forward buttons are always switched together; play/pause is hidden
     * only when show is false, and when show is true it is made visible only if the controller has
     * current content. Example: show = true with no content leaves play/pause as it was.
     */
    fun setAudioControlsVisible(show: Boolean) {
        Logger.helper.info("Called with show: $show")
        audioPlayerView?.let { player ->
            val playPauseButton = player.findViewById<ImageButton>(R.id.exo_play_pause)

            buildList {
                add(player.findViewById<View>(R.id.exo_prev))
                add(player.findViewById<View>(R.id.exo_next))
                add(player.findViewById<View>(R.id.exo_ffwd))
                if(!show) {
                    Logger.helper.info("Hiding play/pause completely")
                    add(playPauseButton)
                } else {
                    if (audioController.getCurrentContent()?.isRunning == true) playPauseButton.visibility = View.VISIBLE
                    else audioController.getCurrentContent()?.let {
                        playPauseButton.visibility = View.VISIBLE
                    }
                }
            }.forEach {
                it.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * A selected step first shows its media, then every step updates its map styling; ARROW and
     * LINE steps are styled by their index among steps of that type. The default
     * quizSessionManager is a new TourQuizManager on each call that omits it.
     */
    fun handleTourStep(
        tourStep: TourStep,
        isQuizHandler: Boolean = false,
        quizSessionManager: TourQuizManager = TourQuizManager(),
        setupFragmentNavigation: () -> Unit
    ) {
        Logger.helper.debug("tourStepAction(): id: ${tourStep.id}, type: ${tourStep.type}, selected: ${tourStep.isTourStepSelected}")
        if(tourStep.isTourStepSelected) {
            selectTourStep(tourStep, quizSessionManager, isQuizHandler, setupFragmentNavigation)
        }
        when (tourStep.type) {
            TourStepType.ARROW -> {
                mapView!!.updateArrowStyle(tourStep.arrowType, tourStep.isTourStepSelected, tourViewModel.indexOfArrowStep(tourStep))
            }
            TourStepType.LINE -> {
                mapView!!.updateArrowStyle(tourStep.arrowType, tourStep.isTourStepSelected, tourViewModel.indexOfLineStep(tourStep))
            }
            TourStepType.START -> {
                // The trailing true is passed only for START steps, so their marker differs from
                // ordinary markers.
                mapView!!.updateMarkerIcon(tourStep.mapboxPoint, tourStep.filterColorName, tourStep.isTourStepSelected, true)
            }
            TourStepType.INVISIBLE -> {
                //not visible
            }
            else -> {
                mapView!!.updateMarkerIcon(tourStep.mapboxPoint, tourStep.filterColorName, tourStep.isTourStepSelected)
            }
        }
    }

    fun finishNavigation() {
        navigationUtil.applyExitTransition()
    }

    fun showNavigationHint() {
        navigationUtil.openOverview()
    }

    /**
     * Only hands the activity to navigationUtil, and showLocationSettings below only clears it
     * again.
     */
    fun openNavigationSettings() {
        this.navigationUtil.setActivity(activity)
    }

    fun showLocationSettings() {
        this.navigationUtil.clearActivity()
    }

    /**
     * Interactive galleries are reported as inactive, so the gallery and link hooks that follow do
     * nothing on this screen.
     */
    override fun isInteractiveGalleryActive() = false
    override fun showInteractiveGalleries(mediaContent: MediaContent) {}

    override fun onPoiLocation(poiLocation: Point) {}

    override fun onLinkListClicked(linkListContentData: LinkListContentData) {}

    /**
     * Links without a target are ignored; the theme-switched flag is reset before the link and its
     * ticket link are handed on.
     */
    override fun onLinkContent(linkContent: LinkContent) {
        linkContent.link?.let {
            Logger.helper.info("onLinkItemMoreClicked(): type: ${it.type}")
            setThemeSwitched(false)
            it.handleLink2(activity, linkContent.metadata.ticketLink)
        }
    }

    override fun onUrlClicked(url: String) {}

    override fun onShareLink(shareLink: String) {}

    override fun onFeedbackRefresh() {}

    /**
     * Auto-play chain: permission is requested, the first location fix calls enableNext,
     * nextEnabled then fires this observer, which opens turn-by-turn navigation from the current
     * location to the next step, and on arrival onActivityResult calls next. The flag is set only
     * after observe, so a value LiveData hands to the new observer at registration finds it still
     * false.
     */
    override fun onFeedbackClosed() {
        tourViewModel.nextEnabled.observe(activity) {
            if (isAutoPlayPending){
                isAutoPlayPending=false
                audioController.resetPlayer()
                val autoPlayDestinationLocation = locationViewModel.getLocationAsStrings()
                val autoPlayEndLocation = tourViewModel.nextStepCoordinates

                if (autoPlayDestinationLocation != null && autoPlayEndLocation!=null) {
                    // Navigation opens only when both the current location and the next step's
                    // coordinates exist; the two are joined with + and passed on.
                    openTurnByTurnNavigation(activity, autoPlayDestinationLocation + autoPlayEndLocation, resultLauncher)
                }

            }

        }
        isAutoPlayPending = true
        locationPermissionUtil.requestPermission(this)

    }
    /**
     * EXPANDED and COLLAPSED use a fixed 48; other states scale the slide offset over the panel
     * height less 37dp. Example: height 1800 px, 37dp = 111 px at density 3, offset 0.3375 gives
     * 0.3375 * 1689 ≈ 570. A missing or unmeasured panel yields a value that updateOverlayHeight
     * rejects.
     */
    fun updatePanelOffset(slideOffset: Float) {
        //do not set offset to 0, as it resets the previous panel height
        val offset = when {
            slidingPanel == null -> 0
            slidingPanel!!.panelState == PanelState.EXPANDED
                    || slidingPanel!!.panelState == PanelState.COLLAPSED -> 48
            slidingPanel!!.height > 0 -> (slideOffset * (slidingPanel!!.height - 37f.dpToPx())).roundToInt()
            else -> -1
        }
        updateOverlayHeight(offset)
    }
    /**
     * Values below 1 are rejected and return false, leaving the map and view model at their
     * earlier height; accepted values go both to the map and to setStepCount.
     */
    fun updateOverlayHeight(overlayHeight: Int): Boolean {
        if (overlayHeight < 1) {
            return false
        }
        mapView!!.overlayHeight = overlayHeight
        tourViewModel.setStepCount(overlayHeight)
        return true
    }

    /**
     * Lifts the map ornaments above the panel overlay: the compass sits stepCount plus 50dp up,
     * the logo stepCount plus 10dp and the overlay image padding stepCount plus 7dp.
     */
    fun updateMapPadding() {
        val mapBoxLogoMarginStart = 10f.dpToPx()
        val mapBoxLogoMarginTop = 7f.dpToPx()
        val mapBoxAttributionMargin = 20f.dpToPx()
        val compassMarginTop = 20f.dpToPx()
        val compassMarginTopPlusMapBoxStartBottomMargin =
            mapBoxAttributionMargin + mapBoxLogoMarginStart + compassMarginTop
        mapView!!.setCompassBottomMargin(
            tourViewModel.stepCount + compassMarginTopPlusMapBoxStartBottomMargin
        )
        mapView!!.setMapboxLogoBottomMargin(tourViewModel.stepCount + mapBoxLogoMarginStart)
        mapOverlayImage!!.setPadding(0, 0, 0, tourViewModel.stepCount + mapBoxLogoMarginTop)
    }



    override fun onGalleryPositionChanged(position: Int) {
        //We don't need to keep track of gallery position
    }

    /**
     * Saves the playing content, or the empty marker when none is playing, so
     * resumeAudioFromBackground can restart it later.
     */
    fun onPauseTour(){
        val currentAudioContent = audioController.getCurrentContent()
        val audioSource = currentAudioContent?.src ?: EMPTY_AUDIO_SRC
        tourViewModel.setAudioSource(audioSource)
        tourViewModel.setAudioContent(currentAudioContent)
        Logger.helper.info("OnPause: ${tourViewModel.audioSource}, ${tourViewModel.audioContent}")
    }

    /**
     * Only records which source is running and does not start or pause playback; a stopped or
     * missing player records the empty marker.
     */
    fun toggleAudioPlayback() {
        val audio = audioController.getCurrentContent()

        val isRunning = audio != null && audio.isRunning
        if (isRunning) {
           tourViewModel.setAudioSource(audio!!.src);
        } else {
            tourViewModel.setAudioSource(EMPTY_AUDIO_SRC);
        }
    }

    /**
     * The player is reset before finishing so audio does not outlive the screen, and the exit
     * transition is applied after finish.
     */
    fun closeTour() {
        audioController.resetPlayer()
        activity.finish()
        finishNavigation()
    }

    /**
     * Replays saved audio only when the controller has lost its content and onPauseTour had
     * recorded a real source; with no saved content nothing happens.
     */
    fun resumeAudioFromBackground(viewUpdateCallback: () -> Unit) {
        if (audioController.getCurrentContent() == null && tourViewModel.audioSource != EMPTY_AUDIO_SRC) {
            tourViewModel.audioContent?.let {
                Logger.helper.info("resumeAudioFromBackground")
                audioController.playContent(it, false)
                viewUpdateCallback()
                setAudioControlsVisible(true)
            }
        }
    }

    /**
     * Forwards the player's running state to the fragment's list row; this does nothing while no
     * fragment exists.
     */
    override fun setItemRunning(recyclerPosition: Int, isRunning: Boolean) {
        mediaContentFragment?.setItemRunning(recyclerPosition, isRunning)
    }

    /**
     * The reason is inserted into the formatted error text, and false is passed for the dialog's
     * flag, whereas the permission dialog passes true.
     */
    fun showErrorDialog(reason: String) {
        activity.apply {
            val errorText = getString(R.string.arrange_error_reason, reason)
            showAlertDialog(R.string.arrange_error_title, errorText, false)
        }
    }

    companion object {
        /**
         * The same tag is used to find the fragment and to register it on replace, which lets
         * reuse work.
         */
        private const val MEDIA_CONTENT_FRAGMENT_TAG = "MEDIA_CONTENT_FRAGMENT_TAG"
        /**
         * Marker meaning that no audio was running, compared by resumeAudioFromBackground.
         */
        private const val EMPTY_AUDIO_SRC = "EMPTY_AUDIO_SRC"
    }

    /**
     * A map tap changes the step through the view model, and the player is reset in its callback
     * so the old step's audio stops.
     */
    override fun onTourStepClicked(id: Int) {
        tourViewModel.changeTourStep(id) {
            audioController.resetPlayer()
        }
    }

}
