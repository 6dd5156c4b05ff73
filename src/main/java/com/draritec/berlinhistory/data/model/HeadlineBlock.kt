/*
 * Holds a headline's texts, link, optional thumbnail, location and filter, read from JSON with
 * unknown keys ignored.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HeadlineBlock(
    val title: String,
    val subtitle: String,
    val thumbnail: ImageContent?,
    val link: Link,
    val location: LayerLinkLocation?,
    val filter: Filter?,
) {

    /**
     * Falls back to white when no filter is set.
     */
    val filterColorName get() = filter?.colour ?: ColorName.WHITE.colorName
}
