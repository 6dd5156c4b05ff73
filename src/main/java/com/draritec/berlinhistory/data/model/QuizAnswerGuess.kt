/*
 * Holds a guess answer's start and end, optional exact value, and separate range and exact points.
 */
package com.draritec.berlinhistory.data.model

import java.io.Serializable

data class QuizAnswerGuess(
    val start: Double,
    val end: Double,
    val exact: Double?,
    val pointsRange: Int,
    val pointsExact: Int
): Serializable
