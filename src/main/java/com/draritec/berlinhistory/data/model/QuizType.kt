/*
 * Lists four quiz kinds; QuizContent stores one by name, defaulting to MultipleChoice.
 */
package com.draritec.berlinhistory.data.model

enum class QuizType {
    MultipleChoice,
    SingleChoice,
    Guess,
    GeoFence
}
