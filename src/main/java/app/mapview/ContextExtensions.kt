package app.mapview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.draritec.berlinhistory.R

/**
 * The colour the theme of [context] gives [attr]; 0 when the theme leaves it unset.
 */
fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}

@JvmName("getThemeColorOf")
fun Context.getThemeColor(@AttrRes attr: Int): Int = getThemeColor(this, attr)

/**
 * Runs [block] on the theme's values for [attr] (index 0 is the attribute), then recycles them.
 */
fun Context.getResourceFromAttribute(@AttrRes attr: Int, block: TypedArray.() -> Unit) {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attr))
    try {
        typedArray.block()
    } finally {
        typedArray.recycle()
    }
}

@JvmName("getResourceFromAttributeOf")
fun getResourceFromAttribute(context: Context, @AttrRes attr: Int, block: TypedArray.() -> Unit) =
    context.getResourceFromAttribute(attr, block)

/**
 * Loads [url] into this view with the placeholder [placeholderResId] (a theme attribute naming a
 * drawable, or a drawable) shown until it arrives. [centerCrop] crops the image to the view, a
 * [portrait] image is fitted whole into it; [round] rounds the corners and [multy] (0..1] loads the
 * image at that fraction of the view's size.
 */
fun ImageView.loadImage(
    url: String?,
    placeholderResId: Int = R.attr.placeholder_section,
    centerCrop: Boolean = false,
    portrait: Boolean = false,
    round: Boolean = false,
    multy: Float = 1.0f,
) {
    if (!context.isActivityAlive()) return
    val transformations = listOfNotNull(
        if (centerCrop) CenterCrop() else if (portrait) FitCenter() else null,
        if (round) RoundedCorners(ROUND_CORNER_RADIUS_PX) else null
    )
    var options = RequestOptions().placeholder(context.placeholderDrawable(placeholderResId)).sizeMultiplier(multy)
    if (transformations.isNotEmpty()) options = options.transform(*transformations.toTypedArray())
    Glide.with(context).load(url).apply(options).into(this)
}

private fun Context.placeholderDrawable(id: Int): Drawable? =
    if (resources.getResourceTypeName(id) == "attr") getDrawableAttr(id) else ContextCompat.getDrawable(this, id)

private const val ROUND_CORNER_RADIUS_PX = 16

/**
 * Starts [activity] with the extras [params] puts into its bundle and the optional intent flags.
 */
fun Context.openActivity(
    activity: Class<*>,
    overwriteIntentFlags: Int? = null,
    params: Bundle.() -> Unit = {}
) = startActivityWithExtras(this, activity, overwriteIntentFlags, null, params)

@JvmName("openActivityOf")
fun openActivity(context: Context, activity: Class<*>, overwriteIntentFlags: Int? = null, params: Bundle.() -> Unit = {}) =
    context.openActivity(activity, overwriteIntentFlags, params)
