/*
 * Pairs each ordering mode with the string used to represent it.
 */
package com.draritec.berlinhistory.data.model

enum class OrderType(val type: String) {
    FREE("Free"),
    FIXED("Fixed")
}
