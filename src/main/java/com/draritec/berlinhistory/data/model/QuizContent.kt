/*
 * Models one quiz question as Content, with optional hint, choices, guess data and layout format.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Ignores unknown JSON keys; maps "pos" and "metadata" to the overrides; type defaults to
 * "MultipleChoice".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuizContent(
    val id: Int,
    val question: String,
    val hint: String?,
    val type: String = QuizType.MultipleChoice.name,
    val quizAnswerChoice: List<QuizAnswerChoice>?,
    val guess: QuizEntryGuess?,
    val format: QuizFormat?,
    @JsonProperty("pos")
    override val position: Int,
    @JsonProperty("metadata")
    override val _metadata: Metadata?
): Content(), Serializable
