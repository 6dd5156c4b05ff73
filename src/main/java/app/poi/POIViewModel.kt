/*
 * Keeps the POI and collection lists for one theme and reports each load through the inherited
 * liveData: an empty string on success, or the error text. Single POIs and collections come from
 * those lists when present, otherwise from the repository. The point and line builders read only
 * poiList, so a theme list must load first. When any POI has a future activation or expiry date, a
 * RepeatingTimer rebuilds the Mapbox features. The Vimeo loaders cache quality links, thumbnails
 * and subtitle links by video id, so later calls can be answered without a request.
 */
package app.poi

import android.graphics.drawable.Drawable
import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.mapview.ImageFiles
import app.mapview.PinIcons
import app.mapview.RepeatingTimer
import app.mapview.SingleLiveEvent
import app.mapview.getDefaultLatitude
import app.mapview.getDefaultLongitude
import app.mapview.getLanguageCode
import app.network.ContentRepository
import app.network.StringViewModel
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.ThumbnailLink
import com.draritec.berlinhistory.data.model.VideoQuality
import com.draritec.berlinhistory.data.model.VimeoSubtitleData
import com.draritec.berlinhistory.data.model.VimeoSubtitleResponse
import com.draritec.berlinhistory.data.model.VimeoVideoResponse
import com.draritec.berlinhistory.data.model.hasActiveAtOrExpiredAtDateInTheFuture
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class POIViewModel(private val remoteDataRepository: ContentRepository) : StringViewModel(), KoinComponent {
    /**
     * Holds the last list the repository returned for currentThemeId. It stays null until a load
     * succeeds, and also when the repository returns null, so the next call for that theme fetches
     * again.
     */
    private var poiList: List<POI>? = null
    private var collectionList: List<POI>? = null
    /**
     * Created only when a pin set has time-bound POIs, which is why every cancel first checks
     * isInitialized.
     */
    lateinit var pinTimerHelper: RepeatingTimer
    lateinit var lineTimerHelper: RepeatingTimer
    val poiListLiveData = MutableLiveData<List<POI>>()
    val collectionListLiveData = MutableLiveData<List<POI>>()
    val poiLiveData = SingleLiveEvent<POI?>()
    val collectionLiveData = SingleLiveEvent<POI?>()
    /**
     * Built once, on first access, from an empty provider name and set to the default coordinates.
     */
    val userLocation by lazy {
        Location("").apply {
            latitude = getDefaultLatitude()
            longitude = getDefaultLongitude()
        }
    }

    // properties for vimeo videos
    val durationLiveData = MutableLiveData<Int?>()
    /**
     * The outer key is the Vimeo id and each inner map goes from a quality name to a file link.
     * The whole shared map is posted, not just the entry that changed.
     */
    val qualityUrlMapLiveData = MutableLiveData<HashMap<Int, HashMap<String, String>?>?>()
    private val qualityUrlMap = HashMap<Int, HashMap<String, String>?>()
    val thumbnailLiveData = MutableLiveData<Pair<String, Drawable?>?>()
    /**
     * Pairs of a video id as a string and its drawable. Lookups take the first pair that matches,
     * so an older entry wins over one added later.
     */
    private val thumbnails = ArrayList<Pair<String, Drawable?>>()
    var subtitleLiveData = MutableLiveData<String?>()
    /**
     * A key that is present means a subtitle fetch succeeded for that id, even when the stored
     * link is null.
     */
    private val subtitleUrls = HashMap<Int, String?>()

    /**
     * Starts at -1 so that the first list load for any other theme id goes to the repository. Each
     * list loader keeps its own theme id.
     */
    private var currentThemeId = -1
    /**
     * Put back to -1 when a request fails, so the next call for the same theme goes to the
     * repository again.
     */
    private var currentCollectionThemeId = -1
    private fun arPois(): List<POI> {
        // Reads the list last published to poiListLiveData, not poiList, and returns an empty list
        // when nothing has been published.
        return poiListLiveData.value?.filter { it.hasARContent }?.filter { it.thumbnail != null } ?: emptyList()
    }

    private fun poisWithGalleries(): List<POI> {
        // Assumes the first gallery has at least one image, because first() throws on an empty
        // list.
        return poiListLiveData.value?.filter { it.interactiveGalleries.isNotEmpty() }?.filter {
            it.interactiveGalleries[0].images.first().galleryImage != null
        } ?: emptyList()
    }

    /**
     * Each element is a map with one entry: the POI paired with its full gallery image URL and its
     * distance in metres. The list is sorted nearest first, so POIs at 120 m and 40 m come out as
     * 40 m, then 120 m. A POI with no latitude or longitude throws at the !! operators.
     */
    fun sortedArPoiDistances(currentLocation: Location): List<HashMap<POI, Pair<String?, Float>>> {
        return arPois().map {
            val poiLocation = Location("")
            poiLocation.latitude = it.latitude!!
            poiLocation.longitude = it.longitude!!
            val url = it.thumbnail?.galleryImage?.url
            HashMap<POI, Pair<String?, Float>>().apply {
                put(it, Pair(url, distanceBetween(poiLocation, currentLocation)))
            }
        }.sortedBy { it.values.first().second }
    }

    fun sortedGalleryPoiDistances(currentLocation: Location): List<HashMap<POI, Pair<String?, Float>>> {
        return poisWithGalleries().map {
            val poiLocation = Location("")
            poiLocation.latitude = it.latitude!!
            poiLocation.longitude = it.longitude!!
            // Uses the same first-gallery, first-image path as the filter in poisWithGalleries, so
            // every URL here matches a POI that passed it.
            val url = it.interactiveGalleries[0].images.first().galleryImage?.url
            HashMap<POI, Pair<String?, Float>>().apply {
                put(it, Pair(url, distanceBetween(poiLocation, currentLocation)))
            }
        }.sortedBy { it.values.first().second }
    }

    private fun distanceBetween(poiLocation: Location, currentUserLocation: Location): Float {
        // Location.distanceTo returns metres along the ellipsoid, as a Float.
        return poiLocation.distanceTo(currentUserLocation)
    }

    /**
     * Shared by point and line features so both carry the same property keys. selected always
     * starts as false, and isChild is true only for the CHILD multi-POI type.
     */
    private fun addPoiProperties(feature: Feature, poi: POI) {
        feature.addNumberProperty("priority", poi.priority.toFloat())
        feature.addStringProperty("color", poi.getFilterColorName(true))
        feature.addStringProperty("icon", poi.iconTypeName)
        feature.addStringProperty("title", poi.title)
        feature.addStringProperty("subtitle", poi.subtitle)
        feature.addStringProperty("thumbnail",  poi.thumbnail?.thumbnailImage?.url)
        feature.addBooleanProperty("selected", false)
        feature.addBooleanProperty("isChild", poi.multiPoi == POI.MultiPoiType.CHILD)
        feature.addNumberProperty("id", poi.id)
    }

    /**
     * A null list yields an empty feature list. Point.fromLngLat takes longitude first, so the
     * argument order must not be swapped.
     */
    private fun buildPointFeatures(poiList: List<POI>?): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        poiList?.forEach {
            val lng = it.longitude!!
            val lat = it.latitude!!
            val lngLat = Point.fromLngLat(lng, lat)
            val pointFeature = Feature.fromGeometry(lngLat)!!
            addPoiProperties(pointFeature, it)
            // The type property is the only value that tells pin features apart from line features
            // built with the same base properties.
            pointFeature.addStringProperty("type", "poi")
            features.add(pointFeature)
        }
        return features
    }

    private fun buildLineFeatures(poiList: List<POI>?): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        poiList?.forEach {
            // Each shape coordinate is read as longitude at index 0 and latitude at index 1. A POI
            // with no shape or no coordinate list throws at the !! operators.
            val coords = it.shape!!.coordinate!!.map { coords ->
                Point.fromLngLat(coords[0], coords[1])
            }
            val lineGeometry = LineString.fromLngLats(coords)
            val lineFeature = Feature.fromGeometry(lineGeometry)!!
            addPoiProperties(lineFeature, it)
            // Turns the filter colour name into an RGB string and stores it next to the name that
            // addPoiProperties already set.
            lineFeature.addStringProperty("colorValue", PinIcons.getRgbForColorName(it.getFilterColorName(true)))
            lineFeature.addStringProperty("type", "line")
            features.add(lineFeature)
        }
        return features
    }

    private fun pickThumbnailDrawable(thumbnails: List<ThumbnailLink>): Drawable? {
        // Returns the download for the first link whose height is 360, or null when none has that
        // height. It is called on the IO dispatcher from loadVideoQualities.
        for (link in thumbnails.filter { it.height == 360 }) {
            return ImageFiles.downloadDrawable(link.thumbnailLink)
        }
        return null
    }

    fun loadCollectionById(collectionId: Int, forceReload: Boolean) {
        Logger.helper.debug("getCollectionForId(): id: $collectionId")
        // The cache is used only when forceReload is false and the id is already in
        // collectionList. Otherwise the request goes to the repository with forceReload passed
        // through.
        if (!forceReload && (collectionList?.isNotEmpty() == true) && (collectionList?.firstOrNull { it.id == collectionId } != null)) {
            Logger.helper.info("getCollectionForId(): using cashed data")
            collectionLiveData.value = collectionList?.firstOrNull { it.id == collectionId }
            liveData.value = ""
        } else {
            // A collection fetched here is published but is not added to collectionList.
            remoteDataRepository.getCollection(collectionId, forceReload, object: ContentRepository.ResultCallback<POI> {
                override fun onSuccess(content: POI?) {
                    if (content != null) {
                        collectionLiveData.value = content
                        liveData.value = ""
                    } else {
                        liveData.value = "Data is null"
                    }
                }

                override fun onError(reason: String) {
                    Logger.helper.error("onApiRequestFailed(): $reason")
                    liveData.value = reason
                }
            })
        }
    }

    /**
     * Wraps data retrieval between requests from backend and the cache.
     * @param themeId The theme that contains the collections to retrieve
     */
    fun loadCollectionListForTheme(themeId: Int) {
        Logger.helper.debug("getCollectionListForTheme(): id: $themeId")
        // A cached list is reused only when the theme matches and the list is non-null.
        if (themeId == currentCollectionThemeId && collectionList != null) {
            Logger.helper.info("getCollectionListForTheme(): using cashed data")
            if (collectionList != null) {
                collectionListLiveData.value = collectionList
                liveData.value = ""
            } else {
                liveData.value = "Data is null"
            }
        } else {
            Logger.helper.info("getCollectionListForTheme(): getting fresh data")
            // Recorded before the request starts, and onError puts it back to -1 so that a failed
            // theme is fetched again.
            currentCollectionThemeId = themeId
            remoteDataRepository.getCollectionList(themeId, object: ContentRepository.ResultCallback<List<POI>> {
                override fun onSuccess(content: List<POI>?) {
                    // Stored even when null, so a null result leads to a new fetch next time.
                    collectionList = content
                    if (collectionList != null) {
                        collectionListLiveData.value = collectionList
                        liveData.value = ""
                    } else {
                        liveData.value = "Data is null"
                    }
                }

                override fun onError(reason: String) {
                    Logger.helper.error("onApiRequestFailed(): $reason")
                    currentCollectionThemeId = -1
                    liveData.value = reason
                }
            })
        }
    }

    fun loadPoiById(poiId: Int, forceReload: Boolean) {
        // Same cache rule as loadCollectionById, but it searches poiList.
        if (!forceReload && (poiList?.isNotEmpty() == true) && (poiList?.firstOrNull { it.id == poiId } != null)) {
            Logger.helper.info("getPoiForId(): using cashed data")
            poiLiveData.value = poiList?.firstOrNull { it.id == poiId }
            liveData.value = ""
        } else {
            Logger.helper.info("getPoiForId(): getting fresh data")
            remoteDataRepository.getPoi(poiId, forceReload, object: ContentRepository.ResultCallback<POI> {
                override fun onSuccess(content: POI?) {
                    if (content != null) {
                        poiLiveData.value = content
                        liveData.value = ""
                    } else {
                        liveData.value = "Data is null"
                    }
                }

                override fun onError(reason: String) {
                    Logger.helper.error("onApiRequestFailed(): $reason")
                    liveData.value = reason
                }
            })
        }
    }

    fun filterPois(filterIds: List<Int>): List<POI>? {
        // Returns null when no POI list has loaded yet. Both feature loaders then fall through to
        // an empty feature collection.
        return poiList?.filter { it.isVisibleForFilterSettings(filterIds) }
    }

    /**
     * Wraps data retrieval between requests from backend and the cache.
     * @param themeId The theme that contains the POIs to retrieve
     */
    fun loadPoiListForTheme(themeId: Int) {
        Logger.helper.debug("getPoiListForTheme(): id: $themeId")
        if (themeId == currentThemeId && poiList != null) {
            Logger.helper.info("getPoiListForTheme(): using cashed data")
            if (poiList != null) {
                poiListLiveData.value = poiList
                liveData.value = ""
            } else {
                liveData.value = "Data is null"
            }
        } else {
            Logger.helper.info("getPoiListForTheme(): getting fresh data")
            // Follows the same cache and reset-on-error rules as loadCollectionListForTheme, but
            // for poiList.
            currentThemeId = themeId
            remoteDataRepository.getPoiList(themeId, object: ContentRepository.ResultCallback<List<POI>> {
                override fun onSuccess(content: List<POI>?) {
                    poiList = content
                    if (poiList != null) {
                        poiListLiveData.value = poiList
                        liveData.value = ""
                    } else {
                        liveData.value = "Data is null"
                    }
                }

                override fun onError(reason: String) {
                    Logger.helper.error("onApiRequestFailed(): $reason")
                    currentThemeId = -1
                    liveData.value = reason
                }
            })
        }
    }

    /**
     * Wraps data retrieval between requests from backend and the cache. The callback gets the
     * quality map and the thumbnail from the cache, or once both have loaded.
     * @param id The vimeo id to retrieve
     */
    fun loadVideoQualities(id: Int, onDataAlreadyRetrieved: (HashMap<String, String>?, Drawable?) -> Unit) {
        // The fast path needs both a quality map and a thumbnail for the id. If either is missing,
        // the video is fetched again.
        if (qualityUrlMap.containsKey(id) && thumbnails.any { it.first == id.toString() }) {
            onDataAlreadyRetrieved(qualityUrlMap[id], thumbnails.firstOrNull { it.first == id.toString() }?.second)
            return
        }
        remoteDataRepository.getVimeoVideo(id, object: ContentRepository.ResultCallback<VimeoVideoResponse> {
            override fun onSuccess(content: VimeoVideoResponse?) {
                val links = HashMap<String, String>()
                content?.let {
                    // HLS entries are skipped, and the first file for each quality name is kept.
                    // For example, two files of the same quality keep the first file's link.
                    it.files?.filter { vimeoFile -> vimeoFile.quality != VideoQuality.HLS }?.forEach { vimeoFile ->
                        if (!links.containsKey(vimeoFile.quality.name)) {
                            links[vimeoFile.quality.name] = vimeoFile.link
                        }
                    }
                }
                // An empty map is stored even when content is null, so a later call finds the key.
                qualityUrlMap[id] = links
                qualityUrlMapLiveData.value = qualityUrlMap
                // The thumbnail download runs on IO. Updating the thumbnails list, posting the
                // LiveData and invoking the callback happen back on Main.
                viewModelScope.launch(Dispatchers.IO) {
                    // set the thumbnail
                    val thumbnail = content?.pictures?.sizes?.let {
                        Pair(id.toString(), pickThumbnailDrawable(it))
                    }
                    withContext(Dispatchers.Main) {
                        thumbnail?.let { thumbnails.add(it) }
                        // If this fetch produced no thumbnail, an entry from an earlier fetch for
                        // the same id can still be found here. Otherwise the value is null.
                        thumbnailLiveData.value = thumbnails.firstOrNull { it.first == id.toString() }
                        // The callback is invoked only on success. onError logs the failure and
                        // never calls it.
                        onDataAlreadyRetrieved(links, thumbnailLiveData.value?.second)
                    }
                }
                // Posted as soon as the request returns, without waiting for the thumbnail
                // coroutine.
                durationLiveData.value = content?.duration
            }

            override fun onError(reason: String) {
                Logger.helper.error("onApiRequestFailed() for vimeo video: $reason")
            }
        })
    }

    /**
     * This returns a cached link, or null. On the first call for an id, the link arrives later
     * through subtitleLiveData and [onLoaded] (null on an error). A cached null means no subtitle
     * matched the device language, and that id is not fetched again.
     */
    fun loadSubtitleUrl(id: Int, onLoaded: (String?) -> Unit = {}) : String? {
        if (subtitleUrls.containsKey(id)) {
            onLoaded(subtitleUrls[id])
            return subtitleUrls[id]
        }
        remoteDataRepository.getVimeoSubtitles(id, object: ContentRepository.ResultCallback<VimeoSubtitleResponse> {
            override fun onSuccess(content: VimeoSubtitleResponse?) {
                var subtitleData : VimeoSubtitleData? = null
                content?.data?.let { data ->
                    subtitleData = data.firstOrNull { subtitle ->
                        subtitle.language == Locale.getDefault().getLanguageCode()
                    }
                }
                subtitleUrls[id] = subtitleData?.link
                subtitleLiveData.value = subtitleData?.link
                onLoaded(subtitleData?.link)
            }

            override fun onError(reason: String) {
                Logger.helper.error("onApiRequestFailed() for vimeo subtitle: $reason")
                // Errors are not cached, so a later call for this id fetches again.
                onLoaded(null)
            }
        })
        return null
    }

    fun stopTimers() {
        // Each timer is cancelled only if it was ever created.
        if (::pinTimerHelper.isInitialized) {
            pinTimerHelper.cancel()
        }
        if (::lineTimerHelper.isInitialized) {
            lineTimerHelper.cancel()
        }
    }

    fun loadPointFeatures(filterIds: List<Int>, featuresCreated: (FeatureCollection) -> Unit) {
        // Pins are non-collection POIs without a shape. Line POIs have a shape, so the two feature
        // sets do not overlap.
        val pinPois = filterPois(filterIds)?.filter { !it.isCollection && it.shape == null }
        // The previous timer is cancelled first, so only one timer at a time rebuilds the pins.
        if (::pinTimerHelper.isInitialized) {
            pinTimerHelper.cancel()
        }
        // A timer is needed only while some pin has a future activation or expiry date. The timer
        // reuses the pinPois computed here, so later filter changes need a new call.
        if (pinPois?.hasActiveAtOrExpiredAtDateInTheFuture() == true) {
            pinTimerHelper = RepeatingTimer()
            pinTimerHelper.schedule {
                // Once no future dates remain, the timer cancels itself. This tick still builds
                // and delivers one last feature set.
                if (!pinPois.hasActiveAtOrExpiredAtDateInTheFuture()) {
                    if (::pinTimerHelper.isInitialized) {
                        pinTimerHelper.cancel()
                    }
                }
                // Filtering on isActive at each tick lets pins appear or disappear as their dates
                // pass.
                val liveFeatures = buildPointFeatures(pinPois.filter { it.isActive() })
                viewModelScope.launch {
                    // Switches to the Main dispatcher so the callback runs on the main thread
                    // whatever thread the timer ticks on.
                    withContext(Dispatchers.Main) {
                        val featureCollection = FeatureCollection.fromFeatures(liveFeatures)
                        featuresCreated(featureCollection)
                    }
                }
            }
        } else {
            // Without time-bound pins, the features are built once and the callback runs right
            // away on the caller's thread.
            val featureCollection =
                FeatureCollection.fromFeatures(buildPointFeatures(pinPois?.filter { it.isActive() }))
            featuresCreated(featureCollection)
        }
    }

    fun loadLineFeatures(filterIds: List<Int>, featuresCreated: (FeatureCollection) -> Unit) {
        // Matching is case-insensitive: "LineString" becomes "LINESTRING" under Locale.ROOT. A
        // shape of any other type appears in neither the pins nor the lines.
        val lineStringPois =
            filterPois(filterIds)?.filter { it.shape?.type?.uppercase(Locale.ROOT) == "LINESTRING" }

        if (::lineTimerHelper.isInitialized) {
            lineTimerHelper.cancel()
        }
        // Works like loadPointFeatures, using the line timer and buildLineFeatures.
        if (lineStringPois != null && lineStringPois.hasActiveAtOrExpiredAtDateInTheFuture()) {
            lineTimerHelper = RepeatingTimer()
            lineTimerHelper.schedule {
                // When no line POI has a future date left, the timer cancels itself after this
                // last rebuild.
                if (!lineStringPois.hasActiveAtOrExpiredAtDateInTheFuture()) {
                    if (::lineTimerHelper.isInitialized) {
                        lineTimerHelper.cancel()
                    }
                }
                val liveFeatures = buildLineFeatures(lineStringPois.filter { it.isActive() })
                viewModelScope.launch {
                    withContext(Dispatchers.Main) {
                        val featureCollection = FeatureCollection.fromFeatures(liveFeatures)
                        featuresCreated(featureCollection)
                    }
                }
            }
        } else {
            val featureCollection =
                FeatureCollection.fromFeatures(buildLineFeatures(lineStringPois?.filter { it.isActive() }))
            featuresCreated(featureCollection)
        }
    }
}
