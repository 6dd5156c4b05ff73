/*
 * Wraps a list of items of any type under one data property.
 */
package com.draritec.berlinhistory.data.model

data class GenericResponseList<T>(
    val data: List<T>
)
