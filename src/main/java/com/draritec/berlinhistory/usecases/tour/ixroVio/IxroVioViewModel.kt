/*
 * Runs an interactive quiz tour on top of `TourViewModel`, keeping quiz progress in a
 * `TourQuizManager` and mirroring it into the inherited `tourState` for persistence. A loaded tour
 * either starts fresh at step 0 or resumes from stored state. Each step selection syncs quiz
 * progress into `tourState`. Finishing uploads the result when online and clears the tour. A
 * `TourPhase` field gates saving: state is written only during the TOUR phase with a non-empty
 * tour id.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

import app.network.ContentRepository
import app.tour.TourViewModel
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourStep
import ixrovio.TourQuizManager
import app.data.LocalDataRepository
import connectivity.NetworkChecker
import okhttp3.ResponseBody
import logging.Logger
import java.io.Serializable

class IxroVioViewModel(
    application: Application,
    private val remoteDataRepository: ContentRepository,
    private val localDataRepository: LocalDataRepository
) :
    TourViewModel(application, remoteDataRepository, localDataRepository) {
    /**
     * Holds per-step quiz sessions and scores; `tourState` receives copies of its sessions and
     * points for saving.
     */
    val quizSession: TourQuizManager = TourQuizManager()

    /**
     * Starts at 0 and changes only on resume or when `refreshPoints` runs for a point-counting
     * tour.
     */
    val pointsLiveData: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Set true or false from the upload callback in `onTourFinished`; never set when offline.
     */
    val uploadResult = MutableLiveData<Boolean>()

    /** True once a stored tour has been resumed. */
    val tourResumed = MutableLiveData<Boolean>()

    /**
     * Only START, TOUR and FINISH; `saveTourState` acts only in TOUR.
     */
    var phase: TourPhase = TourPhase.START
        private set

    /**
     * The initializer sets the field directly, bypassing the setter, so loading the stored id
     * leaves `phase` at START. Any later assignment, even null, switches to TOUR, but only
     * non-null ids are persisted.
     */
    var currentTourId: String? = localDataRepository.loadCurrentTourId()
        set(value) {
            field = value
            value?.let {
                localDataRepository.saveCurrentTourId(it)
            }
            phase = TourPhase.TOUR
        }

    /**
     * Restore the tour state from the stored session and resume the tour
     */
    override fun resumeTour() {
        phase = TourPhase.TOUR
        // Assigning through the setter re-saves the id and sets TOUR again.
        currentTourId = localDataRepository.loadCurrentTourId()
        // Quiz progress is restored before `super.resumeTour()` runs; afterwards points are
        // published from the restored `tourState`.
        quizSession.restoreState(tourState)
        super.resumeTour()
        pointsLiveData.setValue(tourState.currentNumPoints)
    }

    /**
     * Start the interactive tour, it can be a new tour or the resumed tour
     */
    override fun onTourLoaded(tour: Tour, startNewTour: Boolean) {
        // Steps come from `tourState.tour`, not from the `tour` parameter.
        setTourSteps(tourState.tour.tourSteps)
        if (startNewTour) {
            Logger.i("startIxroVio(): New tour")
            setCurrentStepIndex(0)
            selectTourStep(tourSteps?.get(0), true)
            // Quiz sessions are loaded after the first step is selected.
            tourSteps?.let { quizSession.loadSessions(it) }

            // START keeps `saveTourState` from writing anything until the phase moves to TOUR.
            phase = TourPhase.START
        } else {
            Logger.i("startTour(): Restarting tour")

            // Restart tour will resume the currently selected step
            tourResumed.setValue(true)
            resumeTour()
        }
        tourActive.setValue(true)
        Logger.i("startIxroVio():  currentSelectedTourStep = ${selectedStepLiveData.value?.id}")
    }

    override fun saveTourState() {
        // If a tour is not running, do not save anything
        if (tourActive.value != true) {
            return
        }
        // A missing id or a START or FINISH phase skips the save entirely.
        if (!currentTourId.isNullOrEmpty() && phase == TourPhase.TOUR) {
            tourState.updateTourState(
                currentStepId, visitedStepIds, quizSession.numPoints,
                quizSession.quizSessions
            )
            super.saveTourState()
        }

    }

    override fun onStepSelected(tourStep: TourStep?) {

        // Check whether there is a quiz to do
        if (tourStep?.quizContents.isNullOrEmpty()) {
            // There is no quiz to do, just track no progress
        } else {
            Logger.i("Initializing quiz in selectTourStep")
            // The `!!` cannot fail here, since a null step counts as empty and takes the branch
            // above.
            quizSession.selectCurrentSession(tourStep!!.id)
        }

        tourState.updateTourState(
            currentStepId,
            visitedStepIds,
            quizSession.numPoints,
            quizSession.quizSessions
        )
    }

    enum class InteractiveFinalFeedback : Serializable {
        SHOW_POINTS,

        SHOW_ANSWER_COUNT,
        SHOW_NOTHING
    }

    fun getFinalFeedback(): InteractiveFinalFeedback {
        val currentTour = tourLiveData.value
        // An empty quiz wins over the tour's `countPoints` flag; a null tour with quizzes falls to
        // SHOW_ANSWER_COUNT.
        return if (quizSession.quizSessionCount == 0) {
            InteractiveFinalFeedback.SHOW_NOTHING
        } else if (currentTour?.countPoints == true) {
            InteractiveFinalFeedback.SHOW_POINTS
        } else {
            InteractiveFinalFeedback.SHOW_ANSWER_COUNT
        }
    }

    /**
     * Get the appropriate message to show at the end of a tour
     */
    fun getCongratulationMessage(): String? {
        val percentageScore = quizSession.scorePercent
        val currentTour = tourLiveData.value
        // Takes the first entry whose inclusive range holds the score, e.g. 75 with ranges 0–49
        // and 50–100 matches the second. Null when the tour is null, has no ranges or none match;
        // the fragment then uses its default text.
        val message = if (currentTour != null) currentTour.quizGratulations?.firstOrNull {
            percentageScore >= it.rangeStart && percentageScore <= it.rangeEnd
        }?.congratulationText else null
        if (message.isNullOrBlank()) {
            Logger.w("A congratulations message was not found, the default message will be used")
        }
        return message
    }

    fun refreshPoints() {

        // Track the total number of points
        val currentTour = tourLiveData.value
        // For tours that don't count points, the LiveData keeps its previous value.
        if (currentTour?.countPoints == true) {
            pointsLiveData.setValue(quizSession.totalPoints)
        }
    }

    enum class TourPhase {
        START,
        TOUR,
        FINISH
    }

    /**
     * When the tour is finished, reset its state and upload its results
     */
    override fun onTourFinished() {
        // FINISH makes any later `saveTourState` call a no-op.
        this.phase = TourPhase.FINISH
        if (!NetworkChecker(getApplication()).isOffline()) {
            // Attempt to upload the tour result
            val tourResult = quizSession.buildTourResult(
                tourLiveData.value!!.id,
                currentTourId!!,
                tourLiveData.value?.tourMaxPointCount,
                tourLiveData.value?.countPoints == true
            )
            remoteDataRepository.uploadIxroVioResult(
                tourResult,
                object : ContentRepository.ResultCallback<ResponseBody> {
                    override fun onSuccess(content: ResponseBody?) {
                        Logger.d("Tour results correctly sent: $content")
                        uploadResult.setValue(true)
                    }

                    override fun onError(reason: String) {
                        Logger.e("Upload results failed: $reason")
                        uploadResult.setValue(false)
                    }
                })
        }

        // Runs whether or not an upload was started. Since `tourLiveData` becomes null,
        // `getFinalFeedback` and `getCongratulationMessage` must be called before this point to
        // see the tour's settings.
        resetTour()
        tourLiveData.setValue(null)
    }
}
