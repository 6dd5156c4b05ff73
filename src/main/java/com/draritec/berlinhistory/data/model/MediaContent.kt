/*
 * Holds all media items of a piece of content and exposes them as one list ordered by each item's
 * position, which a list adapter can read by index. The merged list is built on first access and
 * then cached. Building it first sets the author flags on the texts. addHeaderImage can insert a
 * thumbnail gallery at the front of that cached list, so findContentForPos and getContentCount
 * reflect the insertion afterwards.
 */
package com.draritec.berlinhistory.data.model

data class MediaContent(
    val texts: List<TextContent>,
    val audios: List<AudioContent>,
    val videos: List<VideoContent>,
    val galleries: List<GalleryContent>,
    val interactiveGalleries: List<GalleryContent>,
    val links: List<LinkContent>,
    val linkListContents: List<LinkListContent>,
    val arContents: List<ArContent>,
    val webviewContents: List<WebviewContent>?,
    val quizContents: List<QuizContent>?,
    val mapLink: MapLinkStaticPreviewContent?
) {
    /**
     * The list is mutable because addHeaderImage inserts into this same cached instance. A second
     * addHeaderImage call adds nothing, since the front item is then a GalleryContent.
     */
    private val allMediaContents: MutableList<Content> by lazy {
        val allAreas = mutableListOf<Content>()
        // Runs once, before any item is read, so displayAuthor is set on every text by the time
        // the list is used.
        addAuthorFlags()
        allAreas.addAll(audios)
        allAreas.addAll(texts)
        allAreas.addAll(galleries)
        allAreas.addAll(
            interactiveGalleries
        )
        allAreas.addAll(videos)
        allAreas.addAll(links)
        allAreas.addAll(
            linkListContents
        )
        allAreas.addAll(arContents)
        if (webviewContents != null) {
            allAreas.addAll(webviewContents)
        }
        if (quizContents != null) {
            allAreas.addAll(quizContents)
        }
        val theMapLink = mapLink
        if (theMapLink != null) {
            // showMap is nullable, so both null and false leave the map preview out.
            if (theMapLink.showMap == true) {
                allAreas.add(theMapLink)
            }
        }

        // sortBy is stable, so items with equal positions keep the insertion order above: audios,
        // then texts, then galleries, and so on.
        if (allAreas.size > 1) {
            allAreas.sortBy { it.position }
        }

        return@lazy allAreas
    }

    /**
     * Walks the texts in position order. The author of a text is only displayed when the
     * following text has a different author or copyright; the last text always displays it.
     */
    private fun addAuthorFlags() {
        val sortedTexts = texts.sortedBy { it.position }
        var nextIndex = 0
        sortedTexts.forEach { text ->
            nextIndex++
            text.displayAuthor = if (nextIndex < sortedTexts.size) {
                val nextText = sortedTexts[nextIndex]
                !(nextText.metadata.author == text.metadata.author &&
                        nextText.metadata.copyright == text.metadata.copyright)
            } else {
                true
            }
        }
    }

    private val hasSeveralAudioFiles: Boolean
        get() = audios.size > 1

    val hasSingleAudioContent: Boolean
        get() = audios.size == 1

    /**
     * A thumbnail gallery is prepended only when the list is not empty and starts with a text,
     * link, link list, audio or AR item. Any other first item, or a null thumbnail, returns the
     * list unchanged.
     */
    fun addHeaderImage(thumbnail: ImageContent?): List<Content> {
        val allAreas = allMediaContents
        if (allAreas.isNotEmpty() && thumbnail != null
            && (allAreas[0] is TextContent
                    || allAreas[0] is LinkContent
                    || allAreas[0] is LinkListContent
                    || allAreas[0] is AudioContent
                    || allAreas[0] is ArContent)
        )
            allAreas.add(
                0,
                GalleryContent(
                    0,
                    GalleryContentType.GALLERY.type,
                    thumbnail,
                    null,
                    mutableListOf(thumbnail),
                    thumbnail.metadata,
                    thumbnail.filters,
                    false,
                    null,
                    false,
                    null
                )
            )
        return allAreas
    }

    /**
     * audios must not be empty: audios[0] is read in every branch. The first audio with
     * initialPlayer == true wins. Otherwise the position of the first list entry is looked up,
     * which resolves to that same first entry in list order.
     */
    fun audioContentToLoadFirst(): AudioContent {
        return when {
            hasSeveralAudioFiles -> audios
                .firstOrNull { it.initialPlayer == true } ?: audios
                .map { it.position }
                .firstOrNull()
                .let { positionToLoad ->
                    audios.firstOrNull { it.position == positionToLoad } ?: audios[0]
                }
            else -> audios[0]
        }
    }

    /**
     * Indexes into the merged list, so index 0 is the header gallery once addHeaderImage has
     * inserted it.
     */
    fun findContentForPos(recyclerPosition: Int): Any {
        return allMediaContents[recyclerPosition]
    }

    fun getContentCount(): Int {
        return allMediaContents.size
    }
}
