package app.mapview

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.draritec.berlinhistory.R

/**
 * The colour the theme of [context] gives [attr]; 0 when the theme leaves it unset.
 */
fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}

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

/**
 * Loads [url] into this view with the theme's placeholder drawable [placeholderResId] shown until
 * it arrives.
 */
fun ImageView.loadImage(
    url: String?,
    @AttrRes placeholderResId: Int = R.attr.placeholder_section,
    centerCrop: Boolean = false
) = loadImageInto(url, placeholderResId, centerCrop = centerCrop)

/**
 * Starts [activity] with the extras [params] puts into its bundle and the optional intent flags.
 */
fun Context.openActivity(
    activity: Class<*>,
    overwriteIntentFlags: Int? = null,
    params: Bundle.() -> Unit = {}
) = startActivityWithExtras(this, activity, overwriteIntentFlags, null, params)
