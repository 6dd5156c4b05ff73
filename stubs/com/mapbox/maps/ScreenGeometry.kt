// Stand-in helpers for the Mapbox Maps SDK v10 (not served here): screen distances used by feature queries and annotation taps.
package com.mapbox.maps

import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import kotlin.math.hypot

internal fun distance(a: ScreenCoordinate, b: ScreenCoordinate) = hypot(a.x - b.x, a.y - b.y)

internal fun segmentDistance(p: ScreenCoordinate, a: ScreenCoordinate, b: ScreenCoordinate): Double {
    val dx = b.x - a.x
    val dy = b.y - a.y
    val lengthSquared = dx * dx + dy * dy
    if (lengthSquared == 0.0) return distance(p, a)
    val t = (((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared).coerceIn(0.0, 1.0)
    return distance(p, ScreenCoordinate(a.x + t * dx, a.y + t * dy))
}

/** Distance in pixels from [target] to a line through [points]; a single point counts as a point. */
internal fun MapboxMap.pathDistance(points: List<Point>, target: ScreenCoordinate): Double? {
    val pixels = points.map { pixelForCoordinate(it) }
    if (pixels.size == 1) return distance(pixels[0], target)
    return pixels.zipWithNext { a, b -> segmentDistance(target, a, b) }.minOrNull()
}

/** Zero inside the ring, else the distance to its edge. */
internal fun MapboxMap.ringDistance(ring: List<Point>, target: ScreenCoordinate): Double? {
    val pixels = ring.map { pixelForCoordinate(it) }
    var inside = false
    for (i in pixels.indices) {
        val a = pixels[i]
        val b = pixels[(i + pixels.size - 1) % pixels.size]
        if ((a.y > target.y) != (b.y > target.y) &&
            target.x < (b.x - a.x) * (target.y - a.y) / (b.y - a.y) + a.x
        ) inside = !inside
    }
    return if (inside) 0.0 else pathDistance(ring, target)
}

internal fun MapboxMap.geometryDistance(geometry: Geometry?, target: ScreenCoordinate): Double? = when (geometry) {
    is Point -> distance(pixelForCoordinate(geometry), target)
    is LineString -> pathDistance(geometry.coordinates(), target)
    else -> null
}
