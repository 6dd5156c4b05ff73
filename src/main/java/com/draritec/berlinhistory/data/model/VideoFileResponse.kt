/*
 * One video file variant, with its quality level and playback link.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoFileResponse(
    val quality: VideoQuality,
    val link: String
)
