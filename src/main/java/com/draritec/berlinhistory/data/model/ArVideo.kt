/*
 * Describes a streamed video by its URL and its width and height in metres. It is parsed from JSON
 * with unknown keys skipped and sent between Android components as a Parcelable.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ArVideo(
    val streamingUrl: String,
    val videoWidthInMeter: Double,
    val videoHeightInMeter: Double
) : Parcelable {
    /**
     * The read order must mirror writeToParcel: URL, width, then height. The assertion throws if
     * the parcel holds a null string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamingUrl)
        parcel.writeDouble(videoWidthInMeter)
        parcel.writeDouble(videoHeightInMeter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArVideo> {
        override fun createFromParcel(parcel: Parcel): ArVideo {
            return ArVideo(parcel)
        }

        override fun newArray(size: Int): Array<ArVideo?> {
            return arrayOfNulls(size)
        }
    }
}
