/*
 * Maps the two tour kinds to their string values.
 */
package com.draritec.berlinhistory.data.model

enum class TourType(val type: String) {
    CLASSIC("classic"),
    INTERACTIVE("interactive")
}
