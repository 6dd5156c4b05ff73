/*
 * Describes a map layer read from JSON, whose nullable title, subtitle and metadata are exposed
 * through non-null getters that fall back to empty values. Callers can check whether the layer has
 * its own camera position, filter layers against a search string, and switch the layer on from a
 * list of active ids.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

data class MapLayer (
    val id: Int,
    @JsonProperty("title") val _title: String?,
    @JsonProperty("subtitle") val _subtitle: String?,
    val mapboxIds: List<MapboxTileSets>,
    @JsonProperty("metadata") val _metadata: Metadata?,
    val thumbnail: ImageContent?,
    @JsonProperty("lat") val latitude: Double?,
    @JsonProperty("lng") val longitude: Double?,
    val zoomLevel: Double?
) {
    /**
     * Hidden from Jackson so it does not clash with _metadata, which is already bound to the
     * "metadata" key.
     */
    @get:JsonIgnore
    val metadata: Metadata
        get() = _metadata ?: Metadata("", "", "", "", "", "")
    @get:JsonIgnore
    val subtitle: String
        get() = _subtitle ?: ""
    @get:JsonIgnore
    val title: String
        get() = _title ?: ""

    var enabled: Boolean = false

    fun hasLayerCoordinates(): Boolean{
        return this.latitude != null && this.longitude != null && this.zoomLevel != null
    }

    /**
     * A null or empty search matches every layer; otherwise a case-insensitive substring hit in
     * any of the four texts counts.
     */
    fun matchesSearchString(searchString: String?): Boolean {
        if (searchString.isNullOrEmpty()) {
            return true
        }


        //run search
        if (metadata.title.contains(searchString, ignoreCase = true) ||
            metadata.description.contains(searchString, ignoreCase = true) ||
            title.contains(searchString, ignoreCase = true) ||
            subtitle.contains(searchString, ignoreCase = true)
        ) {
            return true
        }
        return false
    }

    /**
     * Can only set enabled to true; a null list or an absent id leaves the current value as it
     * was.
     */
    fun setEnabled(activeLayerIds: ArrayList<Int>?) {

        activeLayerIds?.firstOrNull { it == id }?.let {
            enabled = true
        }
    }
}
