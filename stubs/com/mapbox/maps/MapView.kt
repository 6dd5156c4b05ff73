// Stand-in for the Mapbox Maps SDK v10 MapView (not served here): a plain FrameLayout with a plain background that holds the map state and plugins and turns a tap into a map click.
package com.mapbox.maps

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import kotlin.math.hypot

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val map = MapboxMap(resources.displayMetrics.density)
    private val viewAnnotations = ViewAnnotationManager(this)

    internal val annotationPlugin = AnnotationPlugin(map)
    internal val compassPlugin = OrnamentPlugin()
    internal val scalebarPlugin = OrnamentPlugin()
    internal val logoPlugin = OrnamentPlugin()
    internal val attributionPlugin = OrnamentPlugin()
    internal val locationPlugin = LocationComponentPlugin()

    private var downX = 0f
    private var downY = 0f

    @get:JvmName("mapboxMap")
    val mapboxMap: MapboxMap
        get() = map

    @get:JvmName("viewAnnotations")
    val viewAnnotationManager: ViewAnnotationManager
        get() = viewAnnotations

    init {
        setBackgroundColor(BACKGROUND_COLOR)
        map.onCameraChanged = { viewAnnotations.updatePositions() }
    }

    fun getMapboxMap(): MapboxMap = map

    fun getViewAnnotationManager(): ViewAnnotationManager = viewAnnotations

    /** A tap at ([x], [y]) reaches the annotation click listeners first, then the map click listeners. */
    fun performMapClick(x: Float, y: Float): Boolean {
        val pixel = ScreenCoordinate(x.toDouble(), y.toDouble())
        return annotationPlugin.dispatchClick(pixel) || map.performClick(map.coordinateForPixel(pixel))
    }

    /** A click on the view itself is a map click at its centre. */
    override fun performClick(): Boolean {
        super.performClick()
        return performMapClick(width / 2f, height / 2f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP ->
                if (hypot(event.x - downX, event.y - downY) < ViewConfiguration.get(context).scaledTouchSlop)
                    performMapClick(event.x, event.y)
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        map.setSize(w, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewAnnotations.updatePositions()
    }

    private companion object {
        val BACKGROUND_COLOR = Color.rgb(0xEC, 0xEA, 0xE4)
    }
}
