/*
 * Holds one Mapbox tileset entry of a map layer, with every field nullable and unknown JSON keys
 * ignored.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MapboxTileSets(
    val mapboxId: String?,
    val tileset: String?,
    val zoomMin: Int?,
    val zoomMax: Int?,
    val priority: Int?,
    val rasterised: Boolean?,
    val hasZoomLimit: Boolean?
)
