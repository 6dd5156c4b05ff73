/*
 * Tracks a tour's multiple-choice quizzes. loadSessions or restoreState fills one session per quiz
 * step, selectCurrentSession or getQuizSessionForStep picks the active one, setAnswerSelected
 * records choices, and showFeedback grades them. Grading either finishes the session and adds its
 * points, or clears the choices for a retry. Every per-answer call acts only on currentSession and
 * does nothing while it is null. buildTourResult then turns every session, finished or not, into
 * an IxroVioResult with a percentage of the tour's maximum.
 */
package ixrovio

import com.draritec.berlinhistory.data.model.IxroVioResult
import com.draritec.berlinhistory.data.model.QuizMultipleChoiceResult
import com.draritec.berlinhistory.data.model.QuizMultipleChoiceResultAnswer
import com.draritec.berlinhistory.data.model.TourState
import com.draritec.berlinhistory.data.model.TourStep
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState
import logging.Logger
import org.koin.core.component.KoinComponent
import java.io.Serializable
import kotlin.math.roundToInt

class TourQuizManager() : Serializable, KoinComponent {
    /**
     * One session per tour step that has a quiz, in step order. Only loadSessions and restoreState
     * replace it.
     */
    var quizSessions = ArrayList<QuizSession>()
        private set
    /**
     * Target of all answer, grading and attempt updates. It becomes null when selectCurrentSession
     * finds no matching step.
     */
    private var currentSession: QuizSession? = null
    /**
     * Running total that grows by a session's points each time showFeedback finishes that session.
     */
    var points: Int = 0
        private set
    /**
     * Written only by buildTourResult and stays 0 until then.
     */
    var scorePercent: Int = 0
        private set
    /**
     * These read-only aliases just return points or quizSessions.size. totalAnswerCount therefore
     * counts sessions, not answers.
     */
    val numPoints
        get() = points
    val quizCount
        get() = quizSessions.size
    val quizSessionCount
        get() = quizCount
    val totalAnswerCount
        get() = quizCount
    val pointCount
        get() = points
    val totalPoints
        get() = points
    /** The finished sessions answered with exactly the correct answers. */
    val rightAnswerCount
        get() = quizSessions.count { it.isFinished() && it.getSelectedAnswerIds() == it.getCorrectAnswerIds() }
    /** True once the current session is finished. */
    val isAnswered
        get() = isFinished()

    fun getQuizSessionForStep(stepId: Int): QuizSession? {
        Logger.helper.log("Get current quiz session called for $stepId")
        // A session already chosen is kept, so a different stepId gets the old session until
        // selectCurrentSession is called directly.
        if (currentSession == null)
            selectCurrentSession(stepId)
        return currentSession
    }


    /**
     * Neither currentSession nor points is reset here, so a previously selected session can still
     * point into the old list.
     */
    fun loadSessions(tourSteps: List<TourStep>) {
        if (quizSessions.isNotEmpty()) quizSessions = ArrayList()
        for (tourStep in tourSteps) {
            // Only the first quiz content of a step is used, and only if its answer list is
            // non-null, which buildAnswers relies on.
            if (tourStep.quizContents.isNotEmpty() && tourStep.quizContents[0].quizAnswerChoice != null) {
                val quizSession = QuizSession(tourStep.id, content = tourStep.quizContents[0])
                quizSessions.add(quizSession)
            }
        }
    }

    fun isFinished() = currentSession?.state == AnswerChoiceState.FINISHED

    /**
     * A null tourState leaves all state unchanged.
     */
    fun restoreState(tourState: TourState?) {
        if (tourState != null) {
            // The runtime list must be an ArrayList or this cast throws. It is assigned before
            // selection so the lookup searches the restored sessions.
            this.quizSessions = tourState.quizSessions as ArrayList<QuizSession>
            selectCurrentSession(tourState.currentStepId)
            this.points = tourState.currentNumPoints
        }
    }

    fun setAnswerSelected(
        answerId: Int,
        isChecked: Boolean,
    ) {
        // The first answer with a matching id is updated. An unknown id changes nothing.
        currentSession?.content?.quizAnswerChoice?.find { it.id == answerId }?.isSelected = isChecked
    }

    fun selectCurrentSession(id: Int) {
        // If several sessions share a stepId, the first one wins. With no match the previous
        // selection is cleared.
        currentSession = quizSessions.find { it.stepId == id }
        Logger.helper.log(
            "Set current quiz to ${currentSession?.content?.id} in step ${currentSession?.stepId} " +
                "with ${currentSession?.content?.quizAnswerChoice?.size} answers",
        )
    }

    /** showFeedback, as the quiz tour screen calls it. */
    fun addResultListener(showUserFeedBack: (evaluationDialogState: EvaluationDialogState, hint: String?, numPoints: Int?) -> Unit) =
        showFeedback(showUserFeedBack)

    /**
     * Does nothing without a current session. A correct answer, isExhausted returning true or
     * isRetryable returning false finishes the session and adds its points. Otherwise the selections are
     * cleared and the hint is shown. Attempts go up after the callback, so it sees the count
     * before this try.
     */
    fun showFeedback(showUserFeedBack: (evaluationDialogState: EvaluationDialogState, hint: String?, numPoints: Int?) -> Unit) {
        // The callback always runs synchronously, once per call.
        currentSession?.let { session ->
            evaluateAnswer(session) { quizResult ->
                if (quizResult == QuizResult.CORRECT ||
                    currentSession?.isExhausted() == true ||
                    currentSession?.isRetryable() == false
                ) {
                    // The session is marked finished before its points are added.
                    finishCurrentSession()
                    applySessionPoints()
                    // A finish through isExhausted or isRetryable keeps the real grade, so a
                    // partly correct last try reports FINISHED_PARTLY_RIGHT.
                    val evaluationDialogState =
                        when (quizResult) {
                            QuizResult.CORRECT -> EvaluationDialogState.FINISHED_RIGHT
                            QuizResult.PARTLY_CORRECT -> EvaluationDialogState.FINISHED_PARTLY_RIGHT
                            else -> EvaluationDialogState.FINISHED_WRONG
                        }
                    // The callback gets this session's points, not the running total.
                    showUserFeedBack(evaluationDialogState, null, currentSession?.points)
                    incrementAttempts()
                } else {
                    // Choices are cleared only on a retry, so a finished session keeps its final
                    // selections for buildAnswers.
                    currentSession?.content?.quizAnswerChoice?.forEach { it.isSelected = false }
                    val evaluationDialogState =
                        if (quizResult == QuizResult.PARTLY_CORRECT) {
                            EvaluationDialogState.HINT_PARTLY_RIGHT
                        } else {
                            EvaluationDialogState.HINT_WRONG
                        }
                    showUserFeedBack(evaluationDialogState, currentSession?.content?.hint, null)
                    incrementAttempts()
                }
            }
        }
    }

    private fun evaluateAnswer(
        quizSession: QuizSession,
        isAnswerCorrect: (QuizResult) -> Unit,
    ) {
        // Example: with correct ids [2, 4], selecting [2, 4] gives CORRECT, [2] gives
        // PARTLY_CORRECT, and [1] or nothing gives WRONG.
        val selectedAnswerIds = quizSession.getSelectedAnswerIds()
        val correctAnswerIds = quizSession.getCorrectAnswerIds()

        val quizResult =
            when {
                // Whole-collection equality, so every correct answer and no extra one must be
                // selected.
                selectedAnswerIds == correctAnswerIds -> {
                    QuizResult.CORRECT
                }

                // Any one correct choice suffices, even alongside wrong ones.
                selectedAnswerIds.any { correctAnswerIds.contains(it) } -> {
                    QuizResult.PARTLY_CORRECT
                }

                else -> {
                    QuizResult.WRONG
                }
            }
        isAnswerCorrect(quizResult)
    }

    private fun incrementAttempts() {
        // Adds one to the session's attempts. Without a current session nothing is written.
        currentSession?.attempts = currentSession?.attempts?.plus(1) ?: 0
    }

    private fun finishCurrentSession() {
        currentSession?.state = AnswerChoiceState.FINISHED
    }

    private fun applySessionPoints() {
        // A missing session adds 0.
        points += currentSession?.points ?: 0
    }

    /**
     * Also stores the computed percent in scorePercent. With countPoints set, totalPointsReached
     * carries the point total rather than the number of finished sessions.
     */
    fun buildTourResult(
        tourId: Int,
        playerName: String,
        tourMaxPoints: Int?,
        countPoints: Boolean,
    ): IxroVioResult {
        val quizResultList: List<QuizMultipleChoiceResult> = buildResults()
        // The percent is computed from the accumulated points, not from countPoints.
        scorePercent = calculateScorePercent(tourMaxPoints)

        return IxroVioResult(
            tourId = tourId,
            playerName = playerName,
            totalPointsReached = if (countPoints) numPoints else countFinishedSessions(),
            percentageReached = scorePercent,
            multipleChoiceResults = quizResultList,
        )
    }

    /**
     * Emits one result per session in list order, unfinished sessions included, carrying each
     * session's points and attempts.
     */
    private fun buildResults() =
        quizSessions.map { quizSession ->
            QuizMultipleChoiceResult(
                id = quizSession.content.id,
                pointsReached = quizSession.points,
                numberOfAttempts = quizSession.attempts,
                answers = buildAnswers(quizSession),
            )
        }

    private fun buildAnswers(quizSession: QuizSession) =
        quizSession.content.quizAnswerChoice!!.map {
            QuizMultipleChoiceResultAnswer(
                id = it.id,
                selected = it.isSelected,
            )
        }

    fun countFinishedSessions(): Int {
        // Counts by each session's own state, unlike isFinished above, which looks only at
        // currentSession.
        return quizSessions.filter { it.isFinished() }.count()
    }

    private fun calculateScorePercent(tourMaxPoints: Int?): Int {
        return try {
            // Example: 7 points with a maximum of 20 gives 700 / 20 = 35. Negative points are
            // clamped to 0 first, and a null maximum gives 0.
            if (tourMaxPoints != null) {
                (0.coerceAtLeast(numPoints).toDouble() * 100 / tourMaxPoints).roundToInt()
            } else {
                0
            }
        } catch (e: ArithmeticException) {
            // With 0 points and a maximum of 0 the division yields NaN, roundToInt throws
            // IllegalArgumentException, and the result becomes 0.
            0
        } catch (e: IllegalArgumentException) {
            0
        }
    }

}
