package app.tour

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.LocalDataRepository
import logging.Logger
import app.mapview.PinResources
import app.network.ContentRepository
import com.draritec.berlinhistory.data.model.AudioContent
import com.draritec.berlinhistory.data.model.Metadata
import com.draritec.berlinhistory.data.model.TextContent
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourState
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.data.model.TourStepType
import com.draritec.berlinhistory.data.model.TourType
import com.draritec.berlinhistory.data.model.UNDEFINED_STEP_ID
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.koin.core.component.KoinComponent

/**
 * Base for tour view models. Holds data and representation logic common to
 * all types of tour.
 */
abstract class TourViewModel(
        application: Application,
        private val remoteRepository: ContentRepository,
        private val localRepository: LocalDataRepository
) : AndroidViewModel(application), KoinComponent {

    /** live data for the currently active tour */
    val tourLiveData = MutableLiveData<Tour>()
    /** live data for tour active state */
    val tourActive = MutableLiveData<Boolean>(null)
    /** live data for the steps of the currently active tour */
    val stepsLiveData = MutableLiveData<List<TourStep>?>()
    /** live data for the currently selected tour step */
    val selectedStepLiveData = MutableLiveData<TourStep?>()
    /** error state */
    val errorLiveData = MutableLiveData<String>()

    private var stepList: List<TourStep>? = null
    private var audio: AudioContent? = null
    private var skip: Boolean = false
    private var autoplayAudio: Boolean = false
    private var count: Int = 0
    lateinit var tourState: TourState

    /**
     * -1 means no index yet; isOnFirstStep then falls back to tourState.
     */
    private var currentStepIndex = -1
    val previousEnabled = MutableLiveData(false)
    val nextEnabled = MutableLiveData(false)
    private var stepId: Int = -1

    /** audio source */
    private var source = "EMPTY_AUDIO_SRC"
    /** panel state */
    private var panelState: SlidingUpPanelLayout.PanelState = SlidingUpPanelLayout.PanelState.HIDDEN
    /** theme id by selected tour */
    private var themeId: Int = PinResources.resolveThemeStyle(localRepository.getThemeId())

    val slidingPanelState: SlidingUpPanelLayout.PanelState get() = panelState

    fun isSkipTracking(): Boolean { return skip }

    val tourSteps: List<TourStep>? get() = stepList

    val audioContent: AudioContent? get() = audio

    val audioSource: String get() = source

    val stepCount: Int get() = count

    val storedTourId: Int get() = themeId

    val themeResId: Int get() = themeId

    val currentStepId: Int get() = stepId

    val visitedStepIds: MutableSet<Int> get() {
        // Keeps ids in step-list order.
        val visitedStepIds = LinkedHashSet<Int>() // preserve sequence of insert

        // map tour steps to (distinct) ids
        stepList?.forEach { tourStep -> if (tourStep.isTourStepVisited) visitedStepIds.add(tourStep.id) }

        return visitedStepIds
    }

    fun changeTourStep(tourStepId: Int, changingTourStep: () -> Unit) {
        if (tourLiveData.value?.type == TourType.INTERACTIVE) {
            // Interactive tours only allow jumping to steps that have already been visited; any
            // other id is ignored.
            if (!visitedStepIds.contains(tourStepId)) {
                return
            }
        }

        changingTourStep()
        val selectedStep = stepsLiveData.value?.find { it -> it.id == tourStepId }
        // If the id is not in the list, null is selected. The previous step is still deselected
        // and marked visited.
        selectTourStep(selectedStep, false)

    }

    open fun isOnFirstStep(): Boolean {
        if (currentStepIndex != -1) {
            return currentStepIndex == 0
        } else {
            // With no index known yet, the state decides. The tour is on its first step if nothing
            // is visited and a current step is set, or if the last visited POI is the current
            // step.
            return tourState.visitedPois.isEmpty() && tourState.currentStepId != -1
                    || tourState.visitedPois.isNotEmpty() && tourState.visitedPois.last() == tourState.currentStepId
        }
    }
    fun enableNext() {
        nextEnabled.value = true
    }

    fun moveStep(isNextStep: Boolean) {
        Logger.helper.info("moveTourStepPosition(): isNextStep: $isNextStep")

        if (canMoveStep(isNextStep)) {
            currentStepIndex =
                    if (isNextStep) currentStepIndex + 1 else currentStepIndex - 1
            selectTourStep(stepsLiveData.value?.get(currentStepIndex), true)
        } else {
            // Reached whenever no step exists in the requested direction, including moving back
            // from index 0. This throws if no tour has been published.
            remoteRepository.clearTourSteps(tourLiveData.value!!.id)
            clearTourState()
            onTourFinished()
        }
    }

    abstract fun onTourFinished()

    fun resetTour() {
        // Visited flags live on the step objects themselves, so they are cleared before the list
        // is dropped.
        stepList?.forEach { it ->
            it.isTourStepVisited = false
        }
        tourActive.value = false
        selectedStepLiveData.value = null
        stepsLiveData.value = emptyList()
        stepList = null
    }

    private fun clearTourState() {
        tourState.reset()
        localRepository.deleteTourState(tourLiveData.value!!.id)
    }

    open fun resumeTour() {
        val tourStepId = tourState.currentStepId
        Logger.helper.info("startTour():  Resuming from state, trying to load: $tourStepId")

        // the step marks come from the state: the steps it lists are visited, none is selected yet
        stepList?.forEach { it.isTourStepSelected = false; it.isTourStepVisited = tourState.visitedPois.contains(it.id) }
        // check for a stored tour step selection
        val step = stepList?.find {it -> it.id == tourStepId}
        this.selectTourStep(step, false)

        // The selected value may be a copy with extra texts, so it is mapped back to the list
        // entry by id before indexOf; otherwise the index would be -1.
        currentStepIndex = stepsLiveData.value?.indexOf(findStepInList(selectedStepLiveData.value)) ?: -1
        stepId = tourState.currentStepId
    }

    fun selectTourStep(tourStep: TourStep?, audioAutoplay: Boolean) {
        Logger.helper.debug("selectTourStep(): id: ${tourStep?.id} pos: ${tourStep?.position}, " +
                "type: ${tourStep?.type} ")

        // deselect previously selected tour step
        selectedStepLiveData.value?.isTourStepSelected = false
        // mark visited tour step
        selectedStepLiveData.value?.isTourStepVisited = true
        // the selected value may be a copy (withTurnByTurnText): its list entry changes too
        findStepInList(selectedStepLiveData.value)?.apply { isTourStepSelected = false; isTourStepVisited = true }
        // notify observers of the changed previous step
        selectedStepLiveData.value = selectedStepLiveData.value

        // select new tour step
        tourStep?.isTourStepSelected = true
        tourStep?.let {
            stepId = it.id
        }

        onStepSelected(tourStep)

        autoplayAudio = audioAutoplay

        selectedStepLiveData.value = tourStep?.withTurnByTurnText()
        // Uses the original step rather than the copy published above. A step not in the list
        // gives -1, and a missing list gives 0.
        currentStepIndex = stepsLiveData.value?.indexOf(tourStep) ?: 0

    }

    fun setCurrentStepIndex(index: Int) {
        currentStepIndex = index
    }

    fun setAudioContent(audioContent: AudioContent?) {
        audio = audioContent
    }

    fun setAudioSource(src: String) {
        source = src
    }

    fun setStepCount(stepSize: Int) {
        count = stepSize
    }

    fun setSlidingPanelState(state: SlidingUpPanelLayout.PanelState) {
        panelState = state
    }

    fun setSkipTracking(isSkip: Boolean) {
        skip = isSkip
    }

    private fun applyTourState(tour: Tour, stateSet: () -> Unit) {
        var storedState: TourState? = localRepository.loadTourState(tour.id)

        // A stored state whose current step id is -1 counts as no state.
        val state: TourState = if (storedState != null && storedState.currentStepId != -1) {
            // A state saved for an older revision of the tour is discarded, so step ids from the
            // old content are never resumed.
            if (storedState.updatedAt != tour.updatedAt) {
                // clear tour state and start tour from the beginning
                localRepository.deleteTourState(tour.id)
                TourState(tour = tour, updatedAt = tour.updatedAt)
            } else storedState
        } else {
            // no state has been stored, create fresh state
            TourState(tour = tour, updatedAt = tour.updatedAt)
        }

        // Must be assigned before stateSet runs. Until the first load completes, tourState is
        // uninitialised and reading it throws.
        tourState = state
        stateSet()
    }



    fun setTourSteps(tourSteps: List<TourStep>?) {
        stepList = tourSteps
        stepsLiveData.value = tourSteps
    }

    fun loadTour(tourId: Int, skipTracking: Boolean) {
        remoteRepository.getTour(tourId, object : ContentRepository.ResultCallback<Tour> {

            override fun onSuccess(content: Tour?) {
                content?.let { tour ->
                    Logger.helper.info(
                            "startTour(): id ${tour.id}, tourSteps:  ${tour.tourSteps?.size}, " +
                                    "skipTracking: $skipTracking")

                    setSkipTracking(skipTracking)

                    // publish the tour after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        publishTour(tour)
                    }, 300L)

                }
            }

            private fun publishTour(tour: Tour) {
                // publish the selected tour
                tourLiveData.value = tour

                // load or create the tour state, then decide whether the tour starts anew
                applyTourState(tour) {
                    // The tour is new while its state has no current step.
                    onTourLoaded(tour, tourState.currentStepId == UNDEFINED_STEP_ID)
                }
            }

            override fun onError(reason: String) {
                Logger.helper.error("Could not start tour: $tourId ($reason)")
                errorLiveData.value = reason
            }
        })

    }

    abstract fun onTourLoaded(tour: Tour, startNewTour: Boolean)

    open fun saveTourState() {
        Logger.helper.info("Storing tour state")
        localRepository.storeTourState(tourState)
    }

    abstract fun onStepSelected(tourStep: TourStep?)

    private fun TourStep.withTurnByTurnText(): TourStep {
        // Compares against true because turnByTurn may be null. The extra text gets id texts.size
        // + 1, e.g. 3 texts give id 4.
        return if (this.turnByTurn == true) {
            val lastStep = TextContent(
                position = this.texts.size + 1,
                body = "",
                _metadata = Metadata(null, _description = "101", null, null, null, null),
                _template = TextContent.TextContentTemplate.PLAIN.template
            )
            val texts = mutableListOf<TextContent>()
            this.texts.forEach {
                texts.add(it)
            }
            texts.add(lastStep)

            // Returns a copy, so the step held in the list keeps its original texts.
            this.copy(texts = texts)
        } else {
            this
        }
    }

    private fun canMoveStep(isMovingForward: Boolean): Boolean {
        // With 5 steps, moving forward is allowed while the index is below 4. A missing list
        // counts as 0 steps, so forward is never allowed.
        return (isMovingForward && currentStepIndex < (stepsLiveData.value?.size ?: 0) - 1) ||
                (!isMovingForward && currentStepIndex > 0)
    }

    /**
     * Returns the step from the steps live data with the same id as the given step.
     * The given step may be a modified copy.
     */
    private fun findStepInList(tourStep: TourStep?): TourStep? {
        val data = stepsLiveData.value ?: return null
        tourStep ?: return null

        return data.find { it.id == tourStep.id }
    }

    /**
     * Computes the index of arrow steps only.
     */
    fun indexOfArrowStep(tourStep: TourStep): Int {
        // Index among ARROW steps only. For [LINE, ARROW, ARROW] the last step gives 1. A
        // non-arrow step gives -1.
        val position = stepsLiveData.value?.filter { it.type == TourStepType.ARROW }
                ?.indexOf(findStepInList(tourStep))

        return position ?: -1
    }

    /**
     * Computes the index of line steps only.
     */
    fun indexOfLineStep(tourStep: TourStep): Int {
        val position = stepsLiveData.value?.filter { it.type == TourStepType.LINE }
                ?.indexOf(findStepInList(tourStep))

        return position ?: -1
    }

    /**
     * Returns the coordinates of the next step to track.
     */
    val nextStepCoordinates: Array<String>? get() {
        // For ARROW and LINE steps the target is the following step. currentStepIndex plus that
        // offset must lie within the list, or get throws.
        val coordinateArray = stepsLiveData.value
                ?.get(currentStepIndex +
                        (if (selectedStepLiveData.value?.type == TourStepType.ARROW || selectedStepLiveData.value?.type == TourStepType.LINE) 1 else 0))
                ?.location?.coordinate?.get(0)

        return coordinateArray?.let {
            arrayOf(it[0].toString()
                    , it[1].toString())
        }
    }


}
