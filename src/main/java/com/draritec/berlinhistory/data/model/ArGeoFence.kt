/*
 * Describes a circular area by centre latitude, longitude and radius, plus a lock flag. It is
 * parsed from JSON with unknown keys ignored and passed between Android components as a
 * Parcelable.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ArGeoFence (
    val lat: Double,
    val lng: Double,
    val radius: Double,
    val isLocked : Boolean
): Parcelable {
    /**
     * Reads the values in the same order that writeToParcel writes them. The flag comes back as an
     * int, so any non-zero value means locked.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeDouble(radius)
        parcel.writeInt(if (isLocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArGeoFence> {
        override fun createFromParcel(parcel: Parcel): ArGeoFence {
            return ArGeoFence(parcel)
        }

        override fun newArray(size: Int): Array<ArGeoFence?> {
            return arrayOfNulls(size)
        }
    }
}
