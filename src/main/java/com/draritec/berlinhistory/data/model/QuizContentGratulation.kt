/*
 * Holds congratulation text for the integer range rangeStart to rangeEnd; unknown JSON keys are
 * ignored.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuizContentGratulation(
    val congratulationText: String,
    val rangeStart: Int,
    val rangeEnd: Int
)
