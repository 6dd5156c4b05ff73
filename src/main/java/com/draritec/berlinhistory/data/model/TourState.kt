/*
 * Tracks progress through one tour: the current step, visited POI ids, points, quiz sessions and a
 * last-update text. Both reset and updateTourState overwrite the mutable fields in place. Only
 * reset clears updatedAt.
 */
package com.draritec.berlinhistory.data.model

import ixrovio.QuizSession
import logging.Logger

data class TourState(
    val tour: Tour,
    var currentStepId: Int = UNDEFINED_STEP_ID,
    var visitedPois: MutableSet<Int> = mutableSetOf(),
    var currentNumPoints: Int = UNDEFINED_NUM_POINTS,
    var quizSessions: MutableList<QuizSession> = mutableListOf(), //list of QuizSession
    var updatedAt: String = "" // last updated
) {
    /**
     * Sentinel values restore the unset state. New empty collections replace the old ones, so
     * references held elsewhere keep their previous contents.
     */
    fun reset() {
        Logger.log("reset and delete all values")
        currentStepId = UNDEFINED_STEP_ID
        visitedPois = mutableSetOf()
        currentNumPoints = UNDEFINED_NUM_POINTS
        quizSessions = mutableListOf()
        updatedAt = ""
    }

    override fun toString(): String {
        return "tourId = ${tour.id}" +
                " | currentStepId = " + currentStepId +
                " | visitedPois = $visitedPois" +
                " | currentNumPoints = " + currentNumPoints +
                " | quizSessions = $quizSessions" +
                " | lastUpdated = $updatedAt"
    }

    /**
     * The given set and list are stored as they are, not copied, so later changes by the caller
     * show up here. updatedAt is left unchanged. An omitted point count falls back to -999.
     */
    fun updateTourState(
        lastVisitedTourStepId: Int,
        pois: MutableSet<Int>,
        numPoints: Int = UNDEFINED_NUM_POINTS,
        quizzes: MutableList<QuizSession> = mutableListOf<QuizSession>()
    ) {
        currentStepId = lastVisitedTourStepId
        visitedPois = pois
        currentNumPoints = numPoints
        quizSessions = quizzes
    }
}
