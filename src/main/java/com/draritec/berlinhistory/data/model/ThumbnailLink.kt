/*
 * Holds one thumbnail size read from JSON, taking its URL from the "link_with_play_button" key.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThumbnailLink(
    @JsonProperty("link_with_play_button")
    val thumbnailLink: String,
    val height: Int,
)
