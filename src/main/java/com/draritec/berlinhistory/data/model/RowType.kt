/*
 * Row layout kinds, each paired with the exact string the JSON rowType field uses to select it.
 */
package com.draritec.berlinhistory.data.model

enum class RowType(val type: String) {
    /**
     * StartPageContent.rowType also returns this for any null or unrecognised string.
     */
    REGULAR("regular"),
    INTRODUCTION("introductionView"),
    SMALL_THEME_SLIDER("smallThemeSlider"),
    LARGE_THEME_SLIDER("largeThemeSlider"),
    CONTENT_SLIDER("contentSlider"),
    CAROUSEL_LANDSCAPE("carouselSliderLandscape"),
    CAROUSEL_PORTRAIT("carouselSliderPortrait"),
    MEDIATHEK_SLIDER("carouselSliderMediathek"),
    THEME_LINK("themeLink"),
    NEARBY("nearby"),
    TICKER("ticker");
}
