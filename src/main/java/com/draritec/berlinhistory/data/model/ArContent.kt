/*
 * Models one AR content item, read from JSON by Jackson with unknown keys skipped. Optional JSON
 * fields are kept raw and private, and public getters turn null into an empty string or false.
 * Trigger checks compare the triggerType string against the enum string values, ignoring case. A
 * hand-written Parcelable sends the item between components: writeToParcel and createFromParcel
 * walk the fields in the same fixed order. Every nullable nested object, the filter list and the
 * optional boolean are preceded by an int flag, 0 for null and 1 for present.
 */
package com.draritec.berlinhistory.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ArContent (
    @JsonProperty("pos") override val position: Int,
    @JsonProperty("metadata") override val _metadata: Metadata?,
    val type: String?,
    val id: Int,
    val title: String,
    val thumbnail: ImageContent?,
    val filters: MutableList<Filter>?,
    val geoFence : ArGeoFence?,
    val arVideo: ArVideo?,
    val markerImage: ArMarker?,
    val arType: String,
    val triggerType: String,
    val attachToGround: Boolean,
    val showTurnByTurn: Boolean,
    @JsonProperty("subtitle") private val _subtitle: String?,
    @JsonProperty("description") private val _description: String?,
    @JsonProperty("explanation") private val _explanation: String?,
    @JsonProperty("excludeFromRegister") private val _excludeFromIndex: Boolean?,
    @JsonProperty("updatedAt") private val _lastUpdatedAt: String?,
) : Content(), Parcelable {

    /**
     * These getters are marked JsonIgnore so they are not serialized next to the raw properties
     * they wrap.
     */
    @get:JsonIgnore
    val subtitle: String
        get() = _subtitle.orEmpty()

    @get:JsonIgnore
    val description: String
        get() = _description.orEmpty()

    @get:JsonIgnore
    val explanation: String
        get() = _explanation.orEmpty()

    /**
     * A missing value counts as not excluded.
     */
    @get:JsonIgnore
    val excludeFromIndex: Boolean
        get() = _excludeFromIndex ?: false

    @get:JsonIgnore
    val lastUpdatedAt: String
        get() = _lastUpdatedAt.orEmpty()

    /**
     * Defines ar content trigger types
     */
    enum class ArTriggerType (val stringValue: String) {
        BUTTON("button"),
        MARKER("marker"),
        FENCE("fence")
    }

    /**
     * Defines ar content types
     */
    enum class ArType (val stringValue: String) {
        AR_VIDEO("video"),
        AR_MODEL_3D("model3d")
    }

    /**
     * Case is ignored, so "Button" or "BUTTON" also counts as a button trigger.
     */
    @get:JsonIgnore
    val isButtonTrigger: Boolean get() = triggerType.equals(ArTriggerType.BUTTON.stringValue, true)
    fun isFenceTrigger(): Boolean = triggerType.equals(ArTriggerType.FENCE.stringValue, true)
    /**
     * Content without a geofence counts as unlocked.
     */
    fun isGeoFenceLocked(): Boolean = geoFence?.isLocked ?: false
    fun isMarkerTrigger(): Boolean = triggerType.equals(ArTriggerType.MARKER.stringValue, true)

    companion object CREATOR : Parcelable.Creator<ArContent> {
        override fun createFromParcel(parcel: Parcel): ArContent {
            val position = parcel.readInt()
            // A 0 flag means null and no further data for this field; otherwise the nested
            // object's own fields follow, read by its creator.
            val metadata = if (parcel.readInt() == 0) null else parcelableCreator<Metadata>().createFromParcel(parcel)
            val type = parcel.readString()
            val id = parcel.readInt()
            val title = parcel.readString()
            val thumbnail = if (parcel.readInt() == 0) null else ImageContent.CREATOR.createFromParcel(parcel)
            // The list is stored as flag, count, then each filter; two filters read as 1, 2,
            // filter, filter.
            val filters: MutableList<Filter>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Filter>(size)
                repeat(size) {
                    list.add(Filter.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val geoFence = if (parcel.readInt() == 0) null else ArGeoFence.CREATOR.createFromParcel(parcel)
            val arVideo = if (parcel.readInt() == 0) null else ArVideo.CREATOR.createFromParcel(parcel)
            val markerImage = if (parcel.readInt() == 0) null else ArMarker.CREATOR.createFromParcel(parcel)
            val arType = parcel.readString()
            val triggerType = parcel.readString()
            // Booleans travel as ints, and any nonzero value reads as true.
            val attachToGround = parcel.readInt() != 0
            val showTurnByTurn = parcel.readInt() != 0
            val subtitle = parcel.readString()
            val description = parcel.readString()
            val explanation = parcel.readString()
            // The optional boolean takes two ints, presence then value: false arrives as 1, 0 and
            // null as a single 0.
            val excludeFromIndex = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val lastUpdatedAt = parcel.readString()
            // title, arType and triggerType must have been written non-null, or the !! throws; the
            // other strings pass through raw so the getters still default them.
            return ArContent(
                position, metadata, type, id, title!!, thumbnail, filters, geoFence, arVideo, markerImage,
                arType!!, triggerType!!, attachToGround, showTurnByTurn, subtitle, description, explanation,
                excludeFromIndex, lastUpdatedAt
            )
        }

        override fun newArray(size: Int): Array<ArContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes must match createFromParcel one to one; adding or moving a field in only one of them
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)

        if(_metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            _metadata.writeToParcel(parcel, flags)
        }

        parcel.writeString(type)
        parcel.writeInt(id)
        parcel.writeString(title)

        if(thumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, flags)
        }

        if(filters == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader size the list and know how many filters to read.
            parcel.writeInt(filters!!.size)
            filters.forEach { filter ->
                filter.writeToParcel(parcel, flags)
            }
        }

        if(geoFence == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geoFence.writeToParcel(parcel, flags)
        }

        if(arVideo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            arVideo.writeToParcel(parcel, flags)
        }

        if(markerImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            markerImage.writeToParcel(parcel, flags)
        }

        parcel.writeString(arType)
        parcel.writeString(triggerType)
        parcel.writeInt(if (attachToGround) 1 else 0)
        parcel.writeInt(if (showTurnByTurn) 1 else 0)
        // The raw fields are written rather than the getters, so a null stays null after the round
        // trip instead of becoming an empty string.
        parcel.writeString(_subtitle)
        parcel.writeString(_description)
        parcel.writeString(_explanation)

        if(_excludeFromIndex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! cannot fail here, because the null case was handled in the branch above.
            parcel.writeInt(if(_excludeFromIndex!!) 1 else 0)
        }

        parcel.writeString(_lastUpdatedAt)
    }
}
