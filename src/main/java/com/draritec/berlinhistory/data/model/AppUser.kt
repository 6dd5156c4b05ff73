/*
 * Holds a user name and an optional email, read from JSON with unknown keys skipped, and passed
 * between Android components through a hand-written Parcelable.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AppUser (
    val username: String,
    val email: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(email)
    }

    companion object CREATOR : Parcelable.Creator<AppUser> {
        override fun createFromParcel(parcel: Parcel): AppUser {
            // Reads follow the order writeToParcel writes; a username written as null makes the !!
            // throw here.
            return AppUser(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<AppUser?> {
            return arrayOfNulls(size)
        }
    }

}
