/*
 * Loads a theme's tours from ContentRepository, keeps them together with that theme's id, and
 * publishes them through toursLiveData. Success or failure is also signalled on the inherited
 * string LiveData: an empty string on success, the failure reason otherwise. getToursForTheme
 * either replays the stored list or asks the repository, which answers through onSuccess or
 * onError on this object. The stored list then feeds getToursForFilter and toFeatureCollection,
 * which return empty results until a success has arrived.
 */
package ui.tour

import androidx.lifecycle.MutableLiveData
import app.mapview.PinType
import app.network.ContentRepository
import app.network.StringViewModel
import com.draritec.berlinhistory.data.model.Tour
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import logging.Logger
import org.koin.core.component.KoinComponent

class TourListViewModel(remoteDataRepository: ContentRepository) :
    StringViewModel(),
    KoinComponent,
    ContentRepository.ResultCallback<List<Tour>> {

    private val remoteRepository: ContentRepository = remoteDataRepository
    private var toursLiveData: MutableLiveData<ArrayList<Tour>> = MutableLiveData()
    private var tours: List<Tour>? = null
    /**
     * -1 means no theme's tours are stored, so the next getToursForTheme call always goes to
     * the repository.
     */
    private var cachedThemeId = -1


    override fun onSuccess(content: List<Tour>?) {
        tours = content
        toursLiveData.setValue(content as ArrayList<Tour>)
        // An empty string tells observers of the string LiveData that the load succeeded.
        getLiveData().setValue("")
    }

    override fun onError(reason: String) {
        Logger.warn("onApiRequestFailed(): $reason")
        // Clearing the id makes the next getToursForTheme call request again, even for the same
        // theme; the previously stored tours stay in place.
        cachedThemeId = -1
        getLiveData().setValue(reason)
    }

    fun toFeatureCollection(): FeatureCollection{
        val features: ArrayList<Feature> = ArrayList()

        // One point feature per tour, placed at its first step; tours with no steps are skipped,
        // so three tours with one of them stepless give two features.
        tours?.forEach {
            val tourSteps = it.tourSteps

            if(tourSteps != null && tourSteps.isNotEmpty()){
                // The first step marks the tour's start on the map
                it.tourSteps?.firstOrNull()?.let{ firstTourStep ->
                    val feature = Feature.fromGeometry(firstTourStep.getMapboxPoint())
                    // Priority 0 and selected false are the same for every feature; the thumbnail
                    // property may be null when the tour has no thumbnail image URL.
                    feature.addNumberProperty(
                        "priority",
                        0
                    )
                    feature.addStringProperty(
                        "color",
                        it.filterColorName
                    )
                    feature.addStringProperty(
                        "icon",
                        PinType.PinTourStart.iconType
                    )
                    feature.addStringProperty(
                        "title",
                        it.title
                    )
                    feature.addStringProperty(
                        "subtitle",
                        it.subtitle
                    )
                    feature.addStringProperty(
                        "thumbnail",
                        it.thumbnail?.thumbnailImage?.url
                    )
                    feature.addBooleanProperty(
                        "selected",
                        false
                    )
                    feature.addStringProperty(
                        "type",
                        "tour"
                    )
                    feature.addNumberProperty(
                        "id",
                        it.id
                    )

                    features.add(feature)
                }
            }
        }

        return FeatureCollection.fromFeatures(features)
    }


    fun getToursLiveData(): MutableLiveData<ArrayList<Tour>> =
        toursLiveData

    /**
     * Null ids are dropped before each tour's visibility check; a new list is built on each call
     * and is empty while no tours are stored.
     */
    fun getToursForFilter(filterIds: List<Int?>): ArrayList<Tour> {
        Logger.debug("getTourListForFilter(): filterIds = $filterIds")

        var tourList = ArrayList<Tour>()
        if (tours != null && tours!!.isNotEmpty()) {
            tours!!.forEach {
                if (it.isVisibleForFilterSettings(filterIds.filterNotNull())) {
                    tourList.add(it)
                }
            }
        }

        return tourList
    }

    fun getToursForTheme(themeId: Int) {
        Logger.debug("getTourListForTheme(): id: $themeId")

        // A stored list is reused only when the theme matches and tours are present. cachedThemeId
        // is set when a request is sent, not when it succeeds, and onError sets it back to -1.
        if (themeId == cachedThemeId && tours != null) {
            Logger.info("getTourListForTheme(): using cached data")
            // The stored list itself is published again; no request is made.
            toursLiveData.value = tours as ArrayList<Tour>
            getLiveData().setValue("")

        } else {
            Logger.info("getTourListForTheme(): Requesting from RemoteRepo")
            cachedThemeId = themeId
            remoteRepository.getTourList(themeId, this)
        }
    }
}
