/*
 * Lists the hint and final-result outcomes an answer evaluation dialog can show.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

enum class EvaluationDialogState {
    HINT_WRONG,

    HINT_PARTLY_RIGHT,

    FINISHED_RIGHT,

    FINISHED_PARTLY_RIGHT,

    FINISHED_WRONG
}
