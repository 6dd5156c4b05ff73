/*
 * Records by id whether a single answer choice was selected.
 */
package com.draritec.berlinhistory.data.model

data class QuizMultipleChoiceResultAnswer(
    val id: Int,
    val selected: Boolean
)
