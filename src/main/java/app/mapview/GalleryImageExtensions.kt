package app.mapview

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.draritec.berlinhistory.R

/**
 * Loads an image: a portrait image is fitted whole into the view, any other fills it (cropped).
 * [placeholder] is a drawable or a theme attribute that names one; [round] rounds the corners and
 * [multy] (0..1] loads the image at that fraction of the view's size.
 */
fun ImageView.loadImage(
    url: String?,
    placeholder: Int = R.attr.placeholder_section,
    portrait: Boolean = false,
    round: Boolean = false,
    multy: Float = 1.0f,
) {
    if (!context.isActivityAlive()) return
    val fit = if (portrait) FitCenter() else CenterCrop()
    val options = RequestOptions()
        .placeholder(context.placeholderDrawable(placeholder))
        .sizeMultiplier(multy)
        .let { if (round) it.transform(fit, RoundedCorners(ROUND_CORNER_RADIUS_PX)) else it.transform(fit) }
    Glide.with(context).load(url).apply(options).into(this)
}

/**
 * Loads a photo for zooming: with [originalSize] at the size of the file rather than of the view.
 */
fun ImageView.loadPhoto(
    url: String?,
    @AttrRes placeholder: Int,
    fitCenter: Boolean = false,
    originalSize: Boolean = false,
) {
    if (!context.isActivityAlive()) return
    var options = RequestOptions().placeholder(context.getDrawableAttr(placeholder))
    if (fitCenter) options = options.fitCenter()
    if (originalSize) options = options.override(Target.SIZE_ORIGINAL)
    Glide.with(context).load(url).apply(options).into(this)
}

private fun Context.placeholderDrawable(id: Int): Drawable? =
    if (resources.getResourceTypeName(id) == "attr") getDrawableAttr(id) else ContextCompat.getDrawable(this, id)

private const val ROUND_CORNER_RADIUS_PX = 16
