/*
 * Turns a theme's JSON into a data class whose raw fields are all nullable, then adds getters that
 * return non-null values and are left out of Jackson output. Several keys are renamed on the way
 * in: "pathSegment" becomes partnerName, and "lat" and "lng" become latitude and longitude.
 */
package com.draritec.berlinhistory.data.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Theme(
    @JsonProperty("id")
    val _id: Int?,
    val title: String?,
    val description: String?,
    val shortTitle: String?,
    val homePageTitle: String?,
    val homePageSubtitle: String?,
    val introduction: String?,
    val thumbnail: ImageContent?,
    val layers: List<MapLayer>?,
    val filters: List<Filter>?,
    val filterLabel: String?,
    val icon: ImageContent?,
    @JsonProperty("pathSegment")
    val partnerName: String?,
    @JsonProperty("lat")
    val latitude: Double?,
    @JsonProperty("lng")
    val longitude: Double?,
    val zoomLevel: Double?,
    @JsonProperty("pinPriorityVisualisation")
    val _pinPriorityVisualisation: String?,
    @JsonProperty("hasTours")
    private val _hasTours: Boolean?,
    val tickerCollectionId: Int?,
) {
    /**
     * Both null and false read as false.
     */
    @get:JsonIgnore
    val hasTours: Boolean get() = _hasTours == true

    /**
     * A missing id falls back to 1.
     */
    @get:JsonIgnore
    val id get() = _id ?: 1

    @get:JsonIgnore
    val pinPriorityVisualisation: PinPriorityVisualisation
        get() {
            // Only the exact string "scale" selects SCALE; null or any other value, such as
            // "Scale", gives FADE.
            return when (_pinPriorityVisualisation) {
                "scale" -> PinPriorityVisualisation.SCALE
                else -> PinPriorityVisualisation.FADE
            }
        }
}
