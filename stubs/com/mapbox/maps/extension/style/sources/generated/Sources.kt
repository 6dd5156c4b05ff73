// Stand-in for the Mapbox Maps SDK v10 GeoJSON and raster sources (not served here): they keep their features or tiles.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.TileSet

/**
 * Sources keep only what their builders or setters receive; a GeoJSON source exposes its features
 * in memory so the stub map's feature queries can test them.
 */
class GeoJsonSource private constructor(sourceId: String) : Source(sourceId) {
    override val type = "geojson"

    var data: FeatureCollection? = null
        private set

    val features: List<Feature>
        get() = data?.features().orEmpty()

    /** Replaces the source's data. */
    fun featureCollection(value: FeatureCollection) = apply { data = value }

    class Builder(private val sourceId: String) {
        private var data: FeatureCollection? = null

        fun featureCollection(value: FeatureCollection) = apply { data = value }

        fun build() = GeoJsonSource(sourceId).also { source -> data?.let { source.featureCollection(it) } }
    }
}

class RasterSource private constructor(sourceId: String, val tileSize: Long?, val tileSet: TileSet?) : Source(sourceId) {
    override val type = "raster"

    class Builder(private val sourceId: String) {
        private var tileSize: Long? = null
        private var tileSet: TileSet? = null

        fun tileSize(value: Long) = apply { tileSize = value }

        fun tileSet(value: TileSet) = apply { tileSet = value }

        fun build() = RasterSource(sourceId, tileSize, tileSet)
    }
}
