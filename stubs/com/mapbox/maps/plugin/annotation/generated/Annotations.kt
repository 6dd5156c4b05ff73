// Stand-in for the Mapbox Maps SDK v10 point, polyline and polygon annotations (not served here): they keep their geometry and style values.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.pathDistance
import com.mapbox.maps.plugin.annotation.Annotation
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationManager
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.annotation.OnAnnotationClickListener
import com.mapbox.maps.ringDistance

/**
 * Each annotation keeps its geometry and a few style values and is hit-tested by pixel distance: a
 * point by its coordinate, a polyline by its nearest segment and a polygon by its outer ring only,
 * so a tap in a hole counts as inside, whereas the SDK tests the rendered annotation layer. The
 * options classes require their geometry in build, and each manager's create gives them the next
 * id.
 */
class PointAnnotation internal constructor(id: Long, val point: Point, var iconImageBitmap: Bitmap?, val symbolSortKey: Double?) :
    Annotation(id) {
    override fun screenDistance(map: MapboxMap, target: ScreenCoordinate) = map.pathDistance(listOf(point), target)
}

class PolylineAnnotation internal constructor(id: Long, val points: List<Point>, var lineColorInt: Int?, var lineWidth: Double?) :
    Annotation(id) {
    var lineOpacity: Double? = null

    override fun screenDistance(map: MapboxMap, target: ScreenCoordinate) = map.pathDistance(points, target)
}

class PolygonAnnotation internal constructor(id: Long, val points: List<List<Point>>, var fillColorInt: Int?, var fillOutlineColorInt: Int?) :
    Annotation(id) {
    var fillOpacity: Double? = null

    override fun screenDistance(map: MapboxMap, target: ScreenCoordinate) =
        points.firstOrNull()?.let { map.ringDistance(it, target) }
}

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: Bitmap? = null
    private var symbolSortKey: Double? = null

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(iconImage: Bitmap) = apply { this.iconImage = iconImage }
    fun withSymbolSortKey(symbolSortKey: Double) = apply { this.symbolSortKey = symbolSortKey }

    internal fun build(id: Long) =
        PointAnnotation(id, requireNotNull(point) { "A point annotation needs a point" }, iconImage, symbolSortKey)
}

class PolylineAnnotationOptions {
    private var points: List<Point>? = null
    private var lineColor: Int? = null
    private var lineWidth: Double? = null

    fun withPoints(points: List<Point>) = apply { this.points = points }
    fun withLineColor(lineColor: Int) = apply { this.lineColor = lineColor }
    fun withLineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }

    internal fun build(id: Long) =
        PolylineAnnotation(id, requireNotNull(points) { "A polyline annotation needs points" }, lineColor, lineWidth)
}

class PolygonAnnotationOptions {
    private var points: List<List<Point>>? = null
    private var fillColor: Int? = null
    private var fillOutlineColor: Int? = null

    fun withPoints(points: List<List<Point>>) = apply { this.points = points }
    fun withFillColor(fillColor: Int) = apply { this.fillColor = fillColor }
    fun withFillOutlineColor(fillOutlineColor: Int) = apply { this.fillOutlineColor = fillOutlineColor }

    internal fun build(id: Long) =
        PolygonAnnotation(id, requireNotNull(points) { "A polygon annotation needs points" }, fillColor, fillOutlineColor)
}

fun interface OnPointAnnotationClickListener : OnAnnotationClickListener<PointAnnotation>

fun interface OnPolylineAnnotationClickListener : OnAnnotationClickListener<PolylineAnnotation>

fun interface OnPolygonAnnotationClickListener : OnAnnotationClickListener<PolygonAnnotation>

class PointAnnotationManager internal constructor(map: MapboxMap, config: AnnotationConfig?) :
    AnnotationManager<PointAnnotation, OnPointAnnotationClickListener>(map, config) {
    fun create(option: PointAnnotationOptions): PointAnnotation = add { option.build(it) }
}

class PolylineAnnotationManager internal constructor(map: MapboxMap, config: AnnotationConfig?) :
    AnnotationManager<PolylineAnnotation, OnPolylineAnnotationClickListener>(map, config) {
    fun create(option: PolylineAnnotationOptions): PolylineAnnotation = add { option.build(it) }
}

class PolygonAnnotationManager internal constructor(map: MapboxMap, config: AnnotationConfig?) :
    AnnotationManager<PolygonAnnotation, OnPolygonAnnotationClickListener>(map, config) {
    /**
     * Polygons are created here only from a list, and points and polylines only one at a time,
     * whereas each SDK manager offers both forms.
     */
    fun create(options: List<PolygonAnnotationOptions>): List<PolygonAnnotation> =
        options.map { option -> add { option.build(it) } }
}

fun AnnotationPlugin.createPointAnnotationManager(annotationConfig: AnnotationConfig? = null) =
    register(PointAnnotationManager(map, annotationConfig))

fun AnnotationPlugin.createPolylineAnnotationManager(annotationConfig: AnnotationConfig? = null) =
    register(PolylineAnnotationManager(map, annotationConfig))

fun AnnotationPlugin.createPolygonAnnotationManager(annotationConfig: AnnotationConfig? = null) =
    register(PolygonAnnotationManager(map, annotationConfig))
