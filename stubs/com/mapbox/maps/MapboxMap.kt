// Stand-in for the Mapbox Maps SDK v10 MapboxMap (not served here): keeps the camera, the loaded style and the click listeners; projects with flat Web Mercator (bearing and pitch are kept, not applied).
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class MapboxMap internal constructor(private val pixelRatio: Float) {
    private var style: Style? = null
    private val styleWaiters = ArrayList<Style.OnStyleLoaded>()
    private val handler = Handler(Looper.getMainLooper())
    internal val clickListeners = ArrayList<OnMapClickListener>()
    internal var onCameraChanged: (() -> Unit)? = null
    private var width = 0.0
    private var height = 0.0

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    /** Pixel radius within which a tap hits a feature or an annotation. */
    internal val hitRadius: Double
        get() = HIT_RADIUS_DP * pixelRatio

    /** The style loads on the main looper, like a download would; then [onStyleLoaded] and every waiting getStyle callback run. */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        handler.post {
            val loaded = Style(styleUri)
            style = loaded
            onStyleLoaded?.onStyleLoaded(loaded)
            val waiting = styleWaiters.toList()
            styleWaiters.clear()
            waiting.forEach { it.onStyleLoaded(loaded) }
        }
    }

    fun getStyle(): Style? = style

    /** Runs [onStyleLoaded] now if a style is loaded, else once one is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleWaiters.add(onStyleLoaded)
    }

    fun setCamera(cameraOptions: CameraOptions) {
        val current = cameraState
        cameraState = CameraState(
            cameraOptions.center ?: current.center,
            cameraOptions.padding ?: current.padding,
            (cameraOptions.zoom ?: current.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM),
            cameraOptions.bearing ?: current.bearing,
            cameraOptions.pitch ?: current.pitch
        )
        onCameraChanged?.invoke()
    }

    internal fun setSize(width: Int, height: Int) {
        this.width = width.toDouble()
        this.height = height.toDouble()
        onCameraChanged?.invoke()
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val (cx, cy) = project(cameraState.center, cameraState.zoom)
        val (px, py) = project(coordinate, cameraState.zoom)
        val focal = focalPoint()
        return ScreenCoordinate(focal.x + px - cx, focal.y + py - cy)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val (cx, cy) = project(cameraState.center, cameraState.zoom)
        val focal = focalPoint()
        return unproject(cx + pixel.x - focal.x, cy + pixel.y - focal.y, cameraState.zoom)
    }

    /** The camera that fits [bounds] into the view less [padding]. */
    fun cameraForCoordinateBounds(
        bounds: CoordinateBounds,
        padding: EdgeInsets? = null,
        bearing: Double? = null,
        pitch: Double? = null
    ): CameraOptions {
        val (x1, y1) = project(bounds.southwest, 0.0)
        val (x2, y2) = project(bounds.northeast, 0.0)
        val insets = padding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val availableWidth = max(1.0, width - insets.left - insets.right)
        val availableHeight = max(1.0, height - insets.top - insets.bottom)
        val scaleX = if (x2 != x1) availableWidth / abs(x2 - x1) else Double.POSITIVE_INFINITY
        val scaleY = if (y2 != y1) availableHeight / abs(y2 - y1) else Double.POSITIVE_INFINITY
        return CameraOptions.Builder()
            .center(unproject((x1 + x2) / 2, (y1 + y2) / 2, 0.0))
            .zoom(log2(min(scaleX, scaleY)).coerceIn(MIN_ZOOM, MAX_ZOOM))
            .padding(padding)
            .bearing(bearing)
            .pitch(pitch)
            .build()
    }

    fun cameraForCoordinates(
        coordinates: List<Point>,
        padding: EdgeInsets?,
        bearing: Double?,
        pitch: Double?
    ): CameraOptions {
        val southwest = Point.fromLngLat(coordinates.minOf { it.longitude() }, coordinates.minOf { it.latitude() })
        val northeast = Point.fromLngLat(coordinates.maxOf { it.longitude() }, coordinates.maxOf { it.latitude() })
        return cameraForCoordinateBounds(CoordinateBounds(southwest, northeast), padding, bearing, pitch)
    }

    /**
     * Answers with the features of the queried layers' GeoJSON sources that the layers show (visible, at or above
     * their min zoom, passing their filter and the query filter) and that lie within the hit radius of the
     * point, or within half the larger side of the box around its centre; nearest first.
     */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryFeaturesCallback
    ) {
        val style = style ?: return callback.run(Expected.ofError("No style loaded"))
        val box = geometry.screenBox
        val target = geometry.screenCoordinate
            ?: ScreenCoordinate((box!!.min.x + box.max.x) / 2, (box.min.y + box.max.y) / 2)
        val tolerance = if (box == null) hitRadius else max(box.max.x - box.min.x, box.max.y - box.min.y) / 2
        val zoom = cameraState.zoom
        val hits = ArrayList<Pair<Double, QueriedFeature>>()
        style.layers.asReversed()
            .filter { layer -> options.layerIds?.contains(layer.layerId) ?: true }
            .filter { it.visibility != Visibility.NONE && zoom >= (it.minZoom ?: MIN_ZOOM) }
            .forEach { layer ->
                val source = style.sources[layer.sourceId] as? GeoJsonSource ?: return@forEach
                source.features
                    .filter { feature -> listOfNotNull(layer.filter, options.filter).all { it.evaluate(feature, zoom) == true } }
                    .forEach { feature ->
                        val d = geometryDistance(feature.geometry(), target)
                        if (d != null && d <= tolerance) hits += d to QueriedFeature(feature, source.sourceId, layer.layerId)
                    }
            }
        callback.run(Expected.ofValue(hits.sortedBy { it.first }.map { it.second }))
    }

    /** Nothing is cached here, so clearing always succeeds. */
    fun clearData(callback: (Expected<String, Unit>) -> Unit) {
        callback(Expected.ofValue(Unit))
    }

    /** Delivers a click at [point] to the click listeners until one consumes it. */
    fun performClick(point: Point): Boolean = clickListeners.toList().any { it.onMapClick(point) }

    private fun focalPoint(): ScreenCoordinate {
        val p = cameraState.padding
        return ScreenCoordinate(p.left + (width - p.left - p.right) / 2, p.top + (height - p.top - p.bottom) / 2)
    }

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_LATITUDE = 85.051128
        const val HIT_RADIUS_DP = 24.0

        fun project(point: Point, zoom: Double): Pair<Double, Double> {
            val worldSize = TILE_SIZE * 2.0.pow(zoom)
            val s = sin(Math.toRadians(point.latitude().coerceIn(-MAX_LATITUDE, MAX_LATITUDE)))
            val x = (point.longitude() + 180.0) / 360.0 * worldSize
            val y = (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * worldSize
            return x to y
        }

        fun unproject(x: Double, y: Double, zoom: Double): Point {
            val worldSize = TILE_SIZE * 2.0.pow(zoom)
            val longitude = x / worldSize * 360.0 - 180.0
            val latitude = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / worldSize))) - PI / 2)
            return Point.fromLngLat(longitude, latitude)
        }
    }
}
