package com.draritec.berlinhistory.customviews.imagegalleries

/**
 * Each call wraps the gallery's themeFilters as they are at that moment.
 */
internal class ThemeFiltersProvider(private val galleryView: BerlinHistoryGalleryView) : kotlin.jvm.functions.Function0<ThemeFilterHolder> {
    override fun invoke(): ThemeFilterHolder {
        return ThemeFilterHolder(galleryView.themeFilters)
    }
}
