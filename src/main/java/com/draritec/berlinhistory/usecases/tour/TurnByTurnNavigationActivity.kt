/*
 * Reads a starting position and a destination from the launch intent, centres the map on the start
 * and hands the destination to a navigation session whose observers drive the screen. Each
 * progress update rewrites the remaining-distance text and moves the camera to the reported
 * location. Arrival returns RESULT_OK with the arrived flag and closes the activity. The recenter
 * and overview buttons read the session's current progress or route and do nothing while it is
 * null. The session starts last in onCreate, after every observer and listener is registered, and
 * stops in onDestroy.
 */
package com.draritec.berlinhistory.usecases.tour

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.NavigationMapBinding
import com.draritec.berlinhistory.R
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.navigation.core.MapboxNavigation
import kotlin.math.roundToInt

/**
 * Guides from the user's position to the destination given in ARG_LOCATION_ARRAY (the position the
 * tour saw, then the destination, each longitude, then latitude) and finishes with ARG_ARRIVED_AT_DESTINATION = true once the user has arrived there.
 */
class TurnByTurnNavigationActivity : AppCompatActivity() {

    private lateinit var binding: NavigationMapBinding
    private lateinit var navigation: MapboxNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NavigationMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra throws IllegalArgumentException, a non-numeric entry
        // NumberFormatException, and fewer than four entries IndexOutOfBoundsException.
        val coordinates = requireNotNull(intent.getStringArrayExtra(ARG_LOCATION_ARRAY)).map { it.toDouble() }
        val destination = Point.fromLngLat(coordinates[2], coordinates[3])
        showOnMap(Point.fromLngLat(coordinates[0], coordinates[1]))
        binding.mapView.location.updateSettings { enabled = true }
        binding.maneuverView.text = getString(R.string.navigation_head_to_destination)

        navigation = MapboxNavigation(LocationEngineProvider.getBestLocationEngine(this))
        // The remaining distance is rounded to the nearest whole number before formatting, e.g.
        // 1234.6 shows as 1235.
        navigation.registerRouteProgressObserver { progress ->
            binding.tripProgressView.text =
                getString(R.string.navigation_distance_remaining, progress.distanceRemaining.roundToInt())
            showOnMap(progress.location)
        }
        navigation.registerArrivalObserver {
            setResult(RESULT_OK, Intent().putExtra(ARG_ARRIVED_AT_DESTINATION, true))
            finish()
        }
        binding.recenterButton.setOnClickListener { navigation.routeProgress?.let { showOnMap(it.location) } }
        binding.routeOverviewButton.setOnClickListener {
            navigation.route?.let { route ->
                val map = binding.mapView.getMapboxMap()
                map.setCamera(map.cameraForCoordinates(listOf(route.origin, route.destination), null, null, null))
            }
        }
        navigation.startTripSession(destination)
    }

    /**
     * Every call recentres at FOLLOW_ZOOM, so each progress update resets any zoom the user chose.
     */
    private fun showOnMap(point: Point) {
        binding.mapView.getMapboxMap().setCamera(CameraOptions.Builder().center(point).zoom(FOLLOW_ZOOM).build())
    }

    override fun onDestroy() {
        // The session is stopped before the superclass tears the activity down.
        navigation.stopTripSession()
        super.onDestroy()
    }

    companion object {
        const val ARG_LOCATION_ARRAY = "ARG_LOCATION_ARRAY"
        const val ARG_ARRIVED_AT_DESTINATION = "ARG_ARRIVED_AT_DESTINATION"
        private const val FOLLOW_ZOOM = 17.0
    }
}
