package app.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.data.LocalDataRepository
import app.network.ContentRepository

/**
 * The detail view model that the app module registers. No screen asks for it: the POI page reads
 * its content through POIViewModel.
 */
class DetailViewModel(
    application: Application,
    contentRepository: ContentRepository,
    localDataRepository: LocalDataRepository
) : AndroidViewModel(application)
