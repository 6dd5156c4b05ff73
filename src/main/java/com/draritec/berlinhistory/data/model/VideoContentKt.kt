/*
 * Converts video entries into external link cards through a shared private builder that keeps
 * position, metadata, filters and thumbnail.
 */
@file:JvmName("VideoContentKt")

package com.draritec.berlinhistory.data.model

/**
 * Builds an external link card that keeps the video's position, metadata, filters and thumbnail.
 */
private fun VideoContent.convertVideoToLinkContent(
    buttonText: String,
    link: String,
) = LinkContent(
    position = this.position,
    body = this.metadata.description,
    buttonText = buttonText,
    _metadata = this._metadata,
    link = Link(
        type = LinkType.EXTERNAL.type,
        null,
        externalLink = link,
        null,
        null,
    ),
    filters = this.filters,
    null,
    thumbnail = this.thumbnail
)

/**
 * Links to the video's own src, and a null src becomes an empty link.
 */
fun VideoContent.convertYoutubeVideoToLinkContent(
    buttonText: String,
) = convertVideoToLinkContent(buttonText, this.src ?: "")

/**
 * The card gets the link the caller supplies, and src is not used here.
 */
fun VideoContent.convertVimeoVideoToLinkContent(
    buttonText: String,
    link: String,
) = convertVideoToLinkContent(buttonText, link)
