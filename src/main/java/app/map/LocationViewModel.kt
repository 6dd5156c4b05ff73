/*
 * Tracks the device location for the map and keeps the camera position in the repository.
 * initUserLocation runs initLocationEngine, which drops any earlier callback, takes the best
 * available engine, asks for updates on the main looper and asks for the cached last fix. It then
 * turns on the map's location puck. Every fix goes through onSuccess into lastLocation and
 * locationLiveData. stopLocationUpdates and resumeLocationUpdates reuse the same engine and
 * request, and do nothing until initLocationEngine has set the engine.
 */
package app.map

import timber.log.Timber
import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.LocalDataRepository
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import org.koin.core.component.KoinComponent

class LocationViewModel(
    application: Application,
    private val localDataRepository: LocalDataRepository
) : AndroidViewModel(application), KoinComponent, LocationEngineCallback<LocationEngineResult> {

    private var locationEngine: LocationEngine? = null
    private var lastLocation: Location? = null
    val locationLiveData = MutableLiveData<Location>()

    /**
     * Built once and shared by initLocationEngine and resumeLocationUpdates. Updates are asked for
     * every 1000 ms, and delivery may be held back by up to 5000 ms.
     */
    private val locationRequest = LocationEngineRequest.Builder(LOCATION_REQUEST_INTERVAL)
        .setPriority(LOCATION_REQUEST_PRIORITY)
        .setMaxWaitTime(LOCATION_REQUEST_MAX_WAIT_TIME)
        .build()

    // Stops location updates once GPS gets switched off.
    val providerStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                // Nothing in this class registers the receiver. It is public so the owner can
                // register it for this action. It only stops updates; turning GPS back on needs
                // resumeLocationUpdates.
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (!isGPSEnabled) {
                    stopLocationUpdates()
                }
            }
        }
    }

    /**
     * Longitude comes first, then latitude. Returns null while no location is known.
     */
    fun getLocationAsStrings(): Array<String>? {
        // For example, a fix at longitude 13.4 and latitude 52.5 gives ["13.4", "52.5"].
        return if (locationLiveData.value != null)
            arrayOf(
                locationLiveData.value?.longitude.toString(),
                locationLiveData.value?.latitude.toString()
            )
        else null
    }

    /**
     * Read from the repository on every access, not cached.
     */
    val cameraOptions: CameraOptions?
        get() = localDataRepository.loadCameraOptions()

    /**
     * Assumes the caller already holds location permission, as do initLocationEngine and
     * resumeLocationUpdates.
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(mapView: MapView) {
        mapView.location.updateSettings {
            enabled = true
        }
    }

    override fun onFailure(exception: Exception) {
        Timber.e(exception)
    }

    @SuppressLint("MissingPermission")
    fun initLocationEngine() {
        Timber.d("initUserLocationEngine")
        // Unregisters this callback from the previous engine, so calling it again does not leave
        // two engines delivering fixes.
        locationEngine?.removeLocationUpdates(this)
        locationEngine = LocationEngineProvider.getBestLocationEngine(getApplication<Application>())
        // The main looper keeps onSuccess on the main thread, which setValue needs.
        locationEngine?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
        // The cached fix also arrives through onSuccess, so the LiveData can fill before the first
        // periodic update.
        locationEngine?.getLastLocation(this)
    }

    fun initUserLocation(mapView: MapView) {
        initLocationEngine()
        enableLocationComponent(mapView)
    }

    override fun onSuccess(result: LocationEngineResult?) {
        // A null result sets the LiveData to null, so getLocationAsStrings returns null
        // afterwards.
        lastLocation = result?.lastLocation
        locationLiveData.setValue(result?.lastLocation)
    }

    fun setCameraOptions(cameraOptions: CameraOptions) {
        localDataRepository.saveCameraOptions(cameraOptions)
    }

    @SuppressLint("MissingPermission")
    fun resumeLocationUpdates() {
        locationEngine?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
    }

    fun stopLocationUpdates() {
        locationEngine?.removeLocationUpdates(this)
    }

    /**
     * Stops updates before clearing so the engine stops calling back into this ViewModel.
     */
    override fun onCleared() {
        stopLocationUpdates()
        super.onCleared()
    }

    companion object {
        private const val LOCATION_REQUEST_INTERVAL = 1000L
        private const val LOCATION_REQUEST_PRIORITY = 0
        private const val LOCATION_REQUEST_MAX_WAIT_TIME = 5000L
    }
}
