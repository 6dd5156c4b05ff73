/*
 * One subtitle track, with its language and the link to fetch it.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VimeoSubtitleData(
    val language: String,
    val link: String
)
