/*
 * Models one image entry that Jackson builds from JSON, ignoring unknown keys, and that Android
 * components pass around as a Parcelable. Nullable JSON fields live in underscored properties, and
 * getters expose them with defaults filled in. Image variants are picked from the URL list by
 * their size type. The Parcel constructor must read values in exactly the order writeToParcel
 * writes them, with a 0/1 int flag before each nullable value.
 */
package com.draritec.berlinhistory.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.mapview.ColorName
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageContent(
    @JsonProperty("urls") val listOfImages: List<ImageElement>,
    @JsonProperty("metadata") val _metadata: Metadata?,
    val filters: List<Filter>?,
    @JsonProperty("weight") val _weight: Int?,
    val date: String?,
    val dateString: String?,
    val appUser: AppUser?,
    @JsonProperty("rating") private var _rating: Float?,
    val id: Int?
) : Parcelable {
    @JsonIgnore
    val defaultFilterColor = ColorName.WHITE

    /**
     * Returns the colour of the first of this entry's filters that also appears in themeFilters,
     * following the order of filters. When themeFilters is null, filters is intersected with
     * itself, so the first filter's colour wins. Falls back to the white default when filters is
     * null, nothing matches, or the match has no colour.
     */
    fun getFilterColorName(themeFilters: List<Filter>?): String {
        filters?.let {
            val intersectedFilter = themeFilters ?: filters
            val firstOrNull = filters.intersect(intersectedFilter.toSet()).firstOrNull()
            return firstOrNull?.colour ?: defaultFilterColor.colorName
        }
        return defaultFilterColor.colorName
    }

    /**
     * Prefers the MEDIUM variant and falls back to ORIGINAL; it is null when the list holds
     * neither.
     */
    val galleryImage: ImageElement? get() = listOfImages.find { it.type == ImageElementType.MEDIUM } ?: listOfImages.find { it.type == ImageElementType.ORIGINAL }
    /**
     * Requires galleryImage to exist, or the !! throws; a square image, for example 800 by 800,
     * counts as not landscape.
     */
    fun isLandscape() = galleryImage!!.let { it.width > it.height }
    @get:JsonIgnore val weight get() = _weight ?: 1
    val thumbnailImage: ImageElement? get() = listOfImages.find { it.type == ImageElementType.SMALL } ?: listOfImages.find { it.type == ImageElementType.ORIGINAL }
    @get:JsonIgnore val metadata: Metadata get() = _metadata ?: Metadata("", "", "", "", "", "")
    /**
     * The setter writes the backing field, so a changed rating is included when the entry is
     * serialized or parcelled; an unset rating reads as 0.
     */
    @get:JsonIgnore var rating: Float
        get() = _rating ?: 0f
        set(value) { _rating = value }

    /**
     * Reads in writeToParcel's order: the image count and then the images, then a 0/1 flag before
     * each nullable field. For filters, the flag is followed by the list size. date and dateString
     * have no flag because Parcel strings can carry null themselves.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<ImageElement>().apply {
            repeat(parcel.readInt()) { add(ImageElement.CREATOR.createFromParcel(parcel)) }
        },
        if (parcel.readInt() == 0) null else parcelableCreator<Metadata>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else mutableListOf<Filter>().apply {
            repeat(parcel.readInt()) { add(Filter.CREATOR.createFromParcel(parcel)) }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else AppUser.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(listOfImages.size)
        listOfImages.forEach { it.writeToParcel(parcel, flags) }
        _metadata?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        filters?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { filter -> filter.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        _weight?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(date)
        parcel.writeString(dateString)
        appUser?.let {
            parcel.writeInt(1)
            appUser.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        _rating?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImageContent> {
        override fun createFromParcel(parcel: Parcel) = ImageContent(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ImageContent>(size)
    }
}
