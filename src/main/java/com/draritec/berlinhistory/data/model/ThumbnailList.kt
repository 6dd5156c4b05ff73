/*
 * Wraps the list of thumbnail sizes parsed from the JSON "sizes" array.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThumbnailList(
    val sizes: List<ThumbnailLink>,
)
