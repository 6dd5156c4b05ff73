// Stand-in for the Mapbox Maps SDK v10 view annotations (not served here): the views become children of the MapView, placed over their geometry.
package com.mapbox.maps

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point

/**
 * Keeps each view with its options as a child of the map view and places it from the map's
 * projection; the anchor and the selected flag are stored but ignored, so every view sits
 * bottom-centre on its point, whereas the SDK positions a view by its anchor.
 */
enum class ViewAnnotationAnchor { BOTTOM }

class ViewAnnotationOptions private constructor(
    val geometry: Geometry?,
    val selected: Boolean,
    val anchor: ViewAnnotationAnchor,
    val offsetY: Int
) {
    class Builder {
        private var geometry: Geometry? = null
        private var selected = false
        private var anchor = ViewAnnotationAnchor.BOTTOM
        private var offsetY = 0

        fun geometry(geometry: Geometry?) = apply { this.geometry = geometry }
        fun selected(selected: Boolean) = apply { this.selected = selected }
        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun offsetY(offsetY: Int) = apply { this.offsetY = offsetY }
        fun build() = ViewAnnotationOptions(geometry, selected, anchor, offsetY)
    }
}

class ViewAnnotationManager internal constructor(private val mapView: MapView) {
    private val views = LinkedHashMap<View, ViewAnnotationOptions>()

    fun addViewAnnotation(view: View, options: ViewAnnotationOptions) {
        views[view] = options
        mapView.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        updatePositions()
    }

    fun removeAllViewAnnotations() {
        views.keys.forEach { mapView.removeView(it) }
        views.clear()
    }

    /** Puts each view's bottom centre on its geometry (a line's first point), raised by offsetY. */
    internal fun updatePositions() {
        val map = mapView.getMapboxMap()
        views.forEach { (view, options) ->
            val point = options.geometry as? Point
                ?: (options.geometry as? LineString)?.coordinates()?.firstOrNull()
                ?: return@forEach
            val pixel = map.pixelForCoordinate(point)
            view.translationX = (pixel.x - view.measuredWidth / 2.0).toFloat()
            view.translationY = (pixel.y - view.measuredHeight - options.offsetY).toFloat()
        }
    }
}
