/*
 * Subtitle response wrapping the list of subtitle tracks returned for a video.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VimeoSubtitleResponse(
    val data: List<VimeoSubtitleData>
)
