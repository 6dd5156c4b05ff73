/*
 * Error payload with a numeric code and a text; Jackson ignores unknown JSON fields when reading
 * it.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Message(val code: Int, val message: String) : Parcelable
