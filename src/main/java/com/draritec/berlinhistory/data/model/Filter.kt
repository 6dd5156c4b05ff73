/*
 * Describes one filter that Jackson reads from JSON and Android passes between components as a
 * Parcelable. Jackson fills the private raw fields, and the public getters normalise them: a null
 * subtitle or icon becomes an empty string, and two colour names are remapped. writeToParcel and
 * CREATOR must handle the same six fields in the same order.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * ANY field visibility lets Jackson set the private underscore fields directly, and unknown JSON
 * keys are skipped.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Filter(
    val id: Int,
    @JsonProperty("theme_id") val themeId: Int,
    val title: String,
    @JsonProperty("subtitle") private val _subtitle: String?,

    @JsonProperty("colour") private val _colour: String,

    @JsonProperty("icon") private val _icon: String?,
): Parcelable {
    @get:JsonIgnore
    val icon get() = _icon ?: ""

    @get:JsonIgnore
    val subtitle get() = this._subtitle ?: ""

    /**
     * The icon name if one is set, otherwise the colour name.
     */
    @get:JsonIgnore
    val epochPinName get() = if (this.icon.isEmpty()) this.colour else this.icon

    /**
     * Maps "brown" to "olive" and "grey" to "gray"; other values pass through.
     */
    @get:JsonIgnore
    val colour get() = when (this._colour) {
        "brown" -> "olive"
        "grey" -> "gray"
        else -> this._colour
    }

    override fun describeContents() = 0
    /**
     * Writes the raw, unmapped values, so "brown" stays "brown" in the parcel and is mapped again
     * on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(themeId)
        dest.writeString(title)
        dest.writeString(_subtitle)
        dest.writeString(_colour)
        dest.writeString(_icon)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Filter> {
            // title and colour are always written non-null, so the !! asserts hold for parcels
            // made by writeToParcel.
            override fun createFromParcel(source: Parcel) = Filter(
                id=source.readInt(),
                themeId=source.readInt(),
                title=source.readString()!!,
                _subtitle=source.readString(),
                _colour=source.readString()!!,
                _icon=source.readString(),
            )
            override fun newArray(size: Int) = kotlin.arrayOfNulls<Filter>(size)
        }
    }
}
