// Stand-in for the Mapbox Maps SDK v10 style layers (not served here): a layer keeps what is set on it; the style keeps the layer order.
package com.mapbox.maps.extension.style.layers

import com.mapbox.common.CommonSdkLog
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String) {
    internal abstract val type: String

    /** Null until set; an unset layer is shown. */
    var visibility: Visibility? = null
        private set
    var filter: Expression? = null
        private set
    var minZoom: Double? = null
        private set

    fun visibility(visibility: Visibility): Layer = apply { this.visibility = visibility }

    fun filter(filter: Expression): Layer = apply { this.filter = filter }

    fun minZoom(minZoom: Double): Layer = apply { this.minZoom = minZoom }
}

/** Adds [layer] on top; a layer whose id is already in the style is not added. */
fun Style.addLayer(layer: Layer) = insertLayer(layer, layers.size)

fun Style.addLayerAt(layer: Layer, layerPosition: Int?) = insertLayer(layer, layerPosition ?: layers.size)

/** Adds [layer] directly below the layer [below]; without such a layer it goes on top. */
fun Style.addLayerBelow(layer: Layer, below: String?) {
    val index = layers.indexOfFirst { it.layerId == below }
    insertLayer(layer, if (index < 0) layers.size else index)
}

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }

private fun Style.insertLayer(layer: Layer, index: Int) {
    if (styleLayerExists(layer.layerId)) {
        CommonSdkLog.logw(null, "Layer ${layer.layerId} already exists")
        return
    }
    layers.add(index.coerceIn(0, layers.size), layer)
}
