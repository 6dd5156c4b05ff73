/*
 * Shows points of interest (POIs) sorted by distance from the user, either as a two-column grid
 * or, when the intent asks for grid type 1, as a single-column list. On start it requests location
 * permission. A grant leads to a location-settings check, then onGpsEnabled polls until the
 * location engine has a position, and the first location update calls populateGrid. A theme change
 * reloads the POI list through the view model, and each new list rebuilds the grid. Denial, Cancel
 * or a failed settings result clears lastLocation, so sorting falls back to the view model's
 * stored user location.
 */
package com.draritec.berlinhistory.usecases.interactiveBeforeAfter.grid

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import app.camera.grid.CameraGridAdapter
import app.camera.grid.GridSpacingDecoration
import app.camera.model.CameraGridItem
import app.databinding.ListScreenBinding
import app.map.LocationViewModel
import app.mapview.ActivityTransitionHelper
import app.mapview.LocationPermissionCallback
import app.mapview.LocationPermissionHelper
import app.mapview.PinMenu
import app.mapview.bindContext
import app.mapview.openActivity
import app.navigation.BaseBottomNavActivity
import app.poi.POIViewModel as PoiViewModel

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CameraBeforeImagesGridActivity : BaseBottomNavActivity<ListScreenBinding>(),
    CameraGridAdapter.CameraGridItemClickListener, LocationPermissionCallback {

    companion object {

    }

    private lateinit var cameraGridAdapter: CameraGridAdapter
    private lateinit var locationPermissionUtil: LocationPermissionHelper
    /**
     * Set once the user picks "don't ask again"; from then on onResume no longer starts a
     * permission request, and nothing shown here resets it.
     */
    private var doNotAskAgain = false
    /**
     * The fix from the latest location update; null makes populateGrid sort by
     * gridViewModel.userLocation and tells the adapter that no fresh location exists.
     */
    private var lastLocation: Location? = null
    private val gridViewModel by viewModel<PoiViewModel>()
    private val locationViewModel by viewModel<LocationViewModel>()
    private val navigationHelper: ActivityTransitionHelper by inject()
    /**
     * Each entry is a map from a POI to its pin image string and distance; populateGrid and the
     * click handler read only its first key and value.
     */
    private var pois: List<HashMap<POI, Pair<String?, Float>>> = emptyList()
    private var helpPopup = PinMenu()
    /**
     * Picks the sorting in populateGrid: 2 uses gallery distances, any other value uses AR
     * distances.
     */
    private var gridType = 2
    private var spanCount = 2

    private var currentNavItemId = 1

    override fun getCurrentNavItemId() = currentNavItemId

    // The binding is always inflated with the activity's own inflater
    override fun inflateBinding(): (LayoutInflater) -> ListScreenBinding =
        { ListScreenBinding.inflate(layoutInflater) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Example: extra 1 gives one column, nav item 3 and no help; 2 or a missing extra keeps
        // two columns with gallery sorting; any other value keeps two columns but uses AR sorting.
        gridType = intent.getIntExtra("ARG_REQUEST_GRID_TYPE", 2)
        if (gridType == 1) {
            spanCount = 1
            currentNavItemId = 3
            helpPopup.showHelp = false
        }

        navigationHelper.setActivity(this)
        navigationHelper.applyEnterTransition()

        locationPermissionUtil = LocationPermissionHelper(this, this)

        setupRecyclerView()

        // Each theme emission reloads POIs for the current theme, and the resulting
        // poiListLiveData emission rebuilds the grid.
        layerViewModel.themesLiveData.observe(this) { _ ->
            loadPois()
        }


        // Only a non-empty error string opens the dialog; null or empty is ignored.
        gridViewModel.liveData.observe(this) { error ->
            if (!error.isNullOrEmpty()) {
                showErrorDialog(this)
            }

        }

        gridViewModel.poiListLiveData.observe(this) { _ ->
            populateGrid()
        }

        // Pull-to-refresh restarts the whole permission and location flow, so the user can retry
        // after a denial.
        binding.swipeRefresh.setOnRefreshListener {
            binding.swipeRefresh.isRefreshing = true
            locationPermissionUtil.requestPermission(this)
        }


        binding.swipeRefresh.isRefreshing = true
        locationPermissionUtil.requestPermission(this)
    }

    override fun onStart() {
        super.onStart()

        setupToolbar()
    }

    override fun onResume() {
        super.onResume()

        // Listen for location provider changes while this activity is in the foreground
        navigationHelper.setActivity(this)
        // Registered here and unregistered in onPause, so register and unregister calls stay
        // paired across each foreground period.
        registerReceiver(
            locationViewModel.providerStateReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )

        if (doNotAskAgain)
            return

        val enabled = locationPermissionUtil.isGpsEnabled()
        if (!enabled)
            return

        // Skips a second request while one is already running, for example the request onCreate
        // starts just before the first onResume.
        if (!binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.isRefreshing = true
            locationPermissionUtil.requestPermission(this)
        }
    }

    override fun onPause() {
        super.onPause()

        navigationHelper.clearActivity()
        // Stop listening for location provider changes when the app goes to the background
        unregisterReceiver(locationViewModel.providerStateReceiver)
    }


    override fun onStop() {
        super.onStop()

        // Location updates stop whenever the screen is no longer visible; a later onResume or
        // refresh starts them again through onGpsEnabled.
        locationViewModel.stopLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()

        navigationHelper.clearActivity()
        locationViewModel.stopLocationUpdates()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        navigationHelper.applyExitTransition()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigationHelper.openOverview()

            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 with RESULT_OK continues to the location lookup; any other result,
        // including other request codes, shows the list sorted by the stored location.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
            onGpsEnabled()
        else {
            lastLocation = null
            populateGrid()
        }
    }


    private fun setupRecyclerView() {
        cameraGridAdapter = CameraGridAdapter(gridType, this)
        val layoutManager = GridLayoutManager(this, spanCount)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = cameraGridAdapter
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(binding.recyclerView.resources.getDimensionPixelOffset(R.dimen.list_decoration))
        )

        // The location item fills the whole row, while each POI takes one span; with spanCount 2,
        // a POI fills half a row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (cameraGridAdapter.isLocationItem(position))
                    layoutManager.spanCount
                else
                    1
            }
        }
    }

    private fun loadPois() {
        gridViewModel.loadPoiListForTheme(layerViewModel.currentThemeId)
    }


    private fun setupToolbar() {
        // Runs on every onStart, so the toolbar and help button are set up again each time the
        // activity comes back.
        val toolbar = findViewById<Toolbar?>(com.draritec.berlinhistory.R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitle = findViewById<TextView?>(com.draritec.berlinhistory.R.id.toolbar_title)
        val toolbarSubtitle =
            findViewById<TextView?>(com.draritec.berlinhistory.R.id.toolbar_subtitle)
        // The side-menu toggle is reused as a help button that opens the help popup.
        sideMenuToggle?.visibility = View.VISIBLE
        sideMenuToggle?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                com.draritec.berlinhistory.R.drawable.ic_map_help
            )
        )
        sideMenuToggle?.contentDescription = getString(R.string.tooltip_help)
        sideMenuToggle?.setOnClickListener {
            helpPopup.showMenu(
                it,
                this.supportFragmentManager
            )
        }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            // Expects the layout to contain toolbar_icon, because the !! fails on a missing view.
            navigationHelper.setupToolbar(findViewById<ImageView>(com.draritec.berlinhistory.R.id.toolbar_icon)!!)
            it.setTitle(R.string.pictures)
            toolbarTitle?.text = getString(R.string.pictures_title)
            toolbarSubtitle?.text = getString(R.string.pictures_description)
        }

        toolbarTitle?.let {
            it.bindContext(this)
        }
    }

    /**
     * Takes just one location: the observer removes itself after the first emission, so later
     * updates do not re-sort the grid until the next refresh.
     */
    private fun observeLocation() {
        binding.swipeRefresh.isRefreshing = true

        locationViewModel.locationLiveData.observe(this) { location ->
            lastLocation = location
            locationViewModel.locationLiveData.removeObservers(this@CameraBeforeImagesGridActivity)
            populateGrid()
        }
    }

    /**
     * While the engine has no position yet, this retries every second in lifecycleScope until a
     * position appears; the coroutine is cancelled with the activity's lifecycle.
     */
    private fun onGpsEnabled() {
        locationViewModel.initLocationEngine()

        if (locationViewModel.getLocationAsStrings() == null) {
            lifecycleScope.launch {
                delay(1000)
                onGpsEnabled()
            }
        } else {
            locationViewModel.resumeLocationUpdates()
            observeLocation()
        }
    }

    private fun populateGrid() {
        // A known lastLocation wins; otherwise the view model's stored user location is used for
        // the distances.
        pois = if (gridType == 2) {
            gridViewModel.sortedGalleryPoiDistances(lastLocation ?: gridViewModel.userLocation)
        } else {
            gridViewModel.sortedArPoiDistances(lastLocation ?: gridViewModel.userLocation)
        }

        val gridItems = ArrayList<CameraGridItem>(pois.size)
        // Each map must hold at least one entry, because first() on an empty key or value set
        // throws.
        pois.forEach { poiData ->
            val title = poiData.keys.first().title
            val subtitle = poiData.keys.first().subtitle
            val pinImage = poiData.values.first().first
            val distance = poiData.values.first().second
            gridItems.add(CameraGridItem(title, subtitle, pinImage, distance))
        }
        // The flag tells the adapter whether the distances come from a fresh location.
        cameraGridAdapter.submitItems(gridItems, lastLocation != null)
        // Every path into this method ends the refresh spinner, including the fallbacks after
        // denial or Cancel.
        binding.swipeRefresh.isRefreshing = false
    }


    override fun onCameraGridItemClick(position: Int) {
        // The clicked position is used directly as an index into pois, so it must match the order
        // populateGrid built.
        val poi = pois[position].keys

        // The detail screen receives the POI id paired with the POI link type under one
        // serializable extra.
        openActivity(POIDetailActivity::class.java,
            params = { putSerializable("ARG_POI_DETAIL", Pair(poi.first().id, LinkType.POI.type)) }
        )
    }


    /**
     * Explains the permission before the system prompt; OK runs the supplied request, while Cancel
     * skips location and sorts by the stored location.
     */
    override fun requestLocationPermission(requestLocationPermission: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        val resources: Resources? = this.resources
        builder.setTitle(resources?.getString(R.string.location_permission_dialog_title))
        builder.setMessage(resources?.getString(R.string.location_permission_dialog_message))
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            requestLocationPermission()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            lastLocation = null
            populateGrid()
        }
        // Not cancelable, so the dialog only closes through OK or Cancel.
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun onPermissionDenied(isDoNotAskAgainActive: Boolean) {
        // Only a "don't ask again" denial clears the location and blocks later requests from
        // onResume; an ordinary denial just stops the spinner and leaves the grid as it is.
        if (isDoNotAskAgainActive) {
            doNotAskAgain = true
            lastLocation = null
        }
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onPermissionGranted() {
        // The settings check runs first; its callback then starts the location lookup.
        locationPermissionUtil.checkLocationSettings {
            onGpsEnabled()
        }
    }
}
