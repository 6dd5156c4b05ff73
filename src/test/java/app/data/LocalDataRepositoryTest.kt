package app.data

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.draritec.berlinhistory.data.model.TourState
import com.draritec.berlinhistory.usecases.tour.ixroVio.AnswerChoiceState
import ixrovio.QuizSession
import com.draritec.berlinhistory.data.model.QuizContent
import com.draritec.berlinhistory.data.model.QuizAnswerChoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Fixtures

@RunWith(RobolectricTestRunner::class)
class LocalDataRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun tourStateWithQuizSessionsRoundTrips() {
        val quiz = QuizContent(8, "Which year?", null, "SingleChoice",
            listOf(QuizAnswerChoice(1, "1961", 0, true, 2, true), QuizAnswerChoice(2, "1989", 0, false, 0, false)),
            null, null, 1, null)
        val state = TourState(Fixtures.tour(6), currentStepId = 11, visitedPois = mutableSetOf(10, 11),
            currentNumPoints = 2, quizSessions = mutableListOf(QuizSession(11, quiz, AnswerChoiceState.FINISHED, 1)))
        LocalDataRepository(context).storeTourState(state)

        val restored = LocalDataRepository(context).loadTourState(6)!!
        assertEquals(11, restored.currentStepId)
        assertEquals(setOf(10, 11), restored.visitedPois)
        assertEquals(2, restored.quizSessions.single().points)
        assertEquals(listOf(1), restored.quizSessions.single().getSelectedAnswerIds())

        LocalDataRepository(context).deleteTourState(6)
        assertNull(LocalDataRepository(context).loadTourState(6))
    }
}
