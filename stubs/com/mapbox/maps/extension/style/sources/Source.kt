// Stand-in for the Mapbox Maps SDK v10 style sources (not served here): sources and tile sets keep what they are built with.
package com.mapbox.maps.extension.style.sources

import com.mapbox.common.CommonSdkLog
import com.mapbox.maps.Style

abstract class Source(val sourceId: String) {
    internal abstract val type: String
}

class TileSet private constructor(val tilejson: String, val tiles: List<String>) {
    class Builder(private val tilejson: String, private val tiles: List<String>) {
        fun build() = TileSet(tilejson, tiles)
    }
}

/** A source whose id is already in the style is not added. */
fun Style.addSource(source: Source) {
    if (styleSourceExists(source.sourceId)) {
        CommonSdkLog.logw(null, "Source ${source.sourceId} already exists")
        return
    }
    sources[source.sourceId] = source
}

fun Style.getSource(sourceId: String): Source? = sources[sourceId]
