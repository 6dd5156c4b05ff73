package com.draritec.berlinhistory.data.model

/**
 * Category type strings. Category.isTickerCategory compares the raw type against TICKER's string.
 */
enum class CategoryType(val type: String) {
    GALLERY("gallery"),
    TIMELINE("timeline"),
    BEFORE_AFTER("beforeAfter"),
    VIDEO("video"),
    AUDIO("audio"),
    LAYER("layer"),
    TICKER("ticker")
}
