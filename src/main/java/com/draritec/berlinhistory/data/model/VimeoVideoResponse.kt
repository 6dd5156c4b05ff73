package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Only files, duration, pictures and the name (the video's title) are read, and other response
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VimeoVideoResponse(
    val files: List<VideoFileResponse>,
    val duration: Int,
    val pictures: ThumbnailList,
    val name: String? = null,
)
