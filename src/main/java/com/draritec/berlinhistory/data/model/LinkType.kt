/*
 * Kinds of link target, each paired with the lowercase string that names it.
 */
package com.draritec.berlinhistory.data.model

enum class LinkType(val type: String) {
    POI("poi"),
    COLLECTION("collection"),
    TOUR("tour"),
    TICKER("ticker"),
    LAYER("layer"),
    EXTERNAL("external"),
    THEME("theme"),
    CATEGORY("category"),
    ABOUT("about"),
    NONE("none"),
}
