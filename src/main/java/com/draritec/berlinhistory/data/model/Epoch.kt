/*
 * Pairs a Filter with an icon resource and an enabled flag, which starts false.
 */
package com.draritec.berlinhistory.data.model

data class Epoch(
    val filter: Filter, val iconResId: Int) {
    var enabled = false

    fun setFilterEnabled(enabledFilters: ArrayList<Int>?) {
        // A null list enables the epoch; a list enables it only if it holds filter.id, and never
        // disables it.
        if (enabledFilters != null) {
            if (enabledFilters.contains(filter.id)) {
                this.enabled = true
            }
        } else {
            this.enabled = true
        }
    }
}
