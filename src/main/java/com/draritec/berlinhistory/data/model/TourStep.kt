/*
 * Describes one tour step as parsed by Jackson and turns its raw JSON strings and optional lists
 * into typed values for the map and media views. The raw type and split strings stay private and
 * are mapped to enums on each read, with a fallback for unknown values. The location yields both
 * the map point and the arrow shape.
 */
package com.draritec.berlinhistory.data.model

import app.mapview.ColorName
import app.mapview.getDefaultLatitude
import app.mapview.getDefaultLongitude
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.mapbox.geojson.Point

/**
 * Field visibility ANY lets Jackson fill the private backing fields. mapboxPoint is excluded
 * because it is computed, not part of the JSON.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(value = ["mapboxPoint"], ignoreUnknown = true)
data class TourStep(
    val id: Int,
    val location: Coordinates?,
    val title: String,
    @JsonProperty("type") private val _type: String?,
    @JsonProperty("pos") val position: Int,
    @JsonProperty("textContents") val texts: List<TextContent>,
    @JsonProperty("audioContents") val audios: List<AudioContent>,
    @JsonProperty("videoContents") val videos: List<VideoContent>,
    @JsonProperty("galleryContents") val galleries: List<GalleryContent>,
    @JsonProperty("arContents") val _arContents: List<ArContent>?,
    val filters: List<Filter>?,
    @JsonIgnore var isTourStepSelected: Boolean,
    @JsonIgnore var isTourStepVisited: Boolean,
    val quizContents: List<QuizContent>,
    @JsonProperty("splitPosition") private var _splitPosition: String?,
    var splitAnchor: Double?,
    var turnByTurn: Boolean?
) {

    /**
     * Computed once at construction from the type getter, so a null or unknown type string makes
     * this true.
     */
    val isTourStepInvisible = type == TourStepType.INVISIBLE

    /**
     * A missing arContents list yields a fresh empty list instead of null.
     */
    @JsonIgnore
    fun getArContents() = _arContents ?: mutableListOf()

    /**
     * Only a location whose type matches the linestring value gives LINESTRING. A null location or
     * any other type gives POLYGON.
     */
    val arrowType get() = if (location?.type == ArrowType.LINESTRING.type) ArrowType.LINESTRING else ArrowType.POLYGON

    val filterColorName: String get() {
        // Only a list of exactly one filter supplies its colour. A null list, an empty list or two
        // or more filters all give white.
        val filter = if (filters != null && filters.size == 1) {
            filters.single().colour
        } else {
            ColorName.WHITE.colorName
        }
        return filter
    }

    /** The same point as getMapboxPoint(), for the callers that read it as a property. */
    val mapboxPoint: Point @JvmName("mapboxPointValue") get() = getMapboxPoint()

    fun getMapboxPoint(): Point {
        val latLngs = location?.coordinate

        // fall back to the default point when the location has no coordinates
        return if (latLngs.isNullOrEmpty()) {
            Point.fromLngLat(getDefaultLongitude(), getDefaultLatitude())
        } else {
            // The first coordinate pair is read as longitude then latitude, matching the argument
            // order of fromLngLat. Later pairs are ignored.
            Point.fromLngLat(latLngs[0][0], latLngs[0][1])
        }
    }

    /**
     * Interactive galleries, links, link lists and web views are always empty here.
     */
    val mediaContent get() = MediaContent(
        texts = texts,
        audios = audios,
        videos = videos,
        galleries = galleries.toMutableList(),
        interactiveGalleries = mutableListOf(),
        links = mutableListOf(),
        linkListContents = mutableListOf(),
        arContents = getArContents(),
        webviewContents = mutableListOf(),
        quizContents = quizContents,
        null,
    )

    @get:JsonIgnore
    val splitPosition: SplitPosition get() {
        // Compares the raw string with each position value. A null or unmatched string gives NONE.
        return when (_splitPosition) {
            SplitPosition.GONE.position -> SplitPosition.GONE
            SplitPosition.FULL.position -> SplitPosition.FULL
            SplitPosition.SPLIT.position -> SplitPosition.SPLIT
            else -> SplitPosition.NONE
        }
    }

    @get:JsonIgnore
    val type: TourStepType get() {
        // A null or unmatched raw type, such as a misspelt start, falls back to INVISIBLE, which
        // isTourStepInvisible relies on.
        return when (_type) {
            TourStepType.START.type -> TourStepType.START
            TourStepType.LOCATION.type -> TourStepType.LOCATION
            TourStepType.ARROW.type -> TourStepType.ARROW
            TourStepType.LINE.type -> TourStepType.LINE
            TourStepType.END.type -> TourStepType.END
            else -> TourStepType.INVISIBLE
        }
    }
}
