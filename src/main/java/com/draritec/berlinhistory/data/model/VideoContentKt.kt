@file:JvmName("VideoContentKt")

package com.draritec.berlinhistory.data.model

/**
 * Builds an external link card that keeps the video's position, filters and thumbnail. The link
 * also becomes the metadata image source.
 */
private fun VideoContent.convertVideoToLinkContent(
    buttonText: String,
    link: String,
) = LinkContent(
    position = this.position,
    text = this.metadata.description,
    buttonText = buttonText,
    metadata = this._metadata?.copy(imgSrc = link),
    link = Link(
        target = LinkType.EXTERNAL.type,
        null,
        src = link,
        null,
        null,
    ),
    filters = this.filters,
    null,
    thumbnail = this.thumbnail
)

/**
 * A null src produces an empty link.
 */
fun VideoContent.convertYoutubeVideoToLinkContent(
    buttonText: String,
) = convertVideoToLinkContent(buttonText, this.src ?: "")

fun VideoContent.convertVimeoVideoToLinkContent(
    buttonText: String,
    link: String,
) = convertVideoToLinkContent(buttonText, link)
