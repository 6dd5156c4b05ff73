/*
 * Lists the two completion states an answer choice can be in.
 */
package com.draritec.berlinhistory.usecases.tour.ixroVio

enum class AnswerChoiceState {
    UNFINISHED, FINISHED
}
