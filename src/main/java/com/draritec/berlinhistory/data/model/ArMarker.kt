/*
 * Describes a marker image by its URL and its real-world width and height in metres. It is parsed
 * from JSON with extra keys ignored and carried between Android components as a Parcelable.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ArMarker(
    val imageUrl: String,
    val markerWidthInMeter: Double,
    val markerHeightInMeter: Double,
) : Parcelable {
    /**
     * Reads the URL, then the width, then the height, matching writeToParcel. A null string in the
     * parcel throws at the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeDouble(markerWidthInMeter)
        parcel.writeDouble(markerHeightInMeter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArMarker> {
        override fun createFromParcel(parcel: Parcel): ArMarker {
            return ArMarker(parcel)
        }

        override fun newArray(size: Int): Array<ArMarker?> {
            return arrayOfNulls(size)
        }
    }
}
