/*
 * Link-list kinds keyed by JSON strings; unmatched strings become CATEGORY.
 */
package com.draritec.berlinhistory.data.model

enum class LinkListContentType(val type: String) {
    CATEGORY("category"),
    STATIC("static"),
    TICKER("ticker"),
}
