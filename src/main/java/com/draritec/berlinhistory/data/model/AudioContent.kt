/*
 * Models one audio item read from JSON under renamed keys as a Content entry that can be filtered
 * and searched. Equality and hashing use only the URL and the metadata title and description. The
 * mutable fields isRunning and recyclerPosition sit outside the constructor and are left out of
 * equals, hashCode and toString.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AudioContent(
    @JsonProperty("pos") override val position: Int,
    @JsonProperty("url") val src: String,
    @JsonProperty("metadata") override val _metadata: Metadata?,
    val filters: List<Filter>?,
    val thumbnail: ImageContent?,
    @JsonProperty("excludeFromRegister") val excludeFromIndex: Boolean,
    val initialPlayer: Boolean?,
    val autoplay: Boolean?,
    @JsonProperty("updatedAt") val lastUpdatedAt: String?,
) : Content() {

    var isRunning: Boolean = false
    /**
     * Stays at -1 until a caller assigns a list position.
     */
    var recyclerPosition: Int = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass == javaClass && other is AudioContent){
            return (this.src == other.src &&
                    this.metadata.title == other.metadata.title &&
                    this.metadata.description == other.metadata.description)
        }
        return false
    }

    /**
     * Takes the first filter's colour. Falls back to the white colour name when filters is null or
     * empty.
     */
    val filterColorName: String
        get() = this.filters?.firstOrNull()?.colour ?: ColorName.WHITE.colorName

    override fun hashCode(): Int {
        var result = src.hashCode()
        result += metadata.title.hashCode()
        result += metadata.description.hashCode()

        return  result
    }

    /**
     * With several filters, the item shows only if filter id 1 is active. With exactly one filter,
     * it shows only if that filter's id is active. With null or empty filters, or a null id list,
     * it is hidden.
     */
    fun isVisibleForFilterSettings(activeFilterIds: List<Int>?): Boolean {
        if (filters?.isNotEmpty() == true) {
            return if (filters.size > 1) {
                activeFilterIds?.find { courseFilterId -> courseFilterId == 1 } != null
            } else {
                activeFilterIds?.find { courseFilterId -> courseFilterId == filters.elementAt(0).id } != null
            }
        }
        return false
    }

    /**
     * A null or empty search matches every item. Otherwise the search text is matched
     * case-insensitively as a substring of the title or description.
     */
    override fun matchesSearchString(searchString: String?): Boolean {
        return searchString.isNullOrEmpty() ||
                metadata.title.contains(searchString, true) ||
                metadata.description.contains(searchString, true)
    }
    override fun toString(): String {
        return "AudioContent(position=$position, src=$src, _metadata=$_metadata, filters=$filters, thumbnail=$thumbnail, excludeFromIndex=$excludeFromIndex, initialPlayer=$initialPlayer, autoplay=$autoplay, lastUpdatedAt=$lastUpdatedAt)"
    }
}
