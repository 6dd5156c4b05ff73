package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Only files, duration and pictures are read, and other response fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VimeoVideoResponse(
    val files: List<VideoFileResponse>,
    val duration: Int,
    val pictures: ThumbnailList
)
