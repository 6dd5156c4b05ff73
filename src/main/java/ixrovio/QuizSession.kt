package ixrovio

import com.draritec.berlinhistory.data.model.QuizAnswerChoice
import com.draritec.berlinhistory.data.model.QuizContent
import com.draritec.berlinhistory.data.model.QuizType
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The quiz of one tour step: its content with the user's selections, its state and the attempts
 * made so far. Kept in TourState, so it is Serializable and read back by Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuizSession(
    val stepId: Int,
    val content: QuizContent,
    var state: AnswerChoiceState = AnswerChoiceState.UNFINISHED,
    var attempts: Int = 0
) : Serializable {

    /**
     * The points of the correct answers selected; only a finished session earns them.
     */
    @get:JsonIgnore
    val points: Int
        get() = if (isFinished()) {
            content.quizAnswerChoice.orEmpty().filter { it.isSelected && it.isCorrect }.sumOf { it.points }
        } else {
            0
        }

    @get:JsonIgnore
    val isMultipleChoice: Boolean
        get() = content.type == QuizType.MultipleChoice.name

    fun isFinished() = state == AnswerChoiceState.FINISHED

    /**
     * The attempt being evaluated is the last one allowed: attempts counts the ones before it.
     */
    fun isExhausted() = attempts + 1 >= MAX_ATTEMPTS

    /**
     * Choice quizzes may be answered again after a hint; other quiz types get one answer.
     */
    fun isRetryable() = content.type == QuizType.MultipleChoice.name || content.type == QuizType.SingleChoice.name

    /**
     * The answer choices with the user's selections.
     */
    @get:JsonIgnore
    val givenAnswers: List<QuizAnswerChoice>
        get() = content.quizAnswerChoice.orEmpty()

    @get:JsonIgnore
    val givenAnswerIds: List<Int>
        get() = givenAnswers.filter { it.isSelected }.map { it.id }

    @get:JsonIgnore
    val correctAnswerIds: List<Int>
        @JvmName("correctAnswerIdList") get() = givenAnswers.filter { it.isCorrect }.map { it.id }

    @get:JsonIgnore
    val quizContent: QuizContent
        get() = content

    @get:JsonIgnore
    val answerChoiceState: AnswerChoiceState
        get() = state

    fun getSelectedAnswerIds(): List<Int> = givenAnswerIds

    fun getCorrectAnswerIds(): List<Int> = correctAnswerIds

    companion object {
        const val MAX_ATTEMPTS = 2
    }
}
