package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import app.mapview.parseHtml
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * The underscored fields take the JSON names. The getters are JsonIgnore'd so serialization emits
 * no duplicate properties. The getters return "" for null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Metadata(
    @JsonProperty("title") val _title: String?,
    @JsonProperty("description") val _description: String?,
    @JsonProperty("accessibleDescription") val accessibleDescription: String?,
    @JsonProperty("author") val _author: String?,
    @JsonProperty("copyright") val _copyright: String?,
    @JsonProperty("ticketLink") val _ticketLink: String?
) : Parcelable {

    @JsonIgnore
    fun getTitle() = _title.orEmpty()

    @JsonIgnore
    fun getDescription() = _description.orEmpty()

    /**
     * Falls back to the description run through parseHtml as plain text. With both missing, it
     * uses the empty description.
     */
    fun getContentAccessibleDescription() =
        accessibleDescription ?: getDescription().parseHtml().toString()

    @JsonIgnore
    fun getAuthor() = _author.orEmpty()

    @JsonIgnore
    fun getCopyright() = _copyright.orEmpty()

    @JsonIgnore
    fun getTicketLink() = _ticketLink.orEmpty()
}
