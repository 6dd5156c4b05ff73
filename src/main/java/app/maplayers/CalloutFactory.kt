package app.maplayers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import app.mapview.loadImage
import app.mapview.setBackgroundColorFromName
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.mapbox.geojson.Feature

/**
 * Builds the callout shown above a tapped pin, line or tour start: the feature's thumbnail, title
 * and subtitle, with its filter colour as an indicator. The map view makes the image container
 * (R.id.calloutImageContainer) the callout's button.
 */
class CalloutFactory(private val context: Context, private val mapView: BerlinHistoryMapView) {

    fun createCallout(feature: Feature): View {
        val view = LayoutInflater.from(context).inflate(R.layout.callout, mapView, false)
        requireViewById<TextView>(view, R.id.calloutTitle).text = feature.text("title")
        requireViewById<TextView>(view, R.id.calloutSubtitle).apply {
            text = feature.text("subtitle")
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val thumbnail = feature.text("thumbnail")
        requireViewById<ImageView>(view, R.id.calloutImage).apply {
            if (thumbnail.isNullOrEmpty()) visibility = View.GONE else loadImage(thumbnail, centerCrop = true)
        }
        requireViewById<View>(view, R.id.calloutColorIndicator).setBackgroundColorFromName(feature.text("color") ?: "")
        return view
    }

    /** A property stored as null (JsonNull) reads as null here, like a missing one. */
    private fun Feature.text(key: String): String? =
        properties()?.get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
