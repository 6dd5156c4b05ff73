/*
 * Links each gallery variant to the type string that identifies it.
 */
package com.draritec.berlinhistory.data.model

enum class GalleryContentType(val type: String) {
    GALLERY("gallery"),
    TIMELINE("timeline"),
    BEFORE_AFTER("beforeAfter"),
    INTERACTIVE_BA("interactiveBeforeAfter")
}
