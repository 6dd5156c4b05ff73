/*
 * Wraps a single payload object that Jackson reads from the "data" key.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonProperty

data class GenericResponseObject<T>(
    @JsonProperty("data")
    val data: T
)
