/*
 * Descriptive fields shared by content items. The raw nullable JSON values are mapped onto
 * underscore properties, and the public getters return an empty string for null. The public
 * getters are marked @JsonIgnore, so Jackson binds only the underscore properties and not the
 * derived names.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import app.mapview.parseHtml
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Metadata(
    @JsonProperty("title") val _title: String?,
    @JsonProperty("description") val _description: String?,
    @JsonProperty("accessibleDescription") val accessibleDescription: String?,
    @JsonProperty("author") val _author: String?,
    @JsonProperty("copyright") val _copyright: String?,
    @JsonProperty("ticketLink") val _ticketLink: String?
) : Parcelable, Serializable {

    @get:JsonIgnore
    val title get() = _title.orEmpty()

    @get:JsonIgnore
    val description get() = _description.orEmpty()

    /**
     * Prefers the explicit accessible text. Otherwise it uses the description with its HTML parsed
     * out; the description is empty when the JSON gave null.
     */
    val contentAccessibleDescription get() =
        accessibleDescription ?: description.parseHtml().toString()

    @get:JsonIgnore
    val author get() = _author.orEmpty()

    @get:JsonIgnore
    val copyright get() = _copyright.orEmpty()

    @get:JsonIgnore
    val ticketLink get() = _ticketLink.orEmpty()
}
