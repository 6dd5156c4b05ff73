/*
 * Builds a Mapbox Static Images URL for a map-link preview, with one accent-coloured marker at
 * latLng drawn in the current theme's style. latLng and currentThemeStyleUrl are not filled from
 * JSON and must both be set before getMapboxStaticImageUrl is called; if either is null, it
 * returns an empty string. Zoom falls back to a default, and the marker uses either the theme's
 * pin icon or a built-in pin.
 */
package com.draritec.berlinhistory.data.model

import android.content.Context
import com.draritec.berlinhistory.R
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.mapbox.api.staticmap.v1.MapboxStaticMap
import com.mapbox.api.staticmap.v1.models.StaticMarkerAnnotation
import com.mapbox.geojson.Point
import app.mapview.PinIcons
import app.mapview.resolveAttrResourceId

@JsonIgnoreProperties(ignoreUnknown = true)
data class MapLinkStaticPreviewContent (
    val showMap: Boolean? = null,
    val zoomLevel: Double? = null,
    @JsonProperty("pos") private var _position : Int? = null,
    override val _metadata : Metadata? = null
    ) : Content() {

    @JsonIgnoreProperties
    var latLng: Point? = null
    @JsonIgnoreProperties
    var currentThemeStyleUrl : String? = null

    companion object {
        private const val lastPosition      : Int     = Int.MAX_VALUE
        private const val baseURL           : String  = "https://api.mapbox.com/"
        private const val defaultZoomLevel  : Double  = 15.0
        private const val imageWidth        : Int     = 500
        private const val imageHeight       : Int     = 400

        private const val strUsername       : String = "exampleuser"

        private var strPinName              : String = "pin-l"
        private var strPinLabel             : String = "circle"
    }

    /**
     * A position of 0 is shown as 1; without a position the preview
     * is placed at the end of the list.
     */
    override val position: Int
        get() = if (_position?.equals(0) == true){
            1
        } else {
            _position ?: lastPosition
        }

    fun getMapboxStaticImageUrl(context: Context, accentColor: String?) : String {
        var strMapUrl = ""
        var lnPoint : Point? = null

        val mapStyleUrl = currentThemeStyleUrl
        if (latLng != null){
            // Copies latLng into a fresh point; the assertions rely on this mutable property not
            // becoming null between the check and this line.
            lnPoint = Point.fromLngLat(latLng!!.longitude(), latLng!!.latitude())
        }

        lnPoint?.let { point ->
            if (mapStyleUrl != null) {
                // Pin icon of the current theme; empty when the default pin is used
                val pinIconUrl = context.resources.getString(context.resolveAttrResourceId(R.attr.labelPin))

                val markerPin : StaticMarkerAnnotation = StaticMarkerAnnotation.builder().apply {
                    lnglat(point)
                    // Drops the first character of the colour string, so a value such as "#ff0000"
                    // would become "ff0000".
                    color(PinIcons.getRgbForColorName(accentColor).drop(1))
                    // An empty theme resource selects the built-in "pin-l" marker with a circle
                    // label; any other value is used as the icon URL instead.
                    if (pinIconUrl.equals("")){
                        name(strPinName)
                        label(strPinLabel)
                    } else {
                        iconUrl(pinIconUrl)
                    }
                }.build()

                strMapUrl = MapboxStaticMap.builder()
                    .baseUrl(baseURL)
                    .accessToken(context.getString(R.string.mapbox_access_token))
                    .staticMarkerAnnotations(listOf<StaticMarkerAnnotation>(markerPin))
                    .cameraPoint(point)
                    .cameraZoom(zoomLevel ?: defaultZoomLevel)
                    .styleId(mapStyleUrl.split("/").last())
                    .user(strUsername)
                    .width(imageWidth)
                    .height(imageHeight)
                    .logo(true)
                    .build()
                    .url()
                    .toString()
            }
        }

        return strMapUrl
    }
}
