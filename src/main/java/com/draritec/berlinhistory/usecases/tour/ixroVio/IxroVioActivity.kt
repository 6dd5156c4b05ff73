/*
 * Runs an interactive map tour as a screen with a map, a sliding panel and an audio player, and
 * acts as the quiz handler and audio-player feedback target for the embedded media fragment.
 * onCreate applies the theme, binds views and registers observers on the view model's LiveData.
 * onResume either loads a fresh tour or rebuilds the in-progress UI, then sets up the map. Tour
 * phase changes (START, TOUR, FINISH) drive which UI is shown: prologue with id input, per-step
 * controls with quiz or plain navigation, or the completion screen. The controller does the map,
 * panel and audio work, and the activity toggles which buttons are shown and what they do.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.commitNow
import app.sidemenu.theme.SideMenuActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.TourStep
import com.mapbox.maps.plugin.scalebar.scalebar
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.databinding.MapPlayerSheetBinding
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.poi.detail.PoiMediaFragment
import app.tour.TourDisplayController
import app.mapview.showSimpleAlert
import app.mapview.LocationPermissionHelper
import app.mapview.bindContext
import app.mapview.defaultLatitude
import app.mapview.defaultLongitude
import app.mapview.getResourceFromAttribute
import app.mapview.showToast

/**
 * Hosts the tour; most behaviour sits in the injected controller, and this class mainly reacts to
 * view-model LiveData by switching button states and fragments.
 */
class IxroVioActivity :
    SideMenuActivity<MapPlayerSheetBinding>(),
    PoiMediaFragment.QuizHandler,
    PoiMediaFragment.ExternalAudioPlayerFeedback {
    /**
     * Obtained through Koin's viewModel delegate, so tour state such as phase, selected step and
     * quiz session lives outside this activity instance.
     */
    private val tourViewModel: IxroVioViewModel by viewModel()
    /**
     * Lazily resolved on first use with the activity, the view model, a new
     * LocationPermissionHelper and the inherited layer theme as parameters; the first access
     * therefore needs layerViewModel to be available.
     */
    private val tourPresenter: TourDisplayController by inject { parametersOf(this, tourViewModel, LocationPermissionHelper(this, this), layerViewModel.currentTheme) }

    /**
     * Both buttons are the audio player's exo_prev/exo_next views, assigned in onCreate before any
     * observer that touches them is registered.
     */
    private lateinit var previous_tour_step: ImageButton
    private lateinit var next_tour_step: ImageButton

    // Named apart on the JVM: the activity already inherits a getThemeResId().
    @get:JvmName("tourThemeResId")
    val themeResId: Int
        get() = tourViewModel.storedTourId

    /**
     * Always reports that nothing is playing.
     */
    override fun isPlaying() = false

    /**
     * Builds the prologue fragment from the current tour's prologue text and thumbnail URL; both
     * are converted with toString() on values that may be null.
     */
    private fun createStartScreen(): TourPrologueFragment = TourPrologueFragment.newInstance(
        tourViewModel.tourLiveData.value?.prologue.toString(),
        tourViewModel.tourLiveData.value
            ?.thumbnail
            ?.thumbnailImage
            ?.url
            .toString()
    )

    /**
     * Disables the scale bar, wires the tour and cover click listeners to the controller, restores
     * the panel for a selected step, and finally loads the map style.
     */
    private fun setupMapView(isStartScreen: Boolean) = with(binding.mapView) {
        scalebar.enabled = false
        binding.mapView.setTourListener(tourPresenter)
        binding.coverView.setOnClickListener(tourPresenter.onMoreClickListener)
        // Without a selected step, panel restoration and the camera flight are skipped entirely;
        // only the style load runs.
        tourViewModel.selectedStepLiveData.value?.let { selectedStep ->
            tourPresenter.setupPanelState(
                selectedStep,
                tourViewModel.slidingPanelState == SlidingUpPanelLayout.PanelState.EXPANDED
            ) {
                // Restores the saved panel state: an anchored panel resizes the overlay for the
                // step count, and an expanded one gets offset 0; any other state is left alone.
                when (tourViewModel.slidingPanelState) {
                    SlidingUpPanelLayout.PanelState.ANCHORED -> tourPresenter.updateOverlayHeight(
                        tourViewModel.stepCount
                    )
                    SlidingUpPanelLayout.PanelState.EXPANDED -> tourPresenter.updatePanelOffset(0f)
                    else -> Unit
                }
                // Runs after the overlay/offset update so the fragment height and the fly-to
                // position use the panel's current state and anchor point.
                tourPresenter.adaptFragmentHeight(binding.slidingPanel.panelState)
                // The tour's zoom level may be null when no tour is loaded; it is passed through
                // as is.
                binding.mapView.flyToTourStep(
                    selectedStep,
                    tourViewModel.tourLiveData.value?.zoomLevel,
                    binding.slidingPanel.anchorPoint
                )
            }
        }
        loadMapStyle(isStartScreen)
    }

    /**
     * Reads the map style URL from the map_style_url attribute of the tour's theme; if the
     * attribute is missing, no style is loaded and the compass is not set up.
     */
    private fun loadMapStyle(isStartScreen: Boolean) {
        // On the start screen the audio controls stay hidden until a step is shown.
        if (isStartScreen) tourPresenter.setAudioControlsVisible(false)
        val array = obtainStyledAttributes(
            themeResId,
            intArrayOf(R.attr.map_style_url)
        )
        // The URL string is read before recycle(), so the asynchronous style callback does not
        // depend on the TypedArray.
        array.getString(0)?.let {
            binding.mapView.mapboxMap.loadStyleUri(it) {
                // Before the tour has started the map shows the default position
                if (tourViewModel.phase == IxroVioViewModel.TourPhase.START) {
                    binding.mapView.moveCamera(defaultLatitude, defaultLongitude)
                }
                binding.mapView.setupCompass()
            }
        }
        // TypedArrays from obtainStyledAttributes must be recycled once read.
        array.recycle()
    }

    /**
     * Shows a step only during the TOUR phase; selections during START or FINISH, and null
     * selections, are logged but not displayed.
     */
    private fun observeCurrentTourStep() {
        Logger.helper.log("observeCurrentTourStep")
        tourViewModel.selectedStepLiveData.observe(this) { selectedTourStep: TourStep? ->
            Logger.helper.log("Tourstep selected: ${selectedTourStep?.id}")
            if (tourViewModel.phase == IxroVioViewModel.TourPhase.TOUR &&
                selectedTourStep != null
            ) {
                displayStep(selectedTourStep)
            }
        }
    }

    /**
     * Forwards every tour emission to the controller; the points counter is shown only when the
     * tour counts points.
     */
    private fun observeTour() = tourViewModel.tourLiveData.observe(this) {
        tourPresenter.onTourChanged(it)
        if (it?.countPoints == true) {
            with(binding.header) {
                countIcon.visibility = View.VISIBLE
                countText.visibility = View.VISIBLE
                // Points are formatted as a plain decimal number, e.g. 12 becomes "12".
                tourViewModel.pointsLiveData.observe(this@IxroVioActivity) { points ->
                    countText.text = String.format("%d", points)
                }
            }
        }
    }

    /**
     * Despite its name, observes the error LiveData and shows each error in the controller's
     * dialog.
     */
    private fun observeTourTitle() = tourViewModel.errorLiveData.observe(this) {
        tourPresenter.showErrorDialog(it)
    }

    /**
     * A null value is ignored. true in START begins the tour; otherwise a FINISH phase shows the
     * finished UI whatever the value is.
     */
    private fun observeTourState() = tourViewModel.tourActive.observe(this) {
        it?.let {
            if (it && tourViewModel.phase == IxroVioViewModel.TourPhase.START) {
                Logger.helper.log("Tour started")
                startTour()
            } else if (tourViewModel.phase == IxroVioViewModel.TourPhase.FINISH) {
                Logger.helper.log("Tour ended")
                showToast(getString(R.string.final_goodbye))
                // Hides the cover, locks the panel into its finished layout, and replaces the
                // container contents with the completion fragment.
                binding.coverView.visibility = View.GONE
                showFinishedState()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, createCompletionFragment())
                    .commit()
            }
        }
    }

    /**
     * When previous navigation becomes enabled, shows the tour-start hint as an application-level
     * toast.
     */
    private fun observeDialogRequest() = tourViewModel.previousEnabled.observe(this) {
            Logger.helper.log("Should show dialog now")
            if (it) application.showToast(getString(R.string.init_tour_hint))
    }

    /**
     * Each new step list is handed to the controller to draw the tour steps.
     */
    private fun observeVisitedSteps() =
        tourViewModel.stepsLiveData.observe(this) {
            Logger.helper.log("Last visited step ${tourViewModel.currentStepId}")
            tourPresenter.showTourSteps(it)
        }

    /**
     * true maps to the success texts; false and null both map to the failure texts.
     */
    private fun observeResultMessage() = tourViewModel.uploadResult.observe(this) {
        val (titleId, messageId) = if (it == true) {
            R.string.dialog_title_success to R.string.feedback_upload_success
        } else {
            R.string.dialog_title_failure to R.string.feedback_upload_failure
        }
        showSimpleAlert(titleId, messageId)
    }

    /**
     * Switches from the prologue to step mode: controls shown, panel anchored, fragment container
     * hidden but still taking layout space, the player's next button disabled until a step is
     * shown.
     */
    private fun prepareTourViews() = with(Logger.helper) {
        log("Prepare interactive tour views")
        with(binding) {
            controlsLayout.visibility = View.VISIBLE
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            fragmentContainer.visibility = View.INVISIBLE
            findViewById<View>(R.id.exo_next).isEnabled = false
            // If a step is already selected it is shown now; otherwise showing waits for the
            // selected-step observer.
            tourViewModel.selectedStepLiveData.value?.let { displayStep(it) }
        }
    }

    /**
     * Rebuilds step mode after onResume for a tour already in progress; without a selected step
     * nothing is rebuilt and only a warning is logged.
     */
    private fun resumeTourUi() = with(Logger.helper) {
        if (tourViewModel.selectedStepLiveData.value != null) {
            log("Resuming Tour UI")
            prepareTourViews()
            tourPresenter.updateMapPadding()
            tourPresenter.mediaContentFragment?.addItemDecoration()
        }
        if (tourViewModel.selectedStepLiveData.value == null) {
            warn("Resuming tour without TourStep is stupid, Crash ahead")
        }
    }

    /**
     * Final layout: controls hidden, panel expanded and fixed so it can't be dragged, audio
     * controls off, and the header title re-laid out to sit vertically centred.
     */
    private fun showFinishedState() = with(binding) {
        controlsLayout.visibility = View.GONE

        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        slidingPanel.setTouchEnabled(false)

        tourPresenter.setAudioControlsVisible(false)
        with(header) {
            title.text = resources.getString(R.string.text_externa_step_title)
            subtitle.visibility = View.GONE
            // New WRAP_CONTENT params replace any earlier rules on the title, leaving only
            // CENTER_VERTICAL; the vertical padding is cleared to match.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            title.layoutParams = params
            title.setPadding(
                title.paddingLeft,
                0,
                title.paddingRight,
                0
            )
        }
        previous_tour_step.visibility = View.GONE
        next_tour_step.visibility = View.GONE
        // The left player control is reused as the "back to map" button, which ends the activity
        // and then tells the controller to finish navigation.
        findViewById<TextView>(R.id.left_player_control_id)
            .also {
                it.isEnabled = true
                it.visibility = View.VISIBLE
                it.text = it.resources.getString(R.string.back_to_map_text)
                it.setOnClickListener {
                    finish()
                    tourPresenter.finishNavigation()
                }
            }
    }

    /**
     * Called by the controller once a step has been handled; shows the step title and controls,
     * then chooses quiz or plain mode.
     */
    private fun showStepDetails(tourStep: TourStep) {
        binding.statusText?.bindContext(this)
        binding.statusText.text = tourViewModel.selectedStepLiveData.value?.title

        next_tour_step.isEnabled = true
        previous_tour_step.visibility = View.VISIBLE

        binding.audioControls.root.visibility = View.GONE
        binding.controlsLayout.visibility = View.VISIBLE
        // The audio controls are shown only if the step has audio; an empty list keeps them
        // hidden.
        tourPresenter.setAudioControlsVisible(tourStep.audios.isNotEmpty())

        // Quiz mode applies only when the step has quiz content and the session has no answer yet;
        // an answered quiz falls through to plain mode.
        if (tourStep.quizContents.isNotEmpty() &&
            !tourViewModel.quizSession.isAnswered
        ) {
            showQuizState(tourStep)
        } else {
            showPlainStepState(tourStep)
        }

        // Steps without audio get a click listener that moves the controller back; steps with
        // audio keep the button's existing listener.
        if (tourStep.audios.isEmpty()) {
            previous_tour_step.setOnClickListener { tourPresenter.previous() }
        }
    }

    /**
     * Hides previous/next and turns the left control into a disabled "submit" button; it is
     * enabled later through setEnabled.
     */
    private fun showQuizState(step: TourStep) {
        previous_tour_step.visibility = View.GONE
        next_tour_step.visibility = View.GONE

        findViewById<TextView>(R.id.left_player_control_id).apply {
            visibility = View.VISIBLE
            isEnabled = false
            text = resources.getString(R.string.submit_answer_text)
            background = ContextCompat.getDrawable(context, R.drawable.button_background_main2_selector)
            setOnClickListener {
                // The click does something only when the container holds a PoiMediaFragment; any
                // other fragment makes the button do nothing.
                if (supportFragmentManager.findFragmentById(R.id.fragment_container) is PoiMediaFragment) {
                    // The listener receives the evaluation state, an optional hint and optional
                    // points, and shows them in the result dialog.
                    tourViewModel.quizSession.addResultListener {
                            evaluationDialogState: EvaluationDialogState,
                            hint: String?,
                            points: Int?,
                        ->
                        showEvaluationDialog(evaluationDialogState, hint, points) {
                            // After dismissal the points are refreshed and the media list is
                            // scrolled to the first quiz item's position, which may be null.
                            tourViewModel.refreshPoints()
                            tourPresenter.mediaContentFragment?.let {
                                val scrollPosition =
                                    tourViewModel.selectedStepLiveData.value?.quizContents?.get(0)?.position
                                it.scrollToPosition(scrollPosition)
                            }
                            // A wrong or partly right hint leaves quiz mode active so the user can
                            // answer again; any other result switches to plain navigation with the
                            // submit button disabled.
                            if (evaluationDialogState != EvaluationDialogState.HINT_WRONG &&
                                evaluationDialogState != EvaluationDialogState.HINT_PARTLY_RIGHT
                            ) {
                                showPlainStepState(step)
                                this.findViewById<TextView>(R.id.left_player_control_id).isEnabled = false
                                previous_tour_step.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Plain navigation: hides the left control; previous is disabled on the first step and gets
     * the borderless background there.
     */
    private fun showPlainStepState(step: TourStep) {
        findViewById<TextView>(R.id.left_player_control_id).visibility = View.GONE
        previous_tour_step.apply {
            visibility = View.VISIBLE
            isEnabled = !tourViewModel.isOnFirstStep()
            val attr =
                if (tourViewModel.isOnFirstStep()) R.attr.selectableItemBackgroundBorderless else R.attr.selectableItemBackground
            // The theme attribute is resolved to a drawable id; index 0 of the lookup result is
            // read with 0 as fallback.
            getResourceFromAttribute(this@IxroVioActivity, attr) {
                val id = getResourceId(0, 0)
                background = ContextCompat.getDrawable(this@IxroVioActivity, id)
            }
        }
        next_tour_step.apply {
            isEnabled = true
            visibility = View.VISIBLE
            // Only audio-less steps set a next listener here, as in showStepDetails.
            if (step.audios.isEmpty()) {
                setOnClickListener { tourPresenter.next() }
            }
        }
    }

    /**
     * Prepares the prologue's id input: expanded panel, player prev/next and audio controls
     * hidden, and the left control as the confirm button.
     */
    private fun setupHintInput() = with(binding.slidingPanel) {
        panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        binding.audioPlayer.findViewById<ImageButton>(R.id.exo_prev).visibility = View.GONE
        binding.audioPlayer.findViewById<ImageButton>(R.id.exo_next).visibility = View.GONE
        val text = this@IxroVioActivity.findViewById<EditText>(R.id.title_input)
        tourPresenter.setAudioControlsVisible(false)
        this@IxroVioActivity.findViewById<TextView>(R.id.left_player_control_id)
            .also { button ->
                button.isEnabled = !tourViewModel.currentTourId.isNullOrBlank()
                button.setOnClickListener {
                    // The typed text becomes the current tour id as is, without trimming.
                    tourViewModel.currentTourId = text.text.toString()

                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(button.windowToken, 0)
                    // Step mode is built 500 ms after the keyboard is hidden; postDelayed on the
                    // panel runs it on the UI thread.
                    postDelayed({ prepareTourViews() }, 500L)
                }
            }
        text.setText(SpannableStringBuilder(tourViewModel.currentTourId.orEmpty()))
        text.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                // Keeps the confirm button in step with the input: blank or whitespace-only text
                // disables it.
                override fun afterTextChanged(s: Editable?) {
                    this@IxroVioActivity.findViewById<TextView>(R.id.left_player_control_id).isEnabled = !s.isNullOrBlank()
                }
            }
        )
    }

    /**
     * Shows a dialog that can't be cancelled, with a result title and colour, then hint, points or
     * nothing; onDismiss runs only from the next button, after dismiss().
     */
    private fun showEvaluationDialog(
        dialogState: EvaluationDialogState,
        hint: String?,
        points: Int?,
        onDismiss: () -> Unit,
    ) {
        val quizResultDialog =
            Dialog(this).apply {
                setCancelable(false)
                setContentView(R.layout.quiz_result_dialog)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The title and its colour use the same three-way grouping: partly right, right,
                // or wrong; the FINISHED and HINT variants share a group.
                findViewById<TextView>(R.id.result_dialog_title).text =
                    when (dialogState) {
                        EvaluationDialogState.FINISHED_PARTLY_RIGHT,
                        EvaluationDialogState.HINT_PARTLY_RIGHT,
                        -> {
                            resources.getString(R.string.quiz_partly_right_message)
                        }
                        EvaluationDialogState.FINISHED_RIGHT -> {
                            resources.getString(R.string.quiz_right_message)
                        }
                        EvaluationDialogState.FINISHED_WRONG,
                        EvaluationDialogState.HINT_WRONG,
                        -> {
                            resources.getString(R.string.quiz_wrong_message)
                        }
                    }
                findViewById<TextView>(R.id.result_dialog_title).setTextColor(
                    ContextCompat.getColor(
                        this@IxroVioActivity,
                        when (dialogState) {
                            EvaluationDialogState.FINISHED_PARTLY_RIGHT,
                            EvaluationDialogState.HINT_PARTLY_RIGHT,
                            -> {
                                R.color.partially_right_color
                            }
                            EvaluationDialogState.FINISHED_RIGHT -> {
                                R.color.correct_color
                            }
                            EvaluationDialogState.FINISHED_WRONG,
                            EvaluationDialogState.HINT_WRONG,
                            -> {
                                R.color.wrong_color
                            }
                        }
                    )
                )
                findViewById<TextView>(R.id.result_dialog_message).apply {
                    // HINT states show the hint text. Otherwise a points-counting tour shows a
                    // plural string, e.g. points 3 selects the "other" form with 3 inserted, while
                    // null points set no text. A tour that doesn't count points hides the message.
                    if (dialogState == EvaluationDialogState.HINT_WRONG ||
                        dialogState == EvaluationDialogState.HINT_PARTLY_RIGHT
                    ) {
                        text = hint
                    } else if (tourViewModel.tourLiveData.value?.countPoints == true) {
                        text =
                            points?.let {
                                resources.getQuantityString(
                                    R.plurals.quiz_exp_points_text,
                                    it,
                                    it
                                )
                            }
                    } else {
                        this.visibility = View.GONE
                    }
                }
                findViewById<Button>(R.id.result_next_button).setOnClickListener {
                    dismiss()
                    onDismiss()
                }
            }
        quizResultDialog.show()
    }

    /**
     * Removes the cover, adds the prologue fragment, then sets up the id input and hides the audio
     * controls.
     */
    private fun startTour() = with(binding) {
        coverView.visibility = View.GONE
        supportFragmentManager.beginTransaction()
        // commitNow runs the transaction before returning, so the prologue fragment is attached
        // when setupHintInput looks up views by id.
        supportFragmentManager.commitNow {
            setReorderingAllowed(true)
            add(R.id.fragment_container, createStartScreen())
        }
        setupHintInput()
        audioControls.root.visibility = View.GONE
    }

    /**
     * Passes the step and quiz session to the controller, which calls back to showStepDetails once
     * the step is handled.
     */
    private fun displayStep(tourStep: TourStep) {
        tourPresenter.handleTourStep(tourStep, true, tourViewModel.quizSession) { showStepDetails(tourStep) }
    }

    /**
     * Builds the completion screen from the tour id (empty if null), final feedback, the quiz
     * session's right/total answer counts and points, and the congratulation message.
     */
    private fun createCompletionFragment() =
        FinalFeedbackFragment.newInstance(
            tourViewModel.currentTourId.orEmpty(),
            tourViewModel.getFinalFeedback(),
            tourViewModel.quizSession.rightAnswerCount,
            tourViewModel.quizSession.totalAnswerCount,
            tourViewModel.quizSession.pointCount,
            tourViewModel.getCongratulationMessage()
        )

    /**
     * The playback title is the view model's audio source.
     */
    override fun getPlaybackTitle(): String = tourViewModel.audioSource

    /**
     * Lets the media fragment enable or disable the left player control, which is the submit
     * button during quiz mode.
     */
    override fun setEnabled(isEnabled: Boolean) {
        findViewById<TextView>(R.id.left_player_control_id).isEnabled = isEnabled
    }

    /**
     * Rebinds the player view to the service's current player, which may be null, and to the
     * controller's audio callback.
     */
    override fun showAudioUnavailable() {
        // Update the player and the callback
        binding.audioPlayer.player = audioService?.player
        binding.audioPlayer.setUIControlCallBack(tourPresenter.audioController)
    }

    /**
     * Once the audio service is bound, hands it to the audio controller and binds the player view;
     * controls are hidden if the controller still has no service.
     */
    override fun onServiceReady() {
        super.onServiceReady()
        Logger.helper.log("On audio service Bound")
        tourPresenter.audioController.setService(audioService)
        binding.audioPlayer.player = audioService?.player
        binding.audioPlayer.setUIControlCallBack(tourPresenter.audioController)
        if (tourPresenter.audioController.getService() == null) tourPresenter.setAudioControlsVisible(false)
        // If background audio can't be resumed, the fallback rebinds the player view through
        // showAudioUnavailable.
        tourPresenter.resumeAudioFromBackground { showAudioUnavailable() }
    }

    /**
     * The returned lambda ignores its inflater argument and uses the activity's layoutInflater.
     */
    override fun inflateBinding(): (LayoutInflater) -> MapPlayerSheetBinding = { MapPlayerSheetBinding.inflate(layoutInflater) }

    /**
     * Closing the tour always happens before the default back handling; the closed-tour toast
     * shows only during the TOUR phase.
     */
    override fun onBackPressed() {
        tourPresenter.closeTour()
        if (tourViewModel.phase == IxroVioViewModel.TourPhase.TOUR) {
            showToast(getString(R.string.tour_closed_message))
        }
        super.onBackPressed()
    }

    /**
     * The theme must be set before super.onCreate so views inflated afterwards use it;
     * requireNotNull throws if the binding is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(themeResId)
        super.onCreate(savedInstanceState)
        setContentView(requireNotNull(binding).root)
        tourPresenter.openNavigationSettings()
        tourPresenter.bindViews(binding.root)

        // Both buttons are looked up before the observers are registered, because observer
        // callbacks use these lateinit fields.
        previous_tour_step =
            binding.audioPlayer.findViewById(R.id.exo_prev)
        next_tour_step =
            binding.audioPlayer.findViewById(R.id.exo_next)

        // LiveData delivers to these observers only once the activity is started, so all of them
        // are registered before the first onResume work.
        observeTour()
        observeTourState()
        observeVisitedSteps()
        observeCurrentTourStep()
        observeResultMessage()
        observeTourTitle()
        observeDialogRequest()
    }

    /**
     * Playback is toggled and location settings are shown after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        tourPresenter.toggleAudioPlayback()
        tourPresenter.showLocationSettings()
    }

    /**
     * The home button shows the navigation hint and then goes through the same close path as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
        tourPresenter.showNavigationHint()
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    /**
     * Saves tour state and removes the panel listener; onResume adds it again, so the listener is
     * never registered twice.
     */
    override fun onPause() {
        super.onPause()

        tourViewModel.saveTourState()
        binding.slidingPanel.removePanelSlideListener(tourPresenter)
        tourPresenter.onPauseTour()
    }

    /**
     * Decides between a new tour and a resumed one, then sets up the map and reattaches the panel
     * listener.
     */
    override fun onResume() = with(Logger.helper) {
        super.onResume()
        log("onResume()")

        tourPresenter.openNavigationSettings()
        // The ARG_TOUR_ID extra is required: a missing or non-Int value makes the cast throw.
        val tourId: Int = (intent?.extras?.getSerializable("ARG_TOUR_ID") as Int)

        tourPresenter.applyTextColors()

        // A fresh load happens when there is no tour, the tour isn't active (false or null), or
        // the phase is still START; e.g. an active tour in TOUR phase resumes instead.
        val isStartScreen = if (tourViewModel.tourLiveData.value == null ||
            tourViewModel.tourActive.value != true ||
            tourViewModel.phase == IxroVioViewModel.TourPhase.START
        ) {
            log("Starting new tour")
            tourViewModel.loadTour(tourId, true)
            true
        } else {
            log("Tour already started, resuming")
            resumeTourUi()
            false
        }
        // setupMapView runs after the branch so a fresh load gets the start-screen map handling.
        setupMapView(isStartScreen)
        binding.slidingPanel.addPanelSlideListener(tourPresenter)
    }

    /**
     * Location settings are shown each time the activity stops, not only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        tourPresenter.showLocationSettings()
    }
}
