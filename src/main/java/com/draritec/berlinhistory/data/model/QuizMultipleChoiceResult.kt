/*
 * Records a multiple-choice outcome: points reached, attempt count and each answer's selection.
 */
package com.draritec.berlinhistory.data.model

data class QuizMultipleChoiceResult(
    val id: Int,
    val pointsReached: Int,
    val numberOfAttempts: Int,
    val answers: List<QuizMultipleChoiceResultAnswer>
)
