/*
 * Serializable guess entry with a Double pair range, an interval and its QuizAnswerGuess.
 */
package com.draritec.berlinhistory.data.model

import java.io.Serializable

data class QuizEntryGuess(
    val range: Pair<Double, Double>,
    val id: Int,
    val interval: Double,
    val answer: QuizAnswerGuess
): Serializable
