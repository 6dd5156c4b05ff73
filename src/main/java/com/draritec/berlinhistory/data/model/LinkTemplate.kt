/*
 * Template names a link can carry, each paired with its string form.
 */
package com.draritec.berlinhistory.data.model

enum class LinkTemplate(val template: String) {
    CONTENT("content"),
    COMMERCIAL("commercial"),
    PARTNER("partner"),
    CUSTOM("custom"),
    LINKBOX("linkbox"),
}
