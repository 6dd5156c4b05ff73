/*
 * Wraps a single Float average, the result of a rating upload.
 */
package com.draritec.berlinhistory.data.model

data class RatingUploadResponse(
    val average: Float
)
