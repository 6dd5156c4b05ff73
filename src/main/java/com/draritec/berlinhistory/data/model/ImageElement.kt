/*
 * Describes one sized variant of an image (its type, pixel width and height, and URL), read from
 * JSON and parcelled field by field.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageElement(
    val type: ImageElementType,
    val width: Int,
    val height: Int,
    val url: String
) : Parcelable {
    /**
     * Mirrors writeToParcel: the type travels as its enum name and is restored with valueOf, which
     * throws for an unknown name, and a null string makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        ImageElementType.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageElement> {
        override fun createFromParcel(parcel: Parcel): ImageElement {
            return ImageElement(parcel)
        }

        override fun newArray(size: Int): Array<ImageElement?> {
            return arrayOfNulls(size)
        }
    }
}
