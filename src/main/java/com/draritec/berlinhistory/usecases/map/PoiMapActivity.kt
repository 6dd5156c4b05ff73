/*
 * Shows the app's points of interest, lines and tours on a Mapbox map, with a search bottom sheet
 * and an optional user-location button. Startup runs in a fixed order: onCreate sets up views and
 * either starts map setup or, with touch exploration on, hides the map. Map setup loads the style,
 * and only once the style is loaded does onMapStyleLoaded register the layer, theme and loading
 * observers and place the camera. Marker data comes from the POI and tour view models through
 * nested LiveData observers, several of which remove themselves after the first value. The camera
 * state saved in onPause becomes the starting position on the next setup when no intent argument
 * takes priority.
 */
package com.draritec.berlinhistory.usecases.map

import timber.log.Timber
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.MapLayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.Style
import com.mapbox.maps.toCameraOptions
import com.mapbox.search.result.SearchResult
import app.databinding.DrawerMapBinding
import mapstyle.MapStyleHelper
import app.navigation.BaseBottomNavActivity
import app.poi.POIViewModel
import app.map.LocationViewModel
import app.map.PoiSearchSheet
import app.map.SearchCallback
import app.map.MapSearchResultData
import app.map.TourStepMarkers
import ui.tour.TourListViewModel
import app.mapview.ActivityTransitionHelper
import app.mapview.LocationPermissionHelper
import app.mapview.getDefaultLatitude
import app.mapview.getDefaultLongitude
import app.mapview.getResourceFromAttribute
import app.mapview.isTouchExplorationEnabled
import app.mapview.openPoiDetail
import app.mapview.openTourHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PoiMapActivity : BaseBottomNavActivity<DrawerMapBinding>(), PermissionsListener,
    BerlinHistoryMapView.FeatureSelectListener, SearchCallback {

    /**
     * Held in the companion, so the flag is shared by every instance of this activity in the
     * process, not reset per instance.
     */
    companion object {
        /**
         * Stays true until the first marker load runs the feature-loading branch in
         * loadMapMarkers, which lets that first load show features even when the active filter
         * list is empty.
         */
        private var firstRun: Boolean = true
        fun isFirstRunEnabled(): Boolean = firstRun

        fun setFirstRunEnabled(value: Boolean) {
            firstRun = value
        }
    }

    private lateinit var permissionsManager: PermissionsManager
    private var locationPermissionGranted = false
    private lateinit var mapStyleHelper: MapStyleHelper
    private lateinit var locationPermissionUtil: LocationPermissionHelper
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var mapMarkersManager: MapPointsOverlay

    private val tourListViewModel: TourListViewModel by viewModel()

    private val poiViewModel: POIViewModel by viewModel()
    private val locationViewModel: LocationViewModel by viewModel()
    private val transitionHelper: ActivityTransitionHelper by inject()
    /**
     * Becomes true only when both the POI and the tour loading messages have reported success; see
     * observeMapData.
     */
    private var visibilityLiveData = MediatorLiveData<Boolean>()

    private val searchFragment = PoiSearchSheet()
    /**
     * Remembers the previous bottom sheet state so the sheet callback can tell when the sheet
     * leaves STATE_HIDDEN.
     */
    private var bottomSheetState: Int = BottomSheetBehavior.STATE_HIDDEN

    /**
     * The flag is set on click, before the permission result arrives. observeLocation reads it.
     */
    private fun onPermissionButtonClick(view: View?) {
        locationPermissionGranted = true
        permissionsManager.requestLocationPermissions(this)
    }

    /**
     * Created once and attached to the location button by setupMapInteractions, which can run from
     * onCreate or later from onMapToggleClick.
     */
    private val permissionButtonListener = View.OnClickListener { view ->
        onPermissionButtonClick(view)
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view: View? = getCurrentFocus()
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Picks the zoom in order: the theme's own zoomLevel, then the zoomLevel of the single layer
     * if the theme has exactly one layer, then 13.0. For example, a theme with no zoom and one
     * layer at 15.0 gives 15.0; with two layers it gives 13.0.
     */
    private fun getDefaultZoomLevel(): Double {
        themeViewModel().getCurrentTheme()?.zoomLevel?.let { return it }
        if (themeViewModel().getCurrentTheme()?.layers?.size == 1) {
            themeViewModel().getCurrentTheme()?.layers?.get(0)?.zoomLevel?.let { return it }
        }

        return 13.0
    }

    /**
     * Reads the mapboxStyle attribute from the style resource given by getMapStyleResId. If that
     * attribute is missing, no style is loaded, so onMapStyleLoaded and everything it starts never
     * runs.
     */
    private fun applyMapStyle() {
        val attrs = intArrayOf(R.attr.mapboxStyle)
        val typedArray = obtainStyledAttributes(getMapStyleResId(), attrs)
        val mapboxStyle = typedArray.getString(0)
        if (mapboxStyle != null) {
            binding.mapView.getMapboxMap().loadStyleUri(mapboxStyle, ::onMapStyleLoaded)
        }
        // Recycled on both paths, after the string has been read.
        typedArray.recycle()
    }

    /**
     * Runs as the loadStyleUri callback, so layers, markers and the camera are only touched once a
     * style exists to hold them.
     */
    private fun onMapStyleLoaded(style: Style) {
        binding.mapView.setupCompass()
        binding.mapView.setMapboxLogoBottomMargin(resources.getDimensionPixelSize(R.dimen.mapbox_l))

        observeLayers()
        observeThemeAndBottomSheet()
        setInitialCameraPosition()
    }

    private fun observeThemeAndBottomSheet() {
        // The loading overlay stays visible until visibilityLiveData emits true.
        binding.loadingLayout.root.visibility = View.VISIBLE

        themeViewModel().themesLiveData.observe(this, Observer {
            // Markers are loaded only when the theme list is non-null and its first element is
            // non-null; each new theme list emission reloads them.
            if (it != null && it[0] != null) {
                loadMapMarkers()
            }
        })

        visibilityLiveData.observe(this, Observer {
            if (it) {
                binding.loadingLayout.root.visibility = View.GONE
                // The bottom icon was made unclickable in onCreate, so the search sheet can only
                // be opened after data has loaded.
                binding.bottomIcon.setClickable(true)
            }
        })

        observeMapData()
    }


    /**
     * True when the intent carries ARG_CENTER_TO_POI with any value other than -1; a missing extra
     * or missing bundle also reads as -1.
     */
    private fun hasPoiArgument(): Boolean {
        val idOfPoi = intent.extras?.getInt("ARG_CENTER_TO_POI", -1) ?: -1

        return idOfPoi != -1
    }


    /**
     * True when the intent holds a LayerLinkLocation with a valid location, or when the first
     * enabled theme layer matching layerId has coordinates. A layerId of -1 matches any enabled
     * layer; any other value needs an exact id match.
     */
    private fun hasLayerLocation(layerId: Int): Boolean {
        val locationLinkNotZero =
            intent.extras?.getParcelable<LayerLinkLocation?>("ARG_LAYER_LINK_LOCATION")?.hasValidLocation() ?: false

        return (locationLinkNotZero || themeViewModel().getCurrentTheme()?.layers
            ?.firstOrNull {
                it.enabled == true
                        && (layerId == -1 || it.id == layerId)
            }
            ?.hasLayerCoordinates() ?: false)
    }


    private fun observeLayers() {
        // Each layer data emission adds the layers to the map and registers another observer on
        // the layer states, which applies every layer in each state list to the map.
        mapFilterViewModel().getLayerData().observe(this, Observer { layers ->

            val ids = layers?.map { it.id }
            Timber.d("layerData(): ids: $ids")
            layers?.let {
                binding.mapView.addThemeLayers(it)
                mapFilterViewModel().getMapLayerStates().observe(this, { layerList ->

                    Timber.d("onLayerChangedData(): ids: ${layerList?.map { layer -> layer.id }}")
                    layerList?.forEach { layer ->
                        binding.mapView.applyMapLayer(layer)

                    }
                })
            }
        })
    }

    /**
     * Clears the map and reloads style images before anything is drawn again, so repeated calls
     * through reloadContent start from an empty map.
     */
    private fun loadMapMarkers() {

        binding.mapView.clearAll()
        binding.mapView.loadImagesForStyle()

        themeViewModel().getCurrentTheme()?.let { theme ->
            mapFilterViewModel().getActiveFilterData().removeObservers(this)
            mapFilterViewModel().getActiveFilterData().observe(this, { it ->
                Timber.i("onFilterChangedData(): ids: ${it.size}")

                poiViewModel.poiListLiveData.observe(this, { pois ->
                    Timber.i("loadMapMarkers(): pois: ${pois.size}")
                    // The first run, or a non-empty filter list, loads point and line features for
                    // those filters. A later run with an empty filter list draws empty
                    // collections, which clears POIs and lines from the map.
                    when {
                        isFirstRunEnabled() || it.isNotEmpty() -> {
                            poiViewModel.loadPointFeatures(it) { featureCollection ->
                                binding.mapView.showPoiFeatures(
                                    featureCollection,
                                    theme.pinPriorityVisualisation
                                )
                            }
                            poiViewModel.loadLineFeatures(it) { featureCollection ->
                                binding.mapView.showLineFeatures(featureCollection)
                            }
                            // Cleared after the first load, so from then on an empty filter list
                            // means nothing is shown.
                            setFirstRunEnabled(false)
                        }
                        else -> {
                            binding.mapView.showPoiFeatures(
                                FeatureCollection.fromFeatures(listOf()),
                                theme.pinPriorityVisualisation
                            )
                            binding.mapView.showLineFeatures(
                                FeatureCollection.fromFeatures(
                                    listOf()
                                )
                            )
                        }
                    }

                    // The POI list observer removes itself after handling one emission, so it
                    // reacts once for each filter change that registers it.
                    poiViewModel.poiListLiveData.removeObservers(this)
                })

                tourListViewModel.getToursLiveData().observe(this, { tours ->
                    tours.forEach { Timber.i("loadMapMarkers(): tour: ${it.title}, id ${it.id}") }
                    binding.mapView.showTourFeatures(tourListViewModel.toFeatureCollection())
                    // Removes itself after drawing once, like the POI list observer above.
                    tourListViewModel.getToursLiveData().removeObservers(this)
                })

            })

            // These two calls start the loads whose results reach the observers registered above.
            poiViewModel.loadPoiListForTheme(theme.id)

            tourListViewModel.getToursForTheme(theme.id)
        }


    }


    /**
     * Reacts to the first non-null location and then stops observing. The camera only flies there
     * if locationPermissionGranted is already true when that location arrives.
     */
    private fun observeLocation() {
        locationViewModel
            .locationLiveData
            .observe(this, Observer { location: Location? ->

                location?.let {

                    if (locationPermissionGranted) {
                        Timber.d("(Observer) Setting map location current to: ${it.latitude}, ${it.longitude}")
                        binding.mapView.flyToLocation(it.latitude, it.longitude)
                    }

                    locationViewModel.locationLiveData.removeObservers(this)
                }
            })
    }

    /**
     * Reached through onPermissionResult. Position tracking starts only from the settings check
     * callback, while the one-shot location observer is registered right away.
     */
    private fun onLocationPermissionGranted() {
        Timber.d("Location permission granted")
        locationPermissionUtil.checkLocationSettings {
            TourStepMarkers.initUserPositionTracking(binding.mapView, locationViewModel)
        }
        observeLocation()
    }

    /**
     * Both flags are locals captured by the two source lambdas, so they are shared only between
     * these two sources. For example, if the POI message "" arrives first, the value becomes
     * false; once the tour message "" arrives, it becomes true and the loading overlay is hidden.
     */
    private fun observeMapData() {

        var poisReady = false
        var toursReady = false

        // an empty message means the data was loaded without error
        visibilityLiveData.addSource(poiViewModel.getLiveData()) {
            Timber.i("observeMapData(): pois: $it")
            if (it.length == 0) {
                poisReady = true
                visibilityLiveData.value = poisReady && toursReady
                visibilityLiveData.removeSource(poiViewModel.getLiveData())
            } else {
                // A non-empty message shows the loading error and keeps the source attached, so a
                // later empty message can still mark the data as ready.
                showLoadingError(this)
            }
        }

        visibilityLiveData.addSource(tourListViewModel.getLiveData()) {
            Timber.i("observeMapData(): tours: $it")
            if (it.length == 0) {
                toursReady = true
                visibilityLiveData.value = toursReady && poisReady
                visibilityLiveData.removeSource(tourListViewModel.getLiveData())
            } else {
                showLoadingError(this)
            }
        }
    }


    /**
     * The camera is chosen in this order: center on a POI from the intent, then center on a layer
     * or link location, then use the camera options saved in onPause, then use the theme center or
     * the default coordinates at the default zoom. The pitch is 40 in both direct camera cases.
     */
    private fun setInitialCameraPosition() {
        Timber.d("setInitialCameraPos()")
        val cameraOptions = locationViewModel.cameraOptions
        val zoomLevel = getDefaultZoomLevel()
        val longitude = themeViewModel().getCurrentTheme()?.longitude ?: getDefaultLongitude()
        val latitude = themeViewModel().getCurrentTheme()?.latitude ?: getDefaultLatitude()
        val defaultPoint = Point.fromLngLat(longitude, latitude)
        // -999 is the value used when the intent has no ARG_LAYER_ID; centerMapOnLayer treats it
        // as "no layer given".
        val activeLayerId = intent.getIntExtra("ARG_LAYER_ID", -999)

        when {
            hasPoiArgument() -> {
                centerMapOnPoi()
            }
            hasLayerLocation(activeLayerId) -> {
                val bearing = 0.0
                centerMapOnLayer(activeLayerId, zoomLevel, defaultPoint, bearing)
            }
            cameraOptions != null -> {
                val cameraPos = CameraOptions
                    .Builder()
                    .zoom(cameraOptions.zoom)
                    .center(cameraOptions.center)
                    .pitch(40.0)
                    .bearing(cameraOptions.bearing)
                    .build()
                binding.mapView.getMapboxMap().setCamera(cameraPos)
            }
            else -> {
                val cameraPos = CameraOptions
                    .Builder()
                    .zoom(zoomLevel)
                    .center(defaultPoint)
                    .pitch(40.0)
                    .bearing(0.0)
                    .build()
                binding.mapView.getMapboxMap().setCamera(cameraPos)
            }
        }
    }


    private fun setupMapInteractions() {
        binding.locationButton.setOnClickListener(
            permissionButtonListener
        )

        applyMapStyle()

        binding.mapView.registerMapClickListener(this)
    }

    /**
     * With no layer id (-999) and a valid link point, the camera moves at once. Otherwise the
     * method waits for the first non-empty list of layer states and centers from that list, then
     * removes its own observer. Empty lists are ignored, and the observer stays registered until a
     * non-empty list arrives.
     */
    private fun centerMapOnLayer(
        layerId: Int,
        zoomLevel: Double,
        defaultPoint: Point,
        bearing: Double
    ) {
        val linkPoint: Point? =
            (intent.extras?.getParcelable<LayerLinkLocation?>("ARG_LAYER_LINK_LOCATION"))
                ?.let {
                    if (it.hasValidLocation()) {
                        // hasValidLocation is checked first, so both coordinates are read with !!
                        // only when it returns true.
                        Point.fromLngLat(it.longitude!!, it.latitude!!)
                    } else null
                }

        if (layerId == -999 && linkPoint != null) {
            Timber.d("Directly choose position on map: $linkPoint")
            binding.mapView.moveCameraTo(linkPoint, zoomLevel, bearing)
        } else {
            Timber.d("Registering observer for map centering for layerId: $layerId")
            mapFilterViewModel().getMapLayerStates()
                .observe(this@PoiMapActivity, object : Observer<List<MapLayer>> {
                    override fun onChanged(layerList: List<MapLayer>) {
                        if (layerList.isNotEmpty()) {
                            val activeLayer =
                                layerList.find { it.enabled == true && (layerId == -1 || it.id == layerId) }
                            activeLayer?.let {
                                when {
                                    // A link point wins over the layer's own center; the layer
                                    // zoom is used when present, otherwise the caller's zoom.
                                    linkPoint != null -> {
                                        Timber.d("Setting map location to linkLocation: $linkPoint")
                                        binding.mapView.moveCameraTo(
                                            linkPoint,
                                            it.zoomLevel ?: zoomLevel,
                                            bearing
                                        )
                                    }
                                    // If the layer has neither a link point nor coordinates, the
                                    // camera is left where it is.
                                    it.hasLayerCoordinates() -> {
                                        Timber.d("Setting map location to default center of layer: ${it.latitude}, ${it.longitude}")

                                        val point =
                                            Point.fromLngLat(it.longitude!!, it.latitude!!)
                                        binding.mapView.moveCameraTo(point, it.zoomLevel!!, bearing)
                                    }
                                }

                            } ?: let {
                                Timber.w("Active layer is null, we can't set the location from there. Checking the location and then falling back to theme")
                                when {
                                    linkPoint != null -> {
                                        Timber.d("Setting map location to linkLocation: $linkPoint")
                                        binding.mapView.moveCameraTo(
                                            linkPoint,
                                            zoomLevel,
                                            bearing
                                        )
                                    }
                                    else -> binding.mapView.moveCameraTo(
                                        defaultPoint,
                                        zoomLevel,
                                        bearing
                                    )
                                }

                                // When the current theme id is 17, layers with ids 39 to 42 are
                                // set enabled, and every layer in the list is passed to
                                // enableLayer.
                                if (themeViewModel().currentThemeId == 17) {
                                    layerList.forEach {
                                        if (it.id in 39..42) {
                                            it.enabled = true
                                        }
                                        mapFilterViewModel().enableLayer(it)
                                    }
                                }
                            }
                            mapFilterViewModel().getMapLayerStates().removeObserver(this)
                        }

                    }
                })
        }
    }

    /**
     * The camera moves only when the intent holds a serialized Point under LOCATION_OF_POI_IN_MAP.
     * The feature with the given id is selected only in that case as well.
     */
    private fun centerMapOnPoi() {
        val locationOfPoi = intent.extras?.getSerializable("LOCATION_OF_POI_IN_MAP") as Point?
        val iPoi =
            intent.extras?.getInt("ARG_CENTER_TO_POI", -1) ?: -1

        locationOfPoi?.let {
            binding.mapView.moveCamera(it.latitude(), it.longitude())
            binding.mapView.selectFeatureById(iPoi)
        }
            ?: run { Timber.w("The POI location is null and the camera can not be set to it.") }
    }

    /**
     * A place search result gets a temporary marker: view annotations are removed, the point is
     * shown through MapPointsOverlay, and the sheet is set to half-expanded.
     */
    override fun onSearchResult(result: SearchResult) {
        binding.mapView.moveCamera(result.coordinate.latitude(), result.coordinate.longitude())
        binding.mapView.getViewAnnotationManager().removeAllViewAnnotations()
        mapMarkersManager.showPoint(result.coordinate)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        hideKeyboard()

    }

    override fun reloadContent() {
        loadMapMarkers()
    }

    /**
     * For a response that matches a map feature, the zoom is set to 15 with the overlay's bottom
     * padding, and the feature is selected by id and type. Overlay markers are cleared instead of
     * added. An id that cannot be converted to an Int selects nothing.
     */
    override fun onSearchResponse(searchResultData: MapSearchResultData) {
        val cameraPositionData = CameraOptions.Builder()
            .padding(MapPointsOverlay.bottomPadding)
            .zoom(15.0)
            .build()
        binding.mapView.getMapboxMap().setCamera(cameraPositionData)
        searchResultData.id?.toInt()?.let { binding.mapView.selectFeatureById(it,searchResultData.type) }
        mapMarkersManager.clearMarkers()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        hideKeyboard()
    }

    override fun inflateBinding(): (LayoutInflater) -> DrawerMapBinding = { DrawerMapBinding.inflate(layoutInflater) }

    override fun getCurrentNavItemId(): Int = R.id.nav_item_map

    /**
     * Only result code RESULT_OK together with request code 1 starts user position tracking; every
     * other result is only logged.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult(): req: $requestCode, res: $resultCode")
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            TourStepMarkers.initUserPositionTracking(binding.mapView, locationViewModel)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        transitionHelper.applyExitTransition()
    }

    /**
     * The markers overlay and the helpers are created before any listener that uses them can fire.
     * The bottom sheet and the search fragment are set up on both the map path and the touch
     * exploration path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapMarkersManager = MapPointsOverlay(binding.mapView)
        transitionHelper.setActivity(this)
        transitionHelper.applyEnterTransition()
        setSecondaryGroupVisible(true)
        locationPermissionUtil = LocationPermissionHelper(this, this)
        permissionsManager = PermissionsManager(this)
        binding.rightIcon.setOnClickListener { onBackButtonClick(it) }
        binding.rightIcon.visibility =View.VISIBLE
        if (transitionHelper.isFromStartPage) {
            getResourceFromAttribute(this, R.attr.mapStartPageIcon) {
                val resourceId = getResourceId(0, 0)
                Glide.with(this@PoiMapActivity).load(resourceId).into(binding.rightIcon)
            }
            binding.rightIcon.contentDescription =
                getString(R.string.action_poi_list_content_description_from_start_page)
        }
        mapStyleHelper = MapStyleHelper(this)

        // With touch exploration on, the map and location button stay hidden and map setup is
        // deferred until onMapToggleClick calls setupMapInteractions.
        if (isTouchExplorationEnabled()) {
            binding.mapView.visibility = View.GONE
            binding.locationButton.visibility =View.GONE
            binding.headerBinding.root.visibility = View.VISIBLE
            binding.headerBinding.leftIcon.setOnClickListener { onPoiTabClick(it) }
            binding.headerBinding.rightIcon.setOnClickListener { onMapToggleClick(binding, it) }
        } else setupMapInteractions()

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottomSheetFragmentContainer)!!)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Any move out of STATE_HIDDEN expands the search view and forces STATE_EXPANDED. For
            // example, the toggle's hidden to collapsed change ends up fully expanded, and the
            // recorded state then becomes expanded.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> hideKeyboard()
                    else -> if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN) {
                        searchFragment.expandSearch()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
                bottomSheetState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })


        if (isTouchExplorationEnabled()) {
            binding.bottomIcon.visibility = View.GONE
            binding.closeButton.visibility = View.GONE
        }

        binding.bottomIcon.setOnClickListener () { onBottomSheetToggleClick(it)}

        // The sheet starts hidden, which matches the initial value of bottomSheetState.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        supportFragmentManager.beginTransaction()
        supportFragmentManager.beginTransaction().apply{
            setReorderingAllowed(true)
            replace(R.id.bottomSheetFragmentContainer, searchFragment)
                }.commit()

        // The icon is shown but stays unclickable until observeThemeAndBottomSheet reports that
        // the data is loaded.
        if (!isTouchExplorationEnabled()) {
            binding.bottomIcon.visibility = View.VISIBLE
            binding.bottomIcon.setClickable(false)}



    }

    private fun onBackButtonClick(view: View) {
        transitionHelper.openOverview()
    }

    private fun onPoiTabClick(view: View) {
        bottomNavigationView.selectedItemId = R.id.nav_index
    }

    /**
     * Shows the map and runs the same setup that onCreate skipped under touch exploration. Each
     * call registers the listeners again and reloads the style.
     */
    private fun onMapToggleClick(mapBinding: DrawerMapBinding, view: View) {
        mapBinding.mapView.visibility = View.VISIBLE
        mapBinding.locationButton.visibility = View.VISIBLE
        mapBinding.headerBinding.root.visibility = View.GONE
        setupMapInteractions()
    }

    /**
     * Toggles between hidden and collapsed; collapsing from hidden turns into full expansion
     * through the sheet callback.
     */
    private fun onBottomSheetToggleClick(view: View) {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        locationViewModel.stopLocationUpdates()
        transitionHelper.clearActivity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                transitionHelper.openOverview()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves the current camera so setInitialCameraPosition can restore it, and unregisters the
     * receiver that onResume registered, keeping the two calls paired.
     */
    @Suppress("DEPRECATION")
    override fun onPause() {
        super.onPause()
        locationViewModel.setCameraOptions(binding.mapView.getMapboxMap().cameraState.toCameraOptions())
        unregisterReceiver(locationViewModel.providerStateReceiver)

        // When the theme has been switched, the whole task is finished so no activity keeps
        // showing the old theme.
        if (isThemeSwitched()) finishAffinity()

        poiViewModel.stopTimers()
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            onLocationPermissionGranted()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards the result to the Mapbox PermissionsManager, which reports it back through
        // onPermissionResult.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        transitionHelper.setActivity(this)
        registerReceiver(
            locationViewModel.providerStateReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
        // Location updates resume only when there is no POI to center on, the location permission
        // is already granted, and no camera position was saved.
        if (!hasPoiArgument() && PermissionsManager.areLocationPermissionsGranted(this) && locationViewModel.cameraOptions == null) locationViewModel.resumeLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        locationViewModel.stopLocationUpdates()
        transitionHelper.clearActivity()
    }

    override fun onExplanationNeeded(permissionsToExplain: MutableList<String>) {

    }

    /**
     * Features typed "poi" or "line" open the POI detail. Any other feature id is looked up in the
     * tour list currently held; if no tour with that id is held, nothing happens.
     */
    override fun onFeatureSelected(feature: Feature) {
        val id = feature.getNumberProperty("id").toInt()
        when {
            feature.getStringProperty("type") == "poi" || feature.getStringProperty("type") == "line" ->
                openPoiDetail(id to LinkType.POI.type)

            else  -> {
                /* for TourStartMarkers in POI mode */
                Timber.d("onCalloutClicked - for TourStartMarkers in POI mode, Tour: ${id}")
                tourListViewModel.getToursLiveData().value?.find { it.id == id }?.apply {
                    this@PoiMapActivity.openTourHelper(id)
                }
            }
        }
    }

}
