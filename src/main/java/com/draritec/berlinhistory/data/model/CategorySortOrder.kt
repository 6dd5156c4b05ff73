package com.draritec.berlinhistory.data.model

/**
 * Sort order strings, which Category.sortOrder maps to these values, defaulting to ALPHABETICAL.
 */
enum class CategorySortOrder(val sortOrder: String) {
    ALPHABETICAL("alphabetical"),
    LAST_UPDATED("last_updated"),
    PROXIMITY("proximity"),
    IMAGE_RATING("image_rating"),
    TIMESTAMP("timestamp")
}
