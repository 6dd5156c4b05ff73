/*
 * String values of tour step kinds as found in the raw type field.
 */
package com.draritec.berlinhistory.data.model

enum class TourStepType(val type: String) {
    START("start"),
    LOCATION("location"),
    ARROW("arrow"),
    LINE("line"),
    END("end"),
    INVISIBLE("invisible")
}
