/*
 * Places highlighted pin markers on a Mapbox map and moves the camera to frame them. showPoints
 * first calls clearMarkers, which removes earlier markers and builds the point annotation manager
 * on first use. It then creates one annotation per coordinate and records each id against its
 * point. Finally the camera eases to one point at a fixed zoom, or to a view that fits all points,
 * and the optional onUpdated callback runs.
 */
package com.draritec.berlinhistory.usecases.map

import app.mapview.loadBitmapFromDrawableRes

import android.content.res.Resources

import com.draritec.berlinhistory.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager

class MapPointsOverlay(private val mapView: MapView) {

    private val mapboxMap = mapView.mapboxMap
    private val context = mapView.context
    private var onUpdated : (() -> Unit)? = null

    /**
     * Maps each created annotation's id to the coordinate it was built from; clearMarkers empties
     * it together with the manager's annotations.
     */
    private val annotationPoints = mutableMapOf<Long, Point>()

    companion object {

        // Converts with the system display density: 64 dp at density 2.0 gives 128 px, and toInt
        // truncates any fraction.
        private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

        private val paddingPx = dpToPx(64).toDouble()

        // The larger bottom inset pushes a single centred point up, leaving the lower part of the
        // view clear.
        private val bottomPaddingPx = dpToPx(300).toDouble()

        /** Layer id for the search markers on the map **/
        private val markerLayerId = "MAP_SEARCH_MARKER_LAYER"

        private val defaultPadding = EdgeInsets(paddingPx, paddingPx, paddingPx, paddingPx)
        val bottomPadding = EdgeInsets(paddingPx, paddingPx, bottomPaddingPx, paddingPx)
    }

    private var pointAnnotationManager: PointAnnotationManager? = null

    /**
     * Builds the manager once, on first use.
     */
    private fun ensureAnnotationManager() {
        if (pointAnnotationManager == null) {
            // No layer is given to place the markers below, so they are drawn above every other
            // style layer.
            pointAnnotationManager =
                mapView.annotations.createPointAnnotationManager(AnnotationConfig(null, markerLayerId))
        }
    }

    /**
     * Because showPoints calls this first, the manager exists before any annotation is created.
     */
    fun clearMarkers() {
        ensureAnnotationManager()

        annotationPoints.clear()
        pointAnnotationManager?.deleteAll()
    }

    fun showPoint(coordinate: Point) {
        showPoints(listOf(coordinate))
    }

    fun showPoints(coordinates: List<Point>) {
        clearMarkers()
        // An empty list still removes the old markers and fires the callback, but the camera stays
        // where it is.
        if (coordinates.isEmpty()) {
            onUpdated?.invoke()
            return
        }
        for (p in coordinates) {
            val pointAnnotationOptions = PointAnnotationOptions()
                .withPoint(Point.fromLngLat(p.longitude(), p.latitude()))
                .withSymbolSortKey(Double.MAX_VALUE)
            context.loadBitmapFromDrawableRes(R.drawable.ic_pin_highlight)?.let {
                pointAnnotationOptions.withIconImage(it)
            }
            val pointAnnotation = pointAnnotationManager?.create(pointAnnotationOptions)
            if (pointAnnotation != null) {
                annotationPoints[pointAnnotation.id] = p
                pointAnnotation.selected = true
            }
        }

        // A single point is centred at zoom 15 with bottomPadding; several points are fitted by
        // cameraForCoordinates inside a 64 dp margin on each side.
        if (coordinates.size == 1) {
            val cameraOptions = CameraOptions.Builder()
                .center(coordinates.last())
                .padding(bottomPadding)
                .zoom(15.0)
                .build()
            mapboxMap.easeTo(cameraOptions)
        } else {
            val cameraPosition = mapboxMap.cameraForCoordinates(coordinates, defaultPadding, null, null)
            mapboxMap.easeTo(cameraPosition)
        }
        onUpdated?.invoke()
    }
}
