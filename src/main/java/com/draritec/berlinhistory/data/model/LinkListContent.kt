package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LinkListContent(
    @JsonProperty("pos")
    override val position: Int,
    @JsonProperty("type")
    private val _type: String?,
    val categoryId: Int?,
    @JsonProperty("limit")
    val _limit: Int?,
    @JsonProperty("keyword")
    val _searchKeyword: String?,
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    val links: List<LinksOfStaticLinkListContent>?
) : Content() {
    /**
     * Returns the actual list content type
     * available values: "category", "static", "ticker"
     */
    @JsonIgnore
    fun getType(): LinkListContentType {
        // Matching is exact and case-sensitive. Null or any unrecognised value yields CATEGORY.
        return when (_type) {
            LinkListContentType.STATIC.type -> LinkListContentType.STATIC
            LinkListContentType.TICKER.type -> LinkListContentType.TICKER
            else -> LinkListContentType.CATEGORY
        }
    }

    /**
     * Returns the actual limit of the list
     *
     * otherwise 12
     * From json = _limit
     */
    @JsonIgnore
    fun getLimit(): Int {
        // Only a missing limit becomes 12. Zero or negative values pass through unchanged.
        return _limit ?: 12
    }

    /**
     * Returns the actual searchKeyword
     */
    @JsonIgnore
    fun getSearchKeyword(): String {
        // A missing keyword becomes an empty string, so callers never get null.
        return _searchKeyword ?:  ""
    }
}
