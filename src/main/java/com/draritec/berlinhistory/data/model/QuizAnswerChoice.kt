/*
 * Holds one selectable quiz answer; Jackson skips unknown JSON fields, and isSelected is the only
 * mutable property.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuizAnswerChoice(
    val id: Int,
    val label: String,
    val image: Int,
    val isCorrect: Boolean,
    val points: Int,
    var isSelected: Boolean
): Serializable
