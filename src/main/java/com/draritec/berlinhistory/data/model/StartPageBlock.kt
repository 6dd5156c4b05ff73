/*
 * A start page tile read from JSON by Jackson, which skips unknown properties; StartPageContent
 * collects these tiles from its holders before ordering them.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageBlock(
    val title: String,
    val subtitle: String,
    val introduction: String?,
    val thumbnail: ImageContent?,
    val link: Link,
    val filter: Filter?,
    val location: LayerLinkLocation?,
    val weight: Double,
    val position: Int?,
    val payload: String?,
    val showPin: Boolean
) {

    /**
     * Falls back to the white colour name when there is no filter or its colour is null.
     */
    val filterColorName: String
        get() = this.filter?.colour ?: ColorName.WHITE.colorName
}
