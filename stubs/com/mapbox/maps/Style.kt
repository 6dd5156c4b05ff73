// Stand-in for the Mapbox Maps SDK v10 Style (not served here): keeps the sources, the ordered layers and the images added to it.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

data class StyleObjectInfo(val id: String, val type: String)

class Style internal constructor(val styleURI: String) {
    internal val sources = LinkedHashMap<String, Source>()

    /** Bottom-most layer first. */
    internal val layers = ArrayList<Layer>()
    private val images = HashMap<String, Bitmap>()

    val styleSources: List<StyleObjectInfo>
        get() = sources.values.map { StyleObjectInfo(it.sourceId, it.type) }

    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(it.layerId, it.type) }

    fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)

    fun styleLayerExists(layerId: String) = layers.any { it.layerId == layerId }

    fun removeStyleLayer(layerId: String) {
        layers.removeAll { it.layerId == layerId }
    }

    fun addImage(imageId: String, image: Bitmap) {
        images[imageId] = image
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
