package app.tour

import android.os.Bundle
import androidx.core.os.bundleOf
import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.BerlinHistoryApplication
import com.draritec.berlinhistory.data.model.Tour
import com.draritec.berlinhistory.data.model.TourStep
import logging.Logger

/**
 * The view model of the classic tour and of the tour helper: steps are selected freely, the visited
 * steps and the current step are kept in the tour state, and the end of the tour closes it.
 */
class TourDataViewModel(
    contentRepository: ContentRepository,
    localDataRepository: LocalDataRepository
) : TourViewModel(BerlinHistoryApplication.getApplication(), contentRepository, localDataRepository) {

    /** The title the audio player shows: the source of the step's audio. */
    val playbackTitle: String get() = audioSource

    val overlayHeight: Int get() = stepCount

    /** The tour opens first (its dialog clears the map), then its steps are drawn and one is selected. */
    override fun onTourLoaded(tour: Tour, startNewTour: Boolean) {
        tourActive.value = true
        setTourSteps(tour.tourSteps)
        if (startNewTour) {
            Logger.i("startTour(): New tour")
            selectTourStep(tour.tourSteps?.firstOrNull(), false)
        } else {
            Logger.i("startTour(): Restarting tour")
            resumeTour()
        }
        // the start hint while the tour stands on its first step
        previousEnabled.value = isOnFirstStep()
    }

    override fun onStepSelected(tourStep: TourStep?) {
        tourState.updateTourState(currentStepId, visitedStepIds)
    }

    override fun onTourFinished() {
        resetTour()
    }

    /** Hands the opened tour's analytics parameters to [onOpened]. */
    fun showTourDialog(themeTitle: String, onOpened: (Bundle) -> Unit) {
        val tour = tourLiveData.value
        onOpened(bundleOf("tour_id" to tour?.id, "tour_title" to tour?.title, "theme" to themeTitle))
    }
}
