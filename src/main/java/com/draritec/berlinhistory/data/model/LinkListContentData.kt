/*
 * Flat display record for one link-list item; unlike the text fields, filterColor is required and
 * non-null.
 */
package com.draritec.berlinhistory.data.model

data class LinkListContentData(
    val id: Int,
    val type: String,
    val thumbnail: ImageContent?,
    val title: String?,
    val subtitle: String? = null,
    val description: String?,
    val textBody: String? = null,
    val filterColor: String
)
