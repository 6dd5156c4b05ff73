/*
 * A text item parsed by Jackson. It maps the pos and metadata JSON keys onto the properties it
 * overrides from Content. The template string becomes an enum only when asked for. The search is a
 * case-insensitive match over the metadata title, description and body.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TextContent(
    @JsonProperty("pos")
    override val position: Int,
    val body: String? = "",
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    @JsonProperty("template")private val _template: String?
) : Content() {
     open var displayAuthor: Boolean = false

    @JsonIgnore
    fun getTemplate(): TextContentTemplate{
        // Only "box" gives BOX; null or any other value gives PLAIN.
        return when(_template){
            TextContentTemplate.BOX.template -> TextContentTemplate.BOX
            else -> TextContentTemplate.PLAIN
        }
    }

    override fun matchesSearchString(searchString: String?): Boolean {
        // A null or empty query matches every item, so an empty search keeps all text items.
        if (searchString.isNullOrEmpty()) {
            return true
        }

        val containsInTitles = this.metadata.title.contains(searchString, ignoreCase = true) ||
                this.metadata.description.contains(searchString, true)
        // A null body counts as no match instead of failing.
        val containsInBody = this.body?.contains(searchString, true) ?: false

        return containsInTitles || containsInBody
    }

    enum class TextContentTemplate(val template:String) {
        PLAIN("plain"),
        BOX("box")
    }
}
