/*
 * Supplies a ThemeFilterHolder built from the gallery view's current theme filters.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

internal class ThemeFiltersProvider(private val galleryView: BerlinHistoryGalleryView) : () -> ThemeFilterHolder {
    override fun invoke(): ThemeFilterHolder {
        return ThemeFilterHolder(galleryView.themeFilters)
    }
}
