/*
 * Describes one link target, deserialized from JSON by Jackson with unknown keys ignored and
 * passed between Android components as a Parcelable.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * JSON "id" fills typeId and "location" fills layerLocation; a missing themeId reads back as 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Link (
    val type: String? = "",
    @JsonProperty("id") val typeId: Int?,
    val externalLink: String?,
    @JsonProperty("themeId") val _themeId: Int?,
    @JsonProperty("location") val layerLocation: LayerLinkLocation?,
) : Parcelable {

    /**
     * Returns the actual theme id, or 1 if none is set
     */
    @get:JsonIgnore
    val themeId: Int get() = _themeId ?: 1
}
