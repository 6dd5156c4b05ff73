/*
 * A geometry type plus nested coordinate lists. JSON is read through CoordinatesDeserializer, and
 * the object is passed between Android components as a Parcelable. The parcel layout is the type
 * string, a 0/1 presence flag, the outer list size, then each inner list as its size followed by
 * its doubles. Creator reads that exact layout back.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.draritec.berlinhistory.data.remote.CoordinatesDeserializer
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = CoordinatesDeserializer::class)
data class Coordinates(
    val type: String,
    @JsonProperty("coordinate")
    var coordinate: List<List<Double>>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(type)
            if (coordinate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // For example, [[13.4, 52.5]] is written as flag 1, outer size 1, inner size 2,
                // then the two doubles.
                writeInt(coordinate!!.size)
                coordinate!!.forEach {
                    writeInt(it.size)
                    it.forEach { double -> writeDouble(double) }
                }
            }
        }
    }

    class Creator : Parcelable.Creator<Coordinates> {
        override fun createFromParcel(parcel: Parcel): Coordinates =
            Coordinates(
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<List<Double>>().also {
                        // Both range ends are evaluated once, so each size is read before the
                        // values it counts, matching the write order.
                        for (i in 0 until parcel.readInt()) {
                            mutableListOf<Double>().apply {
                                for (j in 0 until parcel.readInt()) {
                                    add(parcel.readDouble())
                                }
                            }.also { list -> it.add(list) }
                        }
                    }
                }
            )

        override fun newArray(size: Int): Array<Coordinates?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coordinates> = Creator()
    }
}
