/*
 * Two row ordering modes, each carrying its JSON sortOrder string.
 */
package com.draritec.berlinhistory.data.model

enum class SortOrder(val order: String) {
    POSITION("position"),
    RANDOM("random")
}
