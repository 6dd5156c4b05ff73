/*
 * Models a link content block parsed from JSON: body text, button label, target Link, filters and
 * thumbnail, with its position taken from "pos".
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LinkContent(
    @JsonProperty("pos")
    override val position: Int,
    val body: String?,
    val buttonText: String?,
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    val link: Link?,
    val filters: List<Filter>?,
    val template: String? = "",
    val thumbnail: ImageContent?
) : Content() {
    /**
     * Uses the first filter's colour; null or empty filters, or a null colour, give white's colour
     * name.
     */
    fun getFilterColorName() : String {
        return this.filters?.firstOrNull()?.colour ?: ColorName.WHITE.colorName
    }
}
