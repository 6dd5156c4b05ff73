package app.map

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.E_2
import app.data.LocalDataRepository
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import m5.a_2
import m5.b_2
import m5.e_2
import m5.f_2
import m5.g_2

class LocationViewModel(
    application: Application,
    private val localDataRepository: LocalDataRepository
) : AndroidViewModel(application), ga.a_2, b_2<g_2> {

    private var locationEngine: a_2? = null
    private var lastLocation: Location? = null
    val locationLiveData = E_2<Location>()

    private val locationRequest = f_2.b_2(LOCATION_REQUEST_INTERVAL)
        .j(LOCATION_REQUEST_PRIORITY)
        .i(LOCATION_REQUEST_MAX_WAIT_TIME)
        .f()

    // Stops location updates once GPS gets switched off.
    val providerStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other broadcasts are ignored. Nothing here restarts updates when GPS is turned back
            // on.
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (!isGPSEnabled) {
                    stopLocationUpdates()
                }
            }
        }
    }

    /**
     * Longitude comes first, then latitude. Returns null when e() yields null.
     */
    fun getLocationAsStrings(): Array<String>? {
        return if (locationLiveData.e() != null)
            arrayOf(
                locationLiveData.e()?.longitude.toString(),
                locationLiveData.e()?.latitude.toString()
            )
        else null
    }

    /**
     * Read from the repository on every access, not cached.
     */
    val cameraOptions: CameraOptions?
        get() = localDataRepository.loadCameraOptions()

    /**
     * Lint's permission check is suppressed, so callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(mapView: MapView) {
        mapView.location.updateSettings {
            enabled = true
        }
    }

    /**
     * A failure leaves lastLocation and locationLiveData unchanged.
     */
    override fun onFailure(exception: Exception) {
        za.a_2.a.c(exception)
    }

    @SuppressLint("MissingPermission")
    fun initLocationEngine() {
        za.a_2.a.a("initUserLocationEngine")
        locationEngine = e_2.a(getApplication<Application>())
        locationEngine?.a(locationRequest, this, Looper.getMainLooper())
        locationEngine?.b(this)
    }

    fun initUserLocation(mapView: MapView) {
        initLocationEngine()
        enableLocationComponent(mapView)
    }

    /**
     * A null result stores and emits null, replacing the previous location.
     */
    override fun onSuccess(result: g_2?) {
        lastLocation = result?.a()
        locationLiveData.o(result?.a())
    }

    fun setCameraOptions(cameraOptions: CameraOptions) {
        localDataRepository.saveCameraOptions(cameraOptions)
    }

    @SuppressLint("MissingPermission")
    fun resumeLocationUpdates() {
        // Does nothing until initLocationEngine has set locationEngine.
        locationEngine?.a(locationRequest, this, Looper.getMainLooper())
    }

    fun stopLocationUpdates() {
        // Does nothing while locationEngine is null, so the receiver may call this before
        // initialisation.
        locationEngine?.c(this)
    }

    companion object {
        /**
         * The max wait of 5000 is five times the 1000 interval.
         */
        private const val LOCATION_REQUEST_INTERVAL = 1000L
        private const val LOCATION_REQUEST_PRIORITY = 0
        private const val LOCATION_REQUEST_MAX_WAIT_TIME = 5000L
    }
}
