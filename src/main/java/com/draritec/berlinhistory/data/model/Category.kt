/*
 * Holds one category as read from JSON by Jackson and passed between Android components as a
 * Parcelable. Raw strings for icon, sort order and type stay private or nullable, and computed
 * getters turn them into enums or flags, marked with @JsonIgnore so they are not treated as JSON
 * properties. writeToParcel and Creator.createFromParcel must handle the fields in exactly the
 * same order. Each nullable object, Int or list is preceded by a 1/0 presence flag, and lists also
 * carry their size. Subcategories are nested Category objects written and read recursively.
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
data class Category(
    val id: Int,
    val title: String,
    val subtitle: String,
    val description: String,
    val link: Link?,
    @JsonProperty("introduction")
    val _introduction: String?,
    val thumbnail: ImageContent?,
    val filters: List<Filter>?,
    val type: String?,
    @JsonProperty("icon")
    private val _icon: String?,
    @JsonProperty("pos")
    val position: Int,
    val priority: Int?,
    val parentId: Int?,
    @JsonProperty("subCategories")
    val subcategories: List<Category>?,
    @JsonProperty("sortOrder")
    private val _sortOrder: String?,
    val colour: String?,
    @JsonProperty("excludeFromRegister")
    val excludeFromIndex: Boolean
) : Parcelable {
    /**
     * White is used when filters is null or has any count other than exactly one, for example two
     * filters. Otherwise the colour of the single filter is returned.
     */
    val filterColorName: String?
        get() = when {
            filters == null || filters.size != 1 -> ColorName.WHITE.colorName
            else -> filters.single().colour /* colour of the only filter */
        }
    @get:JsonIgnore
    val icon: CategoryIcon?
        get() = when (_icon) {
            CategoryIcon.GEDENKTAFEL.icon -> CategoryIcon.GEDENKTAFEL
            CategoryIcon.STOLPERSTEIN.icon -> CategoryIcon.STOLPERSTEIN
            CategoryIcon.INSTITUTION.icon -> CategoryIcon.INSTITUTION
            CategoryIcon.FIRE.icon -> CategoryIcon.FIRE
            CategoryIcon.HOUSE_BLUE.icon -> CategoryIcon.HOUSE_BLUE
            CategoryIcon.HOUSE_RED.icon -> CategoryIcon.HOUSE_RED
            else -> null
        }
    @get:JsonIgnore
    val introduction: String
        get() = when {
            _introduction.isNullOrBlank() -> description
            else -> _introduction
        }
    @get:JsonIgnore
    val sortOrder: CategorySortOrder?
        get() = when (_sortOrder) {
            CategorySortOrder.LAST_UPDATED.sortOrder -> CategorySortOrder.LAST_UPDATED
            CategorySortOrder.PROXIMITY.sortOrder -> CategorySortOrder.PROXIMITY
            CategorySortOrder.IMAGE_RATING.sortOrder -> CategorySortOrder.IMAGE_RATING
            CategorySortOrder.TIMESTAMP.sortOrder -> CategorySortOrder.TIMESTAMP
            else -> CategorySortOrder.ALPHABETICAL
        }

    @get:JsonIgnore
    val isTickerCategory: Boolean
        get() = type == CategoryType.TICKER.type


    /**
     * A null or empty search matches every category. Otherwise it does a case-insensitive
     * substring test on title, subtitle and description only, so "mauer" matches the title
     * "Berliner Mauer".
     */
    fun matchesSearchString(searchString: String?): Boolean =
        when {
            searchString.isNullOrEmpty() -> true
            title.contains(searchString, true) -> true
            subtitle.contains(searchString, true) -> true
            description.contains(searchString, true) -> true
            else -> false
        }

    override fun describeContents(): Int = 0

    /**
     * Nullable strings go straight through writeString. Nullable objects, Ints and lists get an
     * explicit 0/1 flag so the reader knows whether to read a value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(title)
            writeString(subtitle)
            writeString(description)
            if (link == null) {
                writeInt(0)
            } else {
                writeInt(1)
                link.writeToParcel(this, flags)
            }
            writeString(_introduction)
            if (thumbnail == null) {
                writeInt(0)
            } else {
                writeInt(1)
                thumbnail.writeToParcel(this, flags)
            }
            if (filters == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The element count follows the presence flag so the Creator knows how many Filter
                // entries to read.
                writeInt(filters.size)
                filters.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            writeString(type)
            writeString(_icon)
            writeInt(position)
            if (priority == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(priority)
            }
            if (parentId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(parentId)
            }
            if (subcategories == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(subcategories.size)
                // Each subcategory writes its own full layout, including its own subcategories, so
                // nesting is kept to any depth.
                subcategories.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            writeString(_sortOrder)
            writeString(colour)
            // The Boolean is stored as 1/0 and decoded by the final != 0 check in the Creator.
            writeInt(if (excludeFromIndex) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<Category> {
        /**
         * Arguments are evaluated top to bottom, which mirrors the write order. The !! on title,
         * subtitle and description relies on writeToParcel always writing non-null strings there.
         */
        override fun createFromParcel(parcel: Parcel): Category =
            Category(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<Link>().createFromParcel(parcel)
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ImageContent.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<Filter>().apply {
                        // The range end is evaluated once, so the count written in writeToParcel
                        // is read before any Filter is read.
                        for (i in 0 until parcel.readInt()) {
                            add(Filter.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<Category>().apply {
                        for (i in 0 until parcel.readInt()) {
                            // Recurses through the companion CREATOR to rebuild nested
                            // subcategories in the order they were written.
                            add(CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }
}
