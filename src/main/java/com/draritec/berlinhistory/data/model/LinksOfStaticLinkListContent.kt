/*
 * Carries a link's type and numeric id, accepts JSON with unknown fields, and flattens itself into
 * an Android Parcel and back through its Creator.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class LinksOfStaticLinkListContent(
    val linkType: String,
    val linkId: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the string before the int; createFromParcel reads them in the same order, so both
     * methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(linkType)
        parcel.writeInt(linkId)
    }

    class Creator : Parcelable.Creator<LinksOfStaticLinkListContent> {
        override fun createFromParcel(parcel: Parcel): LinksOfStaticLinkListContent {
            // The non-null assertion throws if the parcel holds a null string for linkType.
            return LinksOfStaticLinkListContent(parcel.readString()!!,parcel.readInt())
        }

        override fun newArray(size: Int): Array<LinksOfStaticLinkListContent?> {
            return Array<LinksOfStaticLinkListContent?>(size){null}
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<LinksOfStaticLinkListContent> = Creator()
    }
}
