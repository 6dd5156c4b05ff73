/*
 * Maps a JSON web-view entry onto Content by renaming the pos, url, metadata and type fields and
 * ignoring unknown keys, then derives a colour and a typed variant from them.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class WebviewContent (
    @JsonProperty("pos")
    override val position : Int,
    @JsonProperty("url")
    val webviewUrl : String,
    val thumbnail: ImageContent?,
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    val filters: List<Filter>?,
    @JsonProperty("type")
    private val _type: String?,
) : Content() {

    /**
     * Takes the colour of the first filter; a null or empty list, or a null colour, gives white.
     */
    val filterColorName : String
            get() = this.filters?.firstOrNull()?.colour ?: ColorName.WHITE.colorName

    @get:JsonIgnore
    val type : WebviewContentType get() = when(_type){
        WebviewContentType.PANORAMA360.type -> WebviewContentType.PANORAMA360
        WebviewContentType.MAPSLIDER.type -> WebviewContentType.MAPSLIDER
        else -> WebviewContentType.WEBSITE // default value
    }
}
