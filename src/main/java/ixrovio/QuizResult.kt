package ixrovio

/**
 * The evaluation of a quiz answer.
 */
enum class QuizResult {
    CORRECT, PARTLY_CORRECT, WRONG
}
