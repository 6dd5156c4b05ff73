// Stands in for the Mapbox Navigation SDK's trip session (not served): a straight route to the destination, followed by location updates.
package com.mapbox.navigation.core

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.geojson.Point

/** The straight line from where the trip started to the destination. */
class NavigationRoute(val origin: Point, val destination: Point) {
    val distance: Double get() = distanceBetween(origin, destination)
}

/** Where the user stands on the route and how far the destination still is, in metres. */
class RouteProgress(val route: NavigationRoute, val location: Point, val distanceRemaining: Double)

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}

fun interface ArrivalObserver {
    fun onFinalDestinationArrival(routeProgress: RouteProgress)
}

/**
 * Follows the [locationEngine]'s fixes once [startTripSession] is called: the first fix becomes
 * the route's origin, every fix is reported as progress, and the first fix within [arrivalRadius]
 * metres of the destination is reported as the arrival, which ends the session.
 */
class MapboxNavigation(
    private val locationEngine: LocationEngine,
    private val arrivalRadius: Double = ARRIVAL_RADIUS
) {
    var route: NavigationRoute? = null
        private set
    var routeProgress: RouteProgress? = null
        private set
    private var destination: Point? = null
    private val progressObservers = mutableListOf<RouteProgressObserver>()
    private val arrivalObservers = mutableListOf<ArrivalObserver>()

    private val locationCallback = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult?) {
            result?.lastLocation?.let { onLocation(it) }
        }

        override fun onFailure(exception: Exception) = Unit
    }

    fun registerRouteProgressObserver(observer: RouteProgressObserver) {
        progressObservers += observer
    }

    fun registerArrivalObserver(observer: ArrivalObserver) {
        arrivalObservers += observer
    }

    @SuppressLint("MissingPermission")
    fun startTripSession(destination: Point) {
        this.destination = destination
        val request = LocationEngineRequest.Builder(UPDATE_INTERVAL)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).build()
        locationEngine.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    fun stopTripSession() {
        destination = null
        locationEngine.removeLocationUpdates(locationCallback)
    }

    private fun onLocation(location: Location) {
        val target = destination ?: return
        val here = Point.fromLngLat(location.longitude, location.latitude)
        val progress = RouteProgress(route ?: NavigationRoute(here, target).also { route = it }, here, distanceBetween(here, target))
        routeProgress = progress
        progressObservers.forEach { it.onRouteProgressChanged(progress) }
        if (progress.distanceRemaining <= arrivalRadius) {
            stopTripSession()
            arrivalObservers.forEach { it.onFinalDestinationArrival(progress) }
        }
    }

    companion object {
        const val ARRIVAL_RADIUS = 25.0
        private const val UPDATE_INTERVAL = 1000L
    }
}

private fun distanceBetween(a: Point, b: Point): Double {
    val result = FloatArray(1)
    Location.distanceBetween(a.latitude(), a.longitude(), b.latitude(), b.longitude(), result)
    return result[0].toDouble()
}
