/*
 * Video entry from the content API that extends Content with filter-based visibility, search
 * matching and a filter colour. Equality and hash depend only on source URL, title and
 * description, so entries that differ only in position or filters count as equal.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.mapview.ColorName

@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoContent(
    @JsonProperty("pos")
    override val position: Int,
    @JsonProperty("url")
    val src: String? = "",
    val vimeoId: String?,
    val thumbnail: ImageContent?,
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    val filters: List<Filter>?,
    @JsonProperty("excludeFromRegister")
    val excludeFromIndex: Boolean,
    @JsonProperty("updatedAt")
    val lastUpdatedAt: String?
) : Content() {

    /**
     * Takes the first filter's colour, and falls back to white when filters are null or empty or
     * that colour is null.
     */
    fun getFilterColorName(): String =
        filters?.firstOrNull()?.colour ?: ColorName.WHITE.colorName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (VideoContent::class.java != other.javaClass) return false
        other as VideoContent
        return src == other.src &&
                metadata.title == other.metadata.title &&
                metadata.description == other.metadata.description
    }

    override fun hashCode(): Int {
        return src.hashCode() + metadata.title.hashCode() + metadata.description.hashCode()
    }

    /**
     * With several filters, the video shows only if active id 1 is on. With one filter, id 5 and
     * active [5, 7] give true. No filters or null active ids give false.
     */
    fun isVisibleForFilterSettings(activeFilterIds: List<Int>?): Boolean =
        if (filters.isNullOrEmpty()) {
            false
        } else if (filters.size > 1) {
            activeFilterIds?.any { it == 1 } ?: false
        } else {
            activeFilterIds?.any { it == filters[0].id } ?: false
        }

    /**
     * A null or empty search matches every entry; otherwise the title or description must contain
     * it, ignoring case.
     */
    override fun matchesSearchString(searchString: String?): Boolean {
        return if (searchString.isNullOrEmpty()) {
            true
        } else {
            metadata.title.contains(searchString, true) ||
                    metadata.description.contains(searchString,true)
        }
    }
}
