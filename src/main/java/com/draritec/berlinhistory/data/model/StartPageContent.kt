/*
 * Describes one start page row as parsed by Jackson. The raw rowType and sortOrder strings stay
 * private, and getters turn them into enums. The blocks getter flattens every holder's blocks into
 * one list and orders them by the sort order. @JsonIgnore keeps these derived values out of
 * serialisation.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageContent(
    val template: Int,
    @JsonProperty("rowType")private val _rowType: String?,
    val rowHeight: Float?,
    val showThemeIcon: Boolean,
    val headlineBlock: HeadlineBlock?,
    val footerBlock: FooterBlock?,
    val holders: List<StartPageHolders>,
    val autoplay: Boolean,
    @JsonProperty("sortOrder")private val _sortOrder: String?,
    val itemWidth: Int?

) {

    @get:JsonIgnore
    val blocks: List<StartPageBlock> get() {
        return when(getSortOrder()) {
            // sortedBy is stable and puts null positions first, so positions [2, null, 1] become
            // [null, 1, 2].
            SortOrder.POSITION -> this.holders.flatMap { it.blocks }.sortedBy { it.position }
            // This runs again on every read, so each access to blocks in RANDOM mode gives a new
            // shuffle.
            SortOrder.RANDOM -> this.holders.flatMap { it.blocks }.shuffled()
        }
    }

    @get:JsonIgnore
    val rowType: RowType get() {
        // Matching is exact and case sensitive; null, unknown strings and "regular" itself all
        // reach the else branch.
        return when(this._rowType){
            RowType.INTRODUCTION.type -> RowType.INTRODUCTION
            RowType.SMALL_THEME_SLIDER.type -> RowType.SMALL_THEME_SLIDER
            RowType.LARGE_THEME_SLIDER.type -> RowType.LARGE_THEME_SLIDER
            RowType.CONTENT_SLIDER.type -> RowType.CONTENT_SLIDER
            RowType.CAROUSEL_LANDSCAPE.type -> RowType.CAROUSEL_LANDSCAPE
            RowType.CAROUSEL_PORTRAIT.type -> RowType.CAROUSEL_PORTRAIT
            RowType.MEDIATHEK_SLIDER.type -> RowType.MEDIATHEK_SLIDER
            RowType.THEME_LINK.type -> RowType.THEME_LINK
            RowType.NEARBY.type -> RowType.NEARBY
            RowType.TICKER.type -> RowType.TICKER
            else -> {
                RowType.REGULAR
            }
        }
    }

    @JsonIgnore
    fun getSortOrder(): SortOrder{
        // Only the exact string "random" selects RANDOM; null or any other value defaults to
        // POSITION.
        return when(this._sortOrder){
            SortOrder.RANDOM.order -> SortOrder.RANDOM
            else -> {
                SortOrder.POSITION
            }
        }
    }
}
