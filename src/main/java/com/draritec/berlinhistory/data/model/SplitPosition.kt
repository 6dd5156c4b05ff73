/*
 * Four split layout modes, each paired with its lowercase string name.
 */
package com.draritec.berlinhistory.data.model

enum class SplitPosition(val position: String) {
    NONE("none"),
    GONE("gone"),
    FULL("full"),
    SPLIT("split"),
}
