/*
 * Holds an optional coordinate pair read from the JSON keys lat and lng, and parcels it with a 0/1
 * presence flag before each coordinate.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LayerLinkLocation(
    @JsonProperty("lat") val latitude: Double?,
    @JsonProperty("lng") val longitude: Double?
):Parcelable {
    /**
     * Reads a flag before each double in the order they were written, latitude first; swapping the
     * two reads would exchange the coordinates.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
    )

    /**
     * True only when both coordinates are present; a half-filled location, for example lat 52.5
     * with no lng, counts as invalid.
     */
    fun hasValidLocation() = latitude != null && longitude != null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        latitude?.let {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } ?: parcel.writeInt(0)
        longitude?.let {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LayerLinkLocation> {
        override fun createFromParcel(parcel: Parcel): LayerLinkLocation {
            return LayerLinkLocation(parcel)
        }

        override fun newArray(size: Int): Array<LayerLinkLocation?> {
            return arrayOfNulls(size)
        }
    }
}
