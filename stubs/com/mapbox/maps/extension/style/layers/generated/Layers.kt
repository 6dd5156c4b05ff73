// Stand-in for the Mapbox Maps SDK v10 symbol, line and raster layers and their DSL (not served here): they keep their properties.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

/**
 * Each layer only stores what its setters are given and reports its type; iconSize, iconOpacity,
 * lineColor and rasterOpacity read back the expression that was set, whereas the SDK's getters of
 * those names give plain values and separate AsExpression getters give expressions.
 */
class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "symbol"

    var iconImage: String? = null
        private set
    var iconAnchor: IconAnchor? = null
        private set
    var iconAllowOverlap: Boolean? = null
        private set
    var iconSize: Expression? = null
        private set
    var iconOpacity: Expression? = null
        private set

    fun iconImage(iconImage: String) = apply { this.iconImage = iconImage }
    fun iconAnchor(iconAnchor: IconAnchor) = apply { this.iconAnchor = iconAnchor }
    fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { this.iconAllowOverlap = iconAllowOverlap }
    fun iconSize(iconSize: Expression) = apply { this.iconSize = iconSize }
    fun iconOpacity(iconOpacity: Expression) = apply { this.iconOpacity = iconOpacity }
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "line"

    var lineCap: LineCap? = null
        private set
    var lineJoin: LineJoin? = null
        private set
    var lineOpacity: Double? = null
        private set
    var lineWidth: Double? = null
        private set
    var lineColor: Expression? = null
        private set

    fun lineCap(lineCap: LineCap) = apply { this.lineCap = lineCap }
    fun lineJoin(lineJoin: LineJoin) = apply { this.lineJoin = lineJoin }
    fun lineOpacity(lineOpacity: Double) = apply { this.lineOpacity = lineOpacity }
    fun lineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }
    fun lineColor(lineColor: Expression) = apply { this.lineColor = lineColor }
}

class RasterLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "raster"

    var rasterOpacity: Expression? = null
        private set

    fun rasterOpacity(rasterOpacity: Expression) = apply { this.rasterOpacity = rasterOpacity }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayer.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)

fun lineLayer(layerId: String, sourceId: String, block: LineLayer.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)
