/*
 * Holds one footer block read from JSON; filterColorName falls back to the white colour name when
 * no filter is attached.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FooterBlock(
    val title: String,
    val subtitle: String,
    val thumbnail: ImageContent?,
    val link: Link,
    val location: LayerLinkLocation?,
    val filter: Filter?) {
    val filterColorName get() = filter?.colour ?: ColorName.WHITE.colorName
}
