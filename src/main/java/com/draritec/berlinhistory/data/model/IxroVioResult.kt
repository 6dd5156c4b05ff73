/*
 * Holds a player's quiz outcome for one tour, with each multiple-choice result.
 */
package com.draritec.berlinhistory.data.model

data class IxroVioResult(
    val tourId: Int,
    val playerName: String,
    val totalPointsReached: Int,
    val percentageReached: Int,
    val multipleChoiceResults: List<QuizMultipleChoiceResult>
)
