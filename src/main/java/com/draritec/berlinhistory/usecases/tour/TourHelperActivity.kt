package com.draritec.berlinhistory.usecases.tour

import android.os.Bundle
import app.mapview.showAlertDialog
import app.mapview.openTour
import app.tour.TourViewModel
import androidx.appcompat.app.AppCompatActivity
import com.draritec.berlinhistory.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class TourHelperActivity: AppCompatActivity() {

    private val tourViewModel: TourViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so inflated views pick it up.
        setTheme(tourViewModel.themeResId)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tour_helper_activity)

        val args = this.intent.extras
        // Missing extras throw here. A missing tour id key reads as 0.
        val tourId = args!!.getInt("ARG_TOUR_ID")
        val openedFromStartPage = args.getBoolean("ACTIVITY_STARTED_FROM_START_PAGE")

        // observe LiveData: open the loaded tour, show the finish dialog for a title
        tourViewModel.apply {
            loadTour(tourId, true)
            // Null tour emissions are ignored.
            tourLiveData.observe(this@TourHelperActivity) {
                if (it != null) {
                    openTour(it.id, it.type, openedFromStartPage)
                    // Handed on: leaving the tour returns to the screen that opened this one.
                    finish()
                }
            }
            // Every error emission shows the finish dialog, then finishes this activity.
            errorLiveData.observe(this@TourHelperActivity) {
                val message = getString(R.string.tours_finish_text,it)
                showAlertDialog(R.string.tours_finish_title, message, false)
            }
        }

    }

}
