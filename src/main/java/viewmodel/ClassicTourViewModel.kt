package viewmodel

import app.tour.TourDataViewModel

/**
 * The classic tour's view model, as ClassicTourActivity names it.
 */
typealias ClassicTourViewModel = TourDataViewModel
