/*
 * Models a point of interest read from JSON by Jackson and derives the values computed from it: a
 * merged, position-sorted content list, pin icon and colour, search matching, filter visibility
 * and an active time window. poiContents is built lazily on first access and cached; building it
 * sets the author flags on texts first. poiContentCount, hasOnlyAR, shouldForwardToFullscreen and
 * iconType all read that list, including the thumbnail gallery it may prepend. The time checks
 * rewrite the raw timestamp strings into the form Timestamp.valueOf parses and compare them with
 * the current clock.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import app.mapview.PinType
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.sql.Timestamp

@JsonIgnoreProperties(ignoreUnknown = true)
data class POI (
    val id:Int,
    @JsonProperty("lat") val latitude:Double?, // may be null for collection POIs
    @JsonProperty("lng") val longitude:Double?, // may be null for collection POIs
    val mapLink: MapLinkStaticPreviewContent?,
    @JsonProperty("priority") val _priority: Int?,
    val title:String?,
    val themeId:Int?,
    val description:String,
    val subtitle:String,
    val thumbnail:ImageContent?,
    val pinPositionPerCategory: List<PinPositionPerCategory>?,
    @JsonProperty("multiPoi") private val _multiPoi: String?,
    @JsonProperty("textContents") val texts: List<TextContent>,
    @JsonProperty("audioContents") val audios: List<AudioContent>,
    @JsonProperty("videoContents") val videos:List<VideoContent>,
    @JsonProperty("galleryContents") val galleries: List<GalleryContent>,
    @JsonProperty("interactiveGalleryContents") val interactiveGalleries: List<GalleryContent>,
    @JsonProperty("linkContents") val links: List<LinkContent>,
    @JsonProperty("linkListContents") val linkListContents: List<LinkListContent>,
    @JsonProperty("arContents") val _arContents: List<ArContent>?,
    val filters: List<Filter>?,
    val categories:List<Category>?,
    @JsonProperty("internalWebviewContents") val webviewContents: List<WebviewContent>?,
    @JsonProperty("updatedAt") val lastUpdatedAt: String?,
    val poiIcon: PinType?,
    val shape: Coordinates?,
    @JsonProperty("itemActiveAt") private val _itemActiveAt: String?,
    @JsonProperty("itemExpiredAt") private val _itemExpiredAt: String?
) {

    // No-argument constructor with placeholder values: id -1, priority 0, themeId 1, empty strings
    // and empty lists.
    constructor(): this(
        -1,
        null,
        null,
        null,
        0,
        "",
        1,
        "",
        "",
        null,
        null,
        null,
        listOf(),
        listOf(),
        listOf(),
        mutableListOf(),
        mutableListOf(),
        mutableListOf(),
        mutableListOf(),
        mutableListOf(),
        null,
        null,
        listOf(),
        "",
        null,
        null,
        null,
        null
    )

    // Sorted with the stable sortBy, so items with equal positions keep the insertion order,
    // starting with audios and then texts.
    @get:JsonIgnore
    val poiContents: List<Content> by lazy {
        val contentList = mutableListOf<Content>()

        this.addAuthorFlags()

        contentList.addAll(audios)
        contentList.addAll(texts)
        contentList.addAll(galleries)
        contentList.addAll(interactiveGalleries)
        contentList.addAll(videos)
        contentList.addAll(links)
        contentList.addAll(linkListContents)
        contentList.addAll(getArContents())
        webviewContents?.let { contentList.addAll(it)}
        // only show map if showMap is set to true
        mapLink?.let { if (it.showMap == true) { contentList.add(it) } }

        if(contentList.size > 1) {
            contentList.sortBy { it.position }
        }

        // When the first element is a text, link, link list or audio, the thumbnail is prepended as a gallery
        if (contentList.isNotEmpty() && (contentList[0] is TextContent || contentList[0] is LinkContent || contentList[0] is LinkListContent || contentList[0] is AudioContent)) {
            // thumbnail must be non-null whenever the first sorted item is a text, link, link list
            // or audio; otherwise !! throws. AR content does not trigger the prepend here, unlike
            // MediaContent.addHeaderImage.
            val imageContent =  thumbnail!!
            val newGalleryContent = GalleryContent(
                0,
                GalleryContentType.GALLERY.type,
                imageContent,
                null,
                mutableListOf(imageContent),
                imageContent.metadata,
                imageContent.filters,
                false,
                null,
                false,
                null
            )
            contentList.add(0, newGalleryContent)
        }

        contentList
    }

    // The index counts the prepended thumbnail gallery when there is one.
    fun findContentForPos(recyclerPosition: Int) : Any {
        return poiContents[recyclerPosition]
    }

    @JsonIgnore
    fun getArContents() : List<ArContent> {
        // Lets callers treat a missing AR list as empty.
        return _arContents ?: mutableListOf()
    }

    val hasARContent: Boolean
        get() = getArContents().isNotEmpty()

    val hasGallery: Boolean
        get() = galleries.isNotEmpty()

    val hasVideo: Boolean
        get() = videos.isNotEmpty()

    val hasAudio: Boolean
        get() = audios.isNotEmpty()

    // True only when the POI's whole content list is that AR content. If a gallery was prepended,
    // the size is at least 2 and this is false.
    val hasOnlyAR: Boolean
        get() = getArContents().isNotEmpty() && (poiContents.size == 1)

    // Checks the content items first, in the order galleries, videos, audios, texts, then the
    // POI's own title, subtitle and description. A null or empty search matches everything.
    fun contentMatchesSearchString(searchString: String?) : Boolean {
        if(searchString.isNullOrEmpty()) return true

        if(hasGallery) {
            galleries.forEach {
                if(it.matchesSearchString(searchString)) {
                    return true
                }
            }
        }

        if(hasVideo) {
            videos.forEach {
                if(it.matchesSearchString(searchString)) {
                    return true
                }
            }
        }

        if(hasAudio) {
            audios.forEach {
                if(it.matchesSearchString(searchString)) {
                    return true
                }
            }
        }

        if(texts.isNotEmpty()) {
            texts.forEach {
                if(it.matchesSearchString(searchString)) {
                    return true
                }
            }
        }

        return matchesSearchString(searchString)
    }

    fun matchesSearchString(searchString: String?): Boolean {
        if (searchString.isNullOrEmpty()) {
            return true
        }
        // All comparisons ignore case; a null title counts as no match.
        var bool = title?.contains(searchString, true) ?: false
        if (!bool) {
            bool = subtitle.contains(searchString, true) || description.contains(searchString, true)
        }
        return bool
    }

    // Requires exactly one item in poiContents. Qualifying items are a webview, AR-only content, a
    // video, or a gallery of any type except INTERACTIVE_BA.
    fun shouldForwardToFullscreen(): Boolean {
        return (this.poiContentCount == 1)
                && ((poiContents[0] is WebviewContent)
                || hasOnlyAR
                || (poiContents[0] is VideoContent)
                || ((poiContents[0] is GalleryContent) && ((poiContents[0] as GalleryContent).type != GalleryContentType.INTERACTIVE_BA.type)))
    }

    @get:JsonIgnore
    val multiPoi: MultiPoiType
        get() = if (_multiPoi != MultiPoiType.CHILD.type) {
            MultiPoiType.PARENT
        } else {
            MultiPoiType.CHILD
        }

    /*
        Get Filter color name:
        for map markers the category color is used if a category has an icon,
        otherwise the color of the only filter, or white if there is not exactly one filter
    */
    fun getFilterColorName(forMapMarker: Boolean) : String {
        if (forMapMarker) {

            categories?.let {

                if (it.isNotEmpty()) {

                    it.forEach {

                        if (it.icon != null) {
                            return ColorName.CATEGORY.colorName
                        }
                    }
                }
            }
        }

        // Parsed as (filters?.size ?: 0) == 1, so null filters count as zero and yield white.
        return if (filters?.size ?: 0 == 1) {
            filters!!.first().colour
        } else {
            ColorName.WHITE.colorName
        }
    }

    // An explicit poiIcon wins. Next comes the first category whose icon matches one of the listed
    // cases. After that the pin depends on the contents.
    val iconType: PinType
        get() {
            if (poiIcon != null) {
                return poiIcon
            }
            if (!categories.isNullOrEmpty()) {
                // the first category with a known icon decides the pin
                categories.forEach {
                    when (it.icon) {
                        CategoryIcon.INSTITUTION -> {
                            return PinType.PinInstitution
                        }
                        CategoryIcon.GEDENKTAFEL -> {
                            // Passes false so the category rule in getFilterColorName is skipped
                            // and only the single-filter colour is compared.
                            return if (getFilterColorName(false) == ColorName.RED.colorName) {
                                // variant of the memorialPlate pin for red filters
                                PinType.PinMemorialPlate_Nv
                            } else {
                                PinType.PinMemorialPlate
                            }
                        }
                        CategoryIcon.STOLPERSTEIN -> {
                            return PinType.PinStumblingBlock
                        }
                        CategoryIcon.ORGELBAUER -> {
                            return PinType.PinOrgelbauer
                        }
                        CategoryIcon.FIRE -> {
                            return PinType.PinFire
                        }
                        CategoryIcon.HOUSE_BLUE -> {
                            return PinType.PinHouseBlue
                        }
                        CategoryIcon.HOUSE_RED -> {
                            return PinType.PinHouseRed
                        }
                        else -> {} // NOOP
                    }
                }
            }

            // The count includes any prepended thumbnail gallery. A POI with only an AR item has
            // count 1 and gets PinAr. A POI with only a text at position 1 becomes [gallery,
            // text], so count 2 with a text at position 1 gives PinText.
            return if (this.poiContentCount == 1) {
                when {
                    galleries.isNotEmpty() -> {
                        val galleryType = galleries.first().type
                        when {
                            galleryType == GalleryContentType.BEFORE_AFTER.type -> {
                                PinType.PinBeforeAfter
                            }
                            galleryType == GalleryContentType.GALLERY.type -> {
                                PinType.PinImage
                            }
                            galleryType == GalleryContentType.TIMELINE.type -> {
                                PinType.PinTimeline
                            }
                            galleryType == GalleryContentType.INTERACTIVE_BA.type -> {
                                PinType.PinInteractiveBeforeAfter
                            }
                            else -> {
                                PinType.Pin
                            }
                        }
                    }
                    videos.isNotEmpty() -> {
                        PinType.PinVideo
                    }
                    !webviewContents.isNullOrEmpty() -> {
                        val pinType = when (webviewContents[0].type) {
                            WebviewContentType.PANORAMA360 -> {
                                PinType.Pin360
                            }
                            WebviewContentType.MAPSLIDER -> {
                                PinType.PinMapSlider
                            }
                            else -> {
                                PinType.PinWebsite
                            }
                        }
                        pinType
                    }
                    interactiveGalleries.isNotEmpty() -> {
                        if (interactiveGalleries.first().type == GalleryContentType.INTERACTIVE_BA.type) {
                            PinType.PinInteractiveBeforeAfter
                        } else {
                            PinType.Pin
                        }
                    }
                    getArContents().isNotEmpty() -> {
                        PinType.PinAr
                    }
                    else -> {
                        PinType.Pin
                    }
                }
            } else if (this.poiContentCount == 2 && texts.isNotEmpty()) {
                if (texts.any { it.position == 1 }) {
                    PinType.PinText
                } else {
                    PinType.Pin
                }
            } else {
                PinType.Pin
            }
        }

    val iconTypeName: String
        get() = iconType.iconType

    // Builds a new MediaContent on each access, so its lazy list and author flags are computed
    // again for every instance; quiz contents are always null here.
    val mediaContent: MediaContent get() {
        return MediaContent(
            texts = texts,
            audios = audios,
            videos = videos,
            galleries = galleries,
            interactiveGalleries = interactiveGalleries,
            links = links,
            linkListContents = linkListContents,
            arContents = getArContents(),
            webviewContents = webviewContents,
            quizContents = null,
            mapLink = mapLink
        )
    }

    // A missing list or category entry yields Int.MAX_VALUE, which sorts after every explicit
    // position in ascending order.
    fun getPinPosition(categoryId: Int): Int {
        return pinPositionPerCategory?.find { it.category == categoryId }?.position ?: Int.MAX_VALUE
    }

    val poiContentCount: Int
        get() = poiContents.size

    @get:JsonIgnore
    val priority: Int
        get() = _priority ?: categories?.minByOrNull { it.priority ?: 999}?.priority ?: 0

    @get:JsonIgnore
    val isCollection: Boolean
        get() = this.latitude == null || this.longitude == null

    // MARK: - show POI on map, based on the current active filters

    // empty activeFilterIds stand for "all are active"
    fun isVisibleForFilterSettings(activeFilterIds: List<Int>?): Boolean {
        if (activeFilterIds.isNullOrEmpty()) {
            return true
        }

        if ((filters?.size ?: 0) > 1 || filters.isNullOrEmpty()) {
            // A POI with more than one filter or none is only shown when filter 1 is active
            return activeFilterIds.find { it == 1 } != null
        } else {
            // If the POI has a filter assigned to it, it should only be shown to active filters.
            var isFiltered = false
            // return@forEach only ends the current lambda call and the loop continues, but the
            // outcome is the same because isFiltered stays true.
            activeFilterIds.forEach {
                if(it == filters[0].id) {
                    isFiltered = true
                    return@forEach
                }
            }
            return isFiltered
        }
    }

    private fun addAuthorFlags() {
        var i = 0
        val sortedTexts = this.texts.sortedBy { it.position }

        sortedTexts.forEach {
            i += 1

            if (i < sortedTexts.size) {
                val next = sortedTexts[i].metadata
                val current = it.metadata

                it.displayAuthor = !(next.author == current.author && next.copyright == current.copyright)
            } else {
                it.displayAuthor = true
            }
        }
    }

    @get:JsonIgnore
    val itemActiveAt: String
        get() = _itemActiveAt?.replace("T", " ")?.replace("Z", "") ?: ""

    @get:JsonIgnore
    val itemExpiredAt: String
        get() = _itemExpiredAt?.replace("T", " ")?.replace("Z", "") ?: ""

    // With no bounds the POI is active. With both bounds, now must lie strictly between them. With
    // one bound only that side is checked. A string that is not in the Timestamp format makes
    // valueOf throw.
    @JsonIgnore
    fun isActive(): Boolean {
        if (itemActiveAt.isEmpty() && itemExpiredAt.isEmpty()) {
            return true
        }

        var isActive = false
        val now = Timestamp(System.currentTimeMillis())
        if (itemActiveAt.isNotEmpty() && itemExpiredAt.isNotEmpty()) {
              isActive = (Timestamp.valueOf(itemActiveAt).before(now) && Timestamp.valueOf(
                  itemExpiredAt
              ).after(now))
        } else if (itemActiveAt.isNotEmpty() && itemExpiredAt.isEmpty()) {
              isActive = (Timestamp.valueOf(itemActiveAt).before(now))
        } else if (itemExpiredAt.isNotEmpty() && itemActiveAt.isEmpty()) {
              isActive = (Timestamp.valueOf(itemExpiredAt).after(now))
        }

        return isActive
    }

    // Pin order of a POI within one category, matched by category id in getPinPosition.
    data class PinPositionPerCategory(val category: Int, val position: Int)

    // Type strings for the multiPoi field, compared against the raw JSON value.
    enum class MultiPoiType(val type: String) {
        PARENT("parent"),
        CHILD("child")
    }
}

/**
 * True when any POI in the list has a non-empty active or expired time later than now. Empty
 * values are filtered out before parsing, and an empty list returns false.
 */
fun List<POI>.hasActiveAtOrExpiredAtDateInTheFuture(): Boolean {
    val itemActiveAtEntries = this.map { it.itemActiveAt }.filter { it.isNotEmpty() }
    val itemExpiredAtEntries = this.map { it.itemExpiredAt }.filter { it.isNotEmpty() }
    val today = Timestamp(System.currentTimeMillis())
    itemActiveAtEntries.forEach {
        if (Timestamp.valueOf(it).after(today)) {
            return true
        }
    }
    itemExpiredAtEntries.forEach {
        if (Timestamp.valueOf(it).after(today)) {
            return true
        }
    }
    return false
}
