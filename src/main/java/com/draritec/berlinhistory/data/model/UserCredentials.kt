/*
 * Login credentials parsed by Jackson and passed on as a Parcelable, carrying an optional
 * shared-user flag.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class UserCredentials(
    val username: String,
    val password: String,
    @JsonProperty("sharedUser")
    private val _sharedUser: Boolean?
) : Parcelable {

    @IgnoredOnParcel
    val sharedUser: Boolean
        /**
         * Null and false both give false, and JsonIgnore stops this getter from adding a second
         * sharedUser JSON property.
         */
        @JsonIgnore get() = this._sharedUser == true

}
