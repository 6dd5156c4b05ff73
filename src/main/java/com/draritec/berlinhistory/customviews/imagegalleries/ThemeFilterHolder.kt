package com.draritec.berlinhistory.customviews.imagegalleries

import com.draritec.berlinhistory.data.model.Filter

/**
 * The theme filters a gallery view holds at the moment it is asked (see ThemeFiltersProvider).
 */
class ThemeFilterHolder(val themeFilters: List<Filter>?)
