/*
 * Error reply for a tour upload, parcelable so it can pass between Android components. Unknown
 * JSON fields are ignored.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class TourUploadError(
    val message: String,
    val errors: TourMessage
) : Parcelable
