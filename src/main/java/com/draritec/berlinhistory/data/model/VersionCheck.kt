/*
 * Version-check result read from JSON: mandatory and recommended update flags plus an info text.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VersionCheck(
    val isMandatory: Boolean,
    val isRecommended: Boolean,
    val info: String,
)
