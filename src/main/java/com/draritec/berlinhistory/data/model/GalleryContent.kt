/*
 * Models a gallery item that Jackson reads from JSON and that Android passes between components as
 * a Parcelable. Jackson maps renamed keys such as "pos" and "excludeFromRegister" onto properties,
 * ignores unknown keys and builds images through ImagesDeserializer. The search and filter methods
 * decide whether the gallery is listed. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order with the same 0/1 presence flags, so a new property needs matching
 * positions in both.
 */
package com.draritec.berlinhistory.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.mapview.ColorName
import com.draritec.berlinhistory.data.remote.ImagesDeserializer
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable
import logging.Logger

@JsonIgnoreProperties(ignoreUnknown = true)
data class GalleryContent(
    @JsonProperty("pos")
    override val position: Int,
    val type: String?,
    val thumbnail: ImageContent?,
    val isLocked: Boolean?,
    @JsonDeserialize(using =  ImagesDeserializer::class)
    val images: List<ImageContent>,
    @JsonProperty("metadata")
    override val _metadata: Metadata?,
    val filters: List<Filter>?,
    @JsonProperty("excludeFromRegister")
    val excludeFromIndex: Boolean,
    @JsonProperty("id")
    val id: Int?,
    val isPortrait: Boolean,
    @JsonProperty("updatedAt")
    val lastUpdatedAt: String?,
    val openCaption: Boolean = false
) : Content(), Serializable, Parcelable {

    /**
     * Elvis binds tighter than ==, so this reads (size or 0) == 1: exactly one filter gives its
     * colour, while a null, empty or longer list gives white.
     */
    fun getFilterColorName() = if (filters?.size ?: 0 == 1) {
        filters!!.first().colour
    } else {
        ColorName.WHITE.colorName
    }

    override fun matchesSearchString(searchString: String?): Boolean {
        // A null or empty query matches every gallery, so an empty search box lists everything.
        if (searchString.isNullOrEmpty()) {
            return true
        }
        // The match is a case-insensitive substring test on the title or the description.
        return metadata.title.contains(searchString, ignoreCase = true) ||
                metadata.description.contains(searchString, ignoreCase = true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || GalleryContent::class != other::class) return false

        other as GalleryContent

        // Equality looks only at type, title and description, so two galleries with different ids,
        // positions or images still compare equal.
        return type == other.type && this.metadata.title == other.metadata.title && this.metadata.description == other.metadata.description
    }

    override fun hashCode(): Int {
        // A non-null type hashes alone, otherwise title and description are summed; equal objects
        // share a type, so they get equal hashes.
        return type?.hashCode() ?: (metadata.title.hashCode() + metadata.description.hashCode())
    }

    /**
     * Example: filters with ids 1 and 5, theme filters containing both, active ids [5] give two
     * relevant filters with id 1 set, so the result is false because 1 is not active.
     */
    fun isVisibleForFilterSettings(activeFilterIds: List<Int>?, themeFilters: List<Filter>?): Boolean {
        // no filters to this gallery, so don't show it
        if (filters.isNullOrEmpty()) return false

        Logger.helper.log("All filters: $filters")
        Logger.helper.log("Themefilters: $themeFilters")

        // get the filters shared with the theme filters
        val relevantFilters: Set<Filter>? = filters.intersect(themeFilters ?: filters)
        Logger.helper.log("Relevant filters: $filters")

        // no relevant filters to this gallery, so don't show it
        if (relevantFilters.isNullOrEmpty()) return false

        val blhFilter = themeFilters?.firstOrNull { filter -> filter.id == 1 }
        val isBlhSet = blhFilter != null

        Logger.helper.log("Relevant Filters (${metadata.title}): ${relevantFilters.count()}")
        // When filter id 1 is among the theme filters and several filters are relevant, only an
        // active id 1 makes the gallery visible, whatever other ids are active.
        if (isBlhSet && relevantFilters.count() > 1) {
            Logger.helper.log("In BLH")
            return (activeFilterIds?.firstOrNull { id -> id == 1 } != null)
        }

        // get active filters sorted in the same structure as the relevant filters to intersect them
        val activeRelevantFilterIds = relevantFilters.map { filter -> filter.id }

        // let's see which Content filter ids are in active filter ids and buon boom paff, intersects
        val activeFilters = activeFilterIds?.intersect(activeRelevantFilterIds)

        // if there's at least one, show it
        return !activeFilters.isNullOrEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is written as a 0/1 presence flag followed by its value only when
        // the flag is 1.
        parcel.writeInt(position)
        parcel.writeString(type)
        if (thumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, flags)
        }
        if (isLocked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocked) 1 else 0)
        }
        // The list count comes first so the reader knows how many items to read back.
        parcel.writeInt(images.size)
        for (image in images) {
            image.writeToParcel(parcel, flags)
        }
        if (_metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            _metadata.writeToParcel(parcel, flags)
        }
        if (filters == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(filters.size)
            for (filter in filters) {
                filter.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (excludeFromIndex) 1 else 0)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeInt(if (isPortrait) 1 else 0)
        parcel.writeString(lastUpdatedAt)
        parcel.writeInt(if (openCaption) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GalleryContent> {
        override fun createFromParcel(parcel: Parcel): GalleryContent {
            // Kotlin evaluates arguments left to right, so each read consumes the next value in
            // the order writeToParcel wrote it.
            return GalleryContent(
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ImageContent.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                List(parcel.readInt()) { ImageContent.CREATOR.createFromParcel(parcel) },
                if (parcel.readInt() == 0) null else parcelableCreator<Metadata>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Filter.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GalleryContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryContent> = Creator()
    }
}
