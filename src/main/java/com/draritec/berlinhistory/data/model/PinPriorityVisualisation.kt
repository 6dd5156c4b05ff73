/*
 * Lists the two choices, SCALE and FADE, for visualising pin priority.
 */
package com.draritec.berlinhistory.data.model

enum class PinPriorityVisualisation {
    SCALE, FADE
}
