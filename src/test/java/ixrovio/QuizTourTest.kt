/*
 * Tests quiz tours both on IxroVioViewModel directly and through the tour screen. start() builds a
 * view model on a content repository and a LocalDataRepository, loads a tour and waits until it is
 * active. answer() selects choices in the current step's quiz session and captures the evaluation
 * state, storing the points from the same callback in the shared points field. The tests cover
 * evaluation with hints and points, the upload of finished results, restoring saved state into a
 * fresh view model, and the screen's saved instance state and answer flow. Koin is started before
 * each test and stopped after it.
 */
package ixrovio

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState.FINISHED
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState.UNFINISHED
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState.FINISHED_PARTLY_RIGHT
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState.FINISHED_RIGHT
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState.FINISHED_WRONG
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState.HINT_PARTLY_RIGHT
import com.draritec.berlinhistory.usecases.tour.ixroVio.EvaluationDialogState.HINT_WRONG
import com.draritec.berlinhistory.usecases.tour.ixroVio.IxroVioViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestServer
import testing.openTour
import testing.shown
import testing.tourList

@RunWith(RobolectricTestRunner::class)
class QuizTourTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var repository: ContentRepository
    /**
     * Written by answer()'s feedback callback; holds the points of the latest evaluation and stays
     * null until the first one.
     */
    private var points: Int? = null

    @Before
    fun setUp() {
        repository = TestServer.startKoin().koin.get()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The repository defaults to the one from Koin; the restore test passes a separate
     * ContentRepository instance instead.
     */
    private fun start(tourId: Int, contents: ContentRepository = repository) =
        IxroVioViewModel(app, contents, LocalDataRepository(app)).apply {
            loadTour(tourId, true)
            // Callers always get a view model whose tour is already active.
            TestServer.idleUntil { tourActive.value == true }
        }

    /** Selects [answers] in the current step's quiz, as its row does, and has them evaluated. */
    private fun IxroVioViewModel.answer(vararg answers: Int): EvaluationDialogState {
        // Called for its effect on quizSession before the answers are selected; its result is
        // ignored.
        quizSession.getQuizSessionForStep(currentStepId)
        answers.forEach { quizSession.setAnswerSelected(it, true) }
        var state: EvaluationDialogState? = null
        // The callback has to run before showFeedback returns, otherwise state is still null and
        // state!! throws.
        quizSession.showFeedback { dialogState, _, points -> state = dialogState; this@QuizTourTest.points = points }
        return state!!
    }

    @Test
    fun answersAreEvaluatedWithPointsAttemptsARetryAndTheTourResult() {
        val tour = start(402).apply { currentTourId = "Team A" }
        // Moves to the second step, so the first quiz is never answered and its attempts stay 0.
        tour.moveStep(true)
        // The first submit of a partly right answer gives a hint and a retry; the same answer
        // again finishes the quiz with 2 points.
        assertEquals(HINT_PARTLY_RIGHT, tour.answer(7021, 7023))
        assertEquals(FINISHED_PARTLY_RIGHT, tour.answer(7021, 7023))
        assertEquals(2, points)
        tour.moveStep(true)
        assertEquals(HINT_WRONG, tour.answer(7032))
        assertEquals(FINISHED_WRONG, tour.answer(7032))
        assertEquals(0, points)

        val quiz = tour.quizSession
        // Each answered quiz took two attempts, a hint and then a finish, which gives attempts [0,
        // 2, 2].
        assertEquals(listOf(0, 2, 2), quiz.quizSessions.map { it.attempts })
        // Partly right and wrong answers add nothing to rightAnswerCount, so it stays 0 while the
        // points total 2.
        assertEquals(listOf(2, 0, 3), listOf(quiz.numPoints, quiz.rightAnswerCount, quiz.quizSessionCount))
        val result = quiz.buildTourResult(402, "Team A", tour.tourLiveData.value?.tourMaxPointCount, true)
        assertEquals(listOf(2, 25), listOf(result.totalPointsReached, result.percentageReached))
        assertEquals(listOf(701, 702, 703), result.multipleChoiceResults.map { it.id })
        // In the second quiz the first and third of its four choices, 7021 and 7023, were
        // selected.
        assertEquals(listOf(true, false, true, false), result.multipleChoiceResults[1].answers.map { it.selected })
        assertEquals("Keep trying: the factories hold more secrets.", tour.getCongratulationMessage())
    }

    @Test
    fun theFinishedTourIsUploadedAndARejectedResultIsAnError() {
        val quizTour = start(402).apply { currentTourId = "Team A" }
        // Three moves finish tour 402, which starts the upload; the wait lasts until uploadResult
        // holds an answer.
        repeat(3) { quizTour.moveStep(true) }
        TestServer.idleUntil { quizTour.uploadResult.value != null }
        assertEquals(true, quizTour.uploadResult.value)

        // the stand-in answers 422 for a tour without quizzes
        val classicTour = start(401).apply { currentTourId = "Team B" }
        // Tour 401 needs five moves to finish; the rejected upload shows up as false, not as a
        // thrown error.
        repeat(5) { classicTour.moveStep(true) }
        TestServer.idleUntil { classicTour.uploadResult.value != null }
        assertEquals(false, classicTour.uploadResult.value)
    }

    @Test
    fun theQuizStateIsRestoredAfterARestart() {
        val tour = start(402).apply { currentTourId = "Team A" }
        // The first quiz is finished with 7011; the second gets one attempt with 7023 and stays
        // open.
        tour.answer(7011)
        tour.moveStep(true)
        tour.answer(7023)
        tour.saveTourState()

        // A new view model on a separate repository, so all it knows of the earlier tour is what
        // saveTourState stored.
        val restarted = start(402, ContentRepository(app))
        assertEquals(IxroVioViewModel.TourPhase.TOUR, restarted.phase)
        // Restored on step 4022 with the 2 points earned so far and the team name.
        assertEquals(listOf<Any?>(4022, 2, "Team A"),
            listOf(restarted.currentStepId, restarted.pointsLiveData.value, restarted.currentTourId))
        val sessions = restarted.quizSession.quizSessions
        assertEquals(listOf(FINISHED, UNFINISHED, UNFINISHED), sessions.map { it.state })
        assertEquals(1, sessions[1].attempts)
        assertEquals(tour.tourSteps!!.map { it.type to it.location }, restarted.tourSteps!!.map { it.type to it.location })
        // Finishing the open quiz raises the points from 2 to 5, so this right answer is worth 3.
        assertEquals(FINISHED_RIGHT, restarted.answer(7021, 7022))
        assertEquals(5, restarted.quizSession.numPoints)
    }

    /** The quiz tour's screen, sent to the background at its first quiz, keeps its state as the system writes it. */
    @Test
    fun theQuizScreenSavesItsStateInTheBackground() {
        val tour = openTour(tourList(), "Factory detectives")
        val quiz = tour.get()
        TestServer.idleUntil { quiz.shown("Start the tour").isNotEmpty() }
        quiz.findViewById<EditText>(R.id.title_input).setText("Team Mill")
        quiz.findViewById<View>(R.id.left_player_control_id).performClick()
        TestServer.idleUntil { quiz.shown("In which year did the steam mill start?").isNotEmpty() }
        // Saves the paused and stopped screen's state and writes the bundle into a Parcel; the
        // test passes as long as neither step throws.
        Parcel.obtain().writeBundle(Bundle().also { tour.pause().stop().saveInstanceState(it) })
    }

    @Test
    fun theQuizStartsOnceATeamIsNamedAndEvaluatesTheAnswersWithTheirPoints() {
        val quiz = openTour(tourList(), "Factory detectives").get()
        val button = quiz.findViewById<TextView>(R.id.left_player_control_id)
        TestServer.idleUntil { quiz.shown("Start the tour").isNotEmpty() }
        // The start button stays disabled until a team name is entered.
        assertFalse(button.isEnabled)
        quiz.findViewById<EditText>(R.id.title_input).setText("Team Mill")
        // The button is clicked first, then checked to be enabled.
        fun press(view: View) = view.performClick().also { assertTrue(view.isEnabled) }
        press(button)
        TestServer.idleUntil { quiz.shown("In which year did the steam mill start?").isNotEmpty() }

        // Picks a choice, submits it, and reads the result dialog's title and message before
        // moving on with its next button.
        fun answer(choice: String): List<String> {
            quiz.shown(choice).first().performClick()
            press(button) // Submit answer
            val dialog = ShadowDialog.getLatestDialog()
            val texts = listOf(R.id.result_dialog_title, R.id.result_dialog_message).map { dialog.findViewById<TextView>(it).text.toString() }
            dialog.findViewById<View>(R.id.result_next_button).performClick()
            return texts
        }
        // the quiz row bound again keeps the given answer checked and submittable
        quiz.shown("1852").first().performClick()
        // Rebinding every row of the list, then idling, shows whether the checked answer and the
        // enabled submit survive a new bind.
        quiz.findViewById<RecyclerView>(R.id.media_contents_list).adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(button.isEnabled && (quiz.shown("1852").first() as CheckBox).isChecked)
        // The wrong year gets a hint; the right one then scores 2, and the toolbar shows that
        // total.
        assertEquals(listOf("Wrong", "Look at the gate."), answer("1871"))
        assertEquals(listOf("Correct!", "You get 2 points."), answer("1852"))
        assertEquals("2", quiz.findViewById<TextView>(R.id.toolbar_subtitle).text) // the header's points (countText)
    }
}
