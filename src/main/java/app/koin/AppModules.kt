/*
 * Declares the app's Koin dependency graph: view models, a loader, a navigation helper, a ticker
 * presenter and a tour controller, each built from repositories resolved through get(). No
 * repository is defined in this module, so Koin must also have definitions for them loaded, or a
 * get() call throws when that object is first requested. viewModel entries are created for and
 * retained by an Android ViewModel owner. factory entries give a new object on every request. The
 * tour controller definition mixes objects passed in by the caller with ones resolved from the
 * container.
 */
package app.koin

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import app.index.CategoryViewModel
import app.index.IndexDetailViewModel
import app.map.LocationViewModel
import app.map.MapSearchViewModel
import app.mapview.ActivityTransitionHelper
import app.mapview.LocationPermissionHelper
import app.poi.POIViewModel as PoiViewModel
import app.sidemenu.theme.MapFilterViewModel
import app.sidemenu.theme.ThemeViewModel
import app.start.StartPageViewModel
import app.startpage.VersionCheckViewModel
import app.ticker.TickerViewModel
import app.tour.TourDisplayController
import app.tour.TourViewModel
import app.tour.TourDataViewModel
import app.detail.DetailViewModel
import ar.ArViewModel
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.linkLists.LinkListContentsLoader
import com.draritec.berlinhistory.usecases.linkLists.ticker.LinkListTickerPresenter
import com.draritec.berlinhistory.usecases.tour.ixroVio.IxroVioViewModel
import app.overview.OverviewViewModel
import app.settings.SettingsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ui.tour.TourListViewModel
import ui.tour.UserCredentialsViewModel
import vimeo.player.VideoStateViewModel
import vimeo.player.VideoPlayerViewModel
import app.viewmodel.ImageGalleryViewModel
import app.gallery.GalleryViewModel

@SuppressLint("UnsafeOptInUsageError")
val appModule = module {

    // View Models
    viewModel { OverviewViewModel(contentRepository = get()) }
    viewModel { StartPageViewModel(remoteDataRepository = get()) }
    viewModel { SettingsViewModel(application = androidApplication(), localDataRepository = get()) }
    viewModel { ThemeViewModel(remoteRepository = get(), localRepository = get()) }
    viewModel { MapFilterViewModel(application = androidApplication(), localDataRepository = get()) }
    viewModel { LocationViewModel(application = androidApplication(), localDataRepository = get()) }
    viewModel { VersionCheckViewModel(remoteDataRepository = get()) }
    viewModel { MapSearchViewModel(localDataRepository = get()) }
    viewModel { TickerViewModel(remoteDataRepository = get(), localDataRepository = get()) }
    // This definition and the next both build a TourDataViewModel but are keyed by different
    // types, so a screen asking for both types gets two separate objects with unshared state.
    viewModel { TourDataViewModel(contentRepository = get(), localDataRepository = get()) }
    // The tour helper asks for a TourViewModel.
    viewModel<TourViewModel> { TourDataViewModel(contentRepository = get(), localDataRepository = get()) }
    viewModel { TourListViewModel(remoteDataRepository = get()) }
    viewModel { UserCredentialsViewModel(application = androidApplication(), remoteDataRepository = get()) }
    viewModel { DetailViewModel(application = androidApplication(), contentRepository = get(), localDataRepository = get()) }
    viewModel { IxroVioViewModel(application = androidApplication(), remoteDataRepository = get(), localDataRepository = get()) }
    viewModel { CategoryViewModel(remoteDataRepository = get(), localDataRepository = get()) }
    viewModel { IndexDetailViewModel(remoteDataRepository = get(), localDataRepository = get()) }
    viewModel { PoiViewModel(remoteDataRepository = get()) }
    viewModel { VideoStateViewModel() }
    viewModel { VideoPlayerViewModel() }
    viewModel { ImageGalleryViewModel() }
    viewModel { GalleryViewModel(localDataRepository = get(), contentRepository = get()) }
    viewModel { ArViewModel(application = androidApplication()) }

    // Loaders
    factory<LinkListContentsLoader> { LinkListContentsLoader(remoteDataRepository = get(), localDataRepository = get()) }

    // Activity Providers
    factory<ActivityTransitionHelper> { ActivityTransitionHelper() }
    // Presenter
    factory<LinkListTickerPresenter> { params ->
        LinkListTickerPresenter(remoteDataRepository = get(), localDataRepository = get())
    }

    // The caller must pass an AppCompatActivity, a TourViewModel, a LocationPermissionHelper and a
    // Theme through parametersOf. Each is looked up by type rather than by position, so two
    // parameters of the same type would be ambiguous.
    factory<TourDisplayController>{ params ->
        val activity: AppCompatActivity = params.get()

        // Taking the tour view model from the caller lets the controller use the instance the
        // activity already holds instead of building a new one.
        val tourViewModel = params.get<TourViewModel>()
        // The location view model and the transition helper are resolved from the container, so
        // callers do not pass them.
        val locationViewModel = get<LocationViewModel>()
        val activityTransitionHelper = get<ActivityTransitionHelper>()
        val locationPermissionHelper = params.get<LocationPermissionHelper>()
        val theme = params.get<Theme>()

        TourDisplayController(
            activity = activity,
            tourViewModel = tourViewModel,
            locationViewModel = locationViewModel,
            navigationUtil = activityTransitionHelper,
            locationPermissionUtil = locationPermissionHelper,
            currentTheme = theme
        )
    }
}

/**
 * Gives non-Kotlin-DSL callers access to the module; getModule returns the same top-level
 * appModule object on every call.
 */
object AppModules {
    fun getModule() = appModule
}
