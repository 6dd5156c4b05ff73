/*
 * Jackson-readable, parcelable upload error that wraps a single Message and ignores unknown JSON
 * fields.
 */
package com.draritec.berlinhistory.data.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class UploadError(
    val error: Message
) : Parcelable
