// Stand-in for the Mapbox Maps SDK v10 rendered-feature query types (not served here).
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.expressions.generated.Expression

class RenderedQueryGeometry private constructor(val screenCoordinate: ScreenCoordinate?, val screenBox: ScreenBox?) {
    constructor(screenCoordinate: ScreenCoordinate) : this(screenCoordinate, null)
    constructor(screenBox: ScreenBox) : this(null, screenBox)
}

/** [layerIds] null queries every layer; [filter] null lets every feature pass. */
data class RenderedQueryOptions(val layerIds: List<String>?, val filter: Expression?)

data class QueriedFeature(val feature: Feature, val source: String, val layerId: String)

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}
