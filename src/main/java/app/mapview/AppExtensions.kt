/*
 * Gathers extension helpers used across the app's screens: theme-attribute lookups that turn
 * boolean or reference attributes into flags, drawables, arrays and resource ids; Glide image
 * loads; intent launchers for files, links, email, sharing and the settings screen; and text
 * helpers for durations, spans, HTML and video ids. Most theme helpers funnel into
 * Theme.resolveAttribute with references resolved, and the array helpers then use the resolved
 * data as an array resource id. All three Glide entry points check isActivityAlive first, so no
 * load starts for a destroyed activity. The helpers keep no state of their own.
 */
package app.mapview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.bumptech.glide.request.RequestOptions
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ImageContent
import com.google.android.material.button.MaterialButton
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator

import com.bumptech.glide.Glide

import java.io.File
import java.util.Locale
import java.util.regex.Pattern

import logging.Logger

import preferences.IntPreference

/**
 * Unlike the flag helpers below, which test the resolved data for non-zero, this one compares the
 * attribute against the value resolved for the default style attribute.
 */
fun Context.isNightMode(): Boolean {
    return isAttrEqualToDefault(R.attr.isNightMode)
}

/**
 * A boolean theme attribute resolves to non-zero data when set to true, so each of these flag
 * helpers is false both for false and for an attribute the theme leaves undefined.
 */
fun Context.isAccentEnabled() : Boolean {
    return resolveAttrData(R.attr.isAccent) != 0
}

fun Context.isCompactMode() : Boolean {
    return resolveAttrData(R.attr.isCompact) != 0
}

/**
 * Returns null when the resource cannot be loaded; a BitmapDrawable hands back its own bitmap
 * rather than a rendered one.
 */
fun Context.loadBitmapFromDrawableRes(@DrawableRes resourceId: Int): Bitmap? {
    val drawable = AppCompatResources.getDrawable(this, resourceId)
    return drawable?.toBitmap()
}


/**
 * Only the first matching scaling flag takes effect, following the precedence in
 * buildRequestOptions; thumbnailScale is passed to Glide's sizeMultiplier.
 */
fun ImageView.loadImageInto(
    url: String?,
    @AttrRes placeholder: Int = R.attr.placeholder_section,
    fitCenter: Boolean = false,
    optionalFitCenter: Boolean = false,
    centerInside: Boolean = false,
    centerCrop: Boolean = false,
    circleCrop: Boolean = false,
    thumbnailScale: Float = 1.0f,
) {
    // Glide.with throws for a destroyed activity, so the load is skipped entirely for a dead or
    // null context.
    if (context.isActivityAlive()) {
        val requestOptions = buildRequestOptions(
            fitCenter,
            optionalFitCenter,
            centerInside,
            centerCrop,
            circleCrop,
            thumbnailScale
        )
        // A null options object means no scaling flag was set and the scale is 1, so the request
        // is built without apply.
        requestOptions?.let {
            Glide.with(context)
                .load(url)
                .placeholder(context.getDrawableAttr(placeholder))
                .apply(it)
                .into(this)
        } ?: run {
            Glide.with(context)
                .load(url)
                .placeholder(context.getDrawableAttr(placeholder))
                .into(this)
        }
    }
}

/**
 * The when branches set the precedence: fitCenter beats everything; optionalFitCenter only counts
 * together with centerInside; circleCrop applies only if none of the earlier flags is set.
 */
private fun buildRequestOptions(
    fitCenter: Boolean,
    optionalFitCenter: Boolean,
    centerInside: Boolean,
    centerCrop: Boolean,
    circleCrop: Boolean,
    thumbnailScale: Float
) = when {
    fitCenter -> RequestOptions().fitCenter().sizeMultiplier(thumbnailScale)
    optionalFitCenter && centerInside -> RequestOptions().optionalFitCenter().centerInside().sizeMultiplier(thumbnailScale)
    centerInside -> RequestOptions().centerInside().sizeMultiplier(thumbnailScale)
    centerCrop -> RequestOptions().centerCrop().sizeMultiplier(
        thumbnailScale
    )
    circleCrop -> RequestOptions().circleCrop()
        .sizeMultiplier(thumbnailScale)

    // Returning null here lets the caller skip apply; a scale such as 0.5 with no flags still
    // yields options carrying only the size multiplier.
    thumbnailScale == 1f -> null
    else -> RequestOptions()
        .sizeMultiplier(thumbnailScale)
}

fun Context.preloadGalleryImage(imageContent: ImageContent) {
    // preload fetches the gallery image into Glide's caches without a target, so a later load of
    // the same URL can be served from cache.
    if (isActivityAlive()) {
        Glide.with(this)
            .load(imageContent.galleryImage?.url)
            .preload()
    }
}

/**
 * Unlike loadImageInto, the thumbnail is always scaled with centerInside and the placeholder is
 * set inside the request options.
 */
fun ImageContent.loadThumbnail(
    imageView: ImageView,
    @AttrRes placeholder: Int = R.attr.placeholder_section
) {
    if (imageView.context.isActivityAlive()) {
        Glide.with(imageView.context)
            .load(this.thumbnailImage?.url)
            .apply(
                RequestOptions()
                    .placeholder(imageView.context.getDrawableAttr(placeholder))
                    .centerInside()
            )
            .into(imageView)
    }
}

/**
 * Returns the text without its trailing whitespace.
 */
fun Spanned.trimTrailingWhitespace(): CharSequence {
    // Walks backwards from the end; for "ab  " i goes 3, 2, then stops at 1 on 'b', giving
    // subSequence(0, 2) = "ab". All-whitespace text ends with i = -1 and an empty result.
    var i = length

    // loop back to the first non-whitespace character
    while (--i >= 0 && Character.isWhitespace(this[i])) {
    }

    return subSequence(0, i + 1)
}

/**
 * Start an activity with flags and extras extension function.
 */
fun <T> startActivityWithExtras(
    context: Context,
    activity: Class<T>,
    flags: Int? = null,
    options: Bundle? = null,
    extras: Bundle.() -> Unit = {},
) {
    // The extras lambda runs on a fresh Bundle, so callers fill it with put calls inside the
    // braces.
    Intent(
        context, activity
    ).apply {
        putExtras(Bundle().apply(extras))
        // Flags are added only when given; starting from a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which must come in through this parameter because nothing else
        // adds it.
        flags?.let { addFlags(it) }
    }.also {
        // options is handed to startActivity unchanged, e.g. for transition animations, and may be
        // null.
        context.startActivity(it, options)
    }
}

fun Context.openFile(file: File, type: String){
    Intent(Intent.ACTION_VIEW).apply {
        // FileProvider turns the file into a content URI under the given authority; it throws if
        // the file lies outside the paths that provider is configured to share.
        setDataAndType(FileProvider.getUriForFile(
            this@openFile, "com.draritec.berlinhistory.provider", file
        ), type)
        // Grants the receiving app read access to the content URI; assigning flags replaces any
        // set earlier on this intent.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(this)
        } catch (ineffe: ActivityNotFoundException) {
            showToast("No application found to open this file")
        }
    }
}

/**
 * Email sender builder.
 */
fun Context.sendEmail(
    address: String,
    subject: String = "",
    body: String = "",
    title: String = "",
) {
    // The SENDTO mailto intent serves as a selector, limiting the chooser to apps that handle
    // email while the SEND intent carries the recipient, subject and body.
    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
    }

    val paramsIntent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
        selector = emailIntent
    }

    // title is shown as the chooser heading; the default empty string gives an empty heading.
    startActivity(Intent.createChooser(paramsIntent, title))
}

/**
 * Opens the application details settings screen for this app.
 */
fun Context.openAppSettings(context: Activity) = context.startActivityForResult(
    Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    ).apply {
        // The package is taken from the receiver context, while the launch goes through the passed
        // activity, whose onActivityResult receives request code 4673.
        data = Uri.fromParts("package", this@openAppSettings.packageName, null)
    },
    4673
)

/**
 * Uri.parse does not validate the string; a link nothing can handle ends in the toast instead of a
 * crash.
 */
fun Context.openUrl(url: String) {
    Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
        try {
            startActivity(this)
        } catch (ineffe: ActivityNotFoundException) {
            showToast("No application found to open this link")
        }
    }
}

fun Context.isTabletLayout(): Boolean {
    return resolveAttrData(R.attr.isTabletLayout) != 0
}

fun Context.isOptionEnabled(): Boolean {
    return resolveAttrData(R.attr.isOptionEnabled) != 0
}

fun Context.isHighContrast(): Boolean {
    return resolveAttrData(R.attr.isHC) != 0
}

/**
 * Function to show pop-up window.
 */
fun View.showPopupWindow(
    @DrawableRes backgroundDrawable: Int,
    width: Int,
    height: Int,
    @LayoutRes resource: Int,
    xOffset: Int = 0,
    yOffset: Int = 0
): PopupWindow {
    // The view is inflated with no parent, so layout params on the popup layout's root are not
    // applied; width and height given here set the window size.
    val inflater = context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater
    val popupView = inflater.inflate(resource, null)
    // create the popup window
    val popupWindow = PopupWindow(popupView, width, height)
    // Closes the popup window when touch outside of it - when looses focus.
    popupWindow.setBackgroundDrawable(resources.getDrawable(backgroundDrawable, null))
    // Outside touches dismiss the popup; the background drawable set above is what lets older
    // platform versions honour this.
    popupWindow.isOutsideTouchable = true
    // Anchored below this view and shifted by the offsets; the window is returned so the caller
    // can dismiss it.
    popupWindow.showAsDropDown(this, xOffset, yOffset)
    return popupWindow
}

/**
 * resolveAttrValue, resolveAttrData and resolveThemeAttr all resolve with references followed and
 * return the data field; for a reference that data is the referenced value, not the resource id.
 */
fun Context.resolveAttrValue(@AttrRes attr: Int): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(attr, outValue, true)
    return outValue.data
}

/**
 * Function to resolve the data of the given style attr.
 */
fun Context.resolveAttrData(@AttrRes attr: Int): Int {
    val outValue = TypedValue()
    this.resolveThemeAttr(attr, outValue, true)
    return outValue.data
}

/**
 * Uses the attribute's resource id; requireNotNull turns a null drawable into an
 * IllegalArgumentException naming the id.
 */
fun Context.getDrawableAttr(@AttrRes attr: Int): Drawable {
    val drawableId = resolveAttrResourceId(attr)
    return requireNotNull(
        this.getDrawable(drawableId)
    ) { "Cannot load drawable $drawableId" }
}

fun Context.getIntArrayAttr(@AttrRes attr: Int): IntArray? {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    val arrayResId = typedValue.resourceId
    // A zero resourceId means the attribute does not point at a resource, so null is returned
    // instead of calling getIntArray.
    return if (arrayResId != 0) {
        this.resources.getIntArray(resolveAttrValue(attr))
    } else { null }
}

/**
 * Patterns are tried in the given order and the first one that finds a match wins, returning its
 * first capture group; each pattern is compiled anew on every call.
 */
private fun matchFirstGroup(
    regexes: Array<String>, url: String
) : String? {
    for (pattern in regexes) {
        val compiledPattern = Pattern.compile(pattern)
        val matcher = compiledPattern.matcher(url)
        if (matcher.find()) {
            return matcher.group(1)
        }
    }
    return null
}

/**
 * An index outside the array throws ArrayIndexOutOfBoundsException; there is no bounds check.
 */
fun Context.getIntArrayItem(@AttrRes attr: Int, pos: Int): Int {
    return this.resources.getIntArray(resolveAttrValue(attr))[pos]
}

fun Boolean?.isNullOrFalse(): Boolean = (this == null || this == false)

/**
 * The string at pos is used as a raw resource name; getIdentifier returns 0 when no raw resource
 * has that name.
 */
fun Context.getRawResourceId(@AttrRes attr: Int, pos: Int) : Int {
    return this.resources.getIdentifier(
        this.getStringArrayItem(attr, pos),
        "raw",
        this.packageName
    )
}

/**
 * Create a float value in seconds from a string containing a duration such as "1h2m3s"
 * (each part optional).
 */
fun String.parseDurationSeconds() : Float {
    // "1h2m3s" becomes 1 * 3600 = 3600, then "2m3s" adds 120, then "3s" adds 3, for 3723. A bare
    // number such as "5" matches no unit and yields 0, and a non-numeric part makes toFloat throw
    // NumberFormatException.
    var remainingLength = if (this.isEmpty()) "" else this
    var duration = 0f

    if (remainingLength == "") return duration

    // After each unit is consumed, only the text following it is kept, so the minutes and seconds
    // parts are read from the remainder.
    if (remainingLength.contains("h", true)) {
        duration += remainingLength.split("h")[0].toFloat() * 3600
        remainingLength = remainingLength.split("h")[1]
    }

    if (remainingLength.contains("m", true)) {
        duration += remainingLength.split("m")[0].toFloat() * 60
        remainingLength = remainingLength.split("m")[1]
    }

    if (remainingLength.contains("s", true)) {
        duration += remainingLength.split("s")[0].toFloat()
    }

    return duration
}

/**
 * Function to resolve int resource id from given style attr.
 */
fun Context.resolveAttrResourceId(@AttrRes attr: Int): Int {
    // Yields 0 when the attribute is undefined or holds a plain value rather than a reference.
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

fun Context.getStringArrayItem(@AttrRes attr: Int, pos: Int): String {
    return this.resources.getStringArray(resolveAttrValue(attr))[pos]
}

/**
 * Returns the selector of the given drawables.
 */
private fun createStateSelector(drawable: Drawable, selectedDrawable: Drawable): Drawable {
    // State lists use the first entry that matches, so the selected state must come before the
    // empty state set, which matches every state.
    return object : StateListDrawable() {
        init {
            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
            addState(intArrayOf(), drawable)
        }
    }
}

/**
 * Checks whether the given style-attribute is equal to the given integer-id.
 */
fun Context.isAttrEqualToDefault(@AttrRes definedAttr: Int): Boolean {
    // Both sides go through the resolved data field, so two attributes holding the same value
    // compare equal.
    return this.resolveAttrValue(definedAttr) ==  this.resolveAttrData(R.style.defaultStyleAttr)
}

/**
 * -1 is returned when the entry at pos is not a resource reference.
 */
fun Context.getResourceIdArrayItem(@AttrRes attr: Int, pos: Int): Int {
    val resId = resources.obtainTypedArray(resolveAttrValue(attr))
    val resourceId = resId.getResourceId(pos, -1)
    // TypedArrays are pooled, so the array is recycled as soon as the id has been read.
    resId.recycle()
    return resourceId
}

/**
 * Uses the system display metrics and truncates: at density 1.5, 10.5f gives 15.75 and returns 15.
 */
fun Float.dpToPx() : Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics
    ).toInt()
}

/**
 * Small wrapper to have a guaranteed [TypedArray.recycle] with block usage
 */
fun TypedArray.useTypedArray(block: TypedArray.() -> Unit) {
    // finally recycles the array even if the block throws, so a failure inside the block never
    // leaks it.
    try {
        block()
    } finally {
        recycle()
    }
}

/**
 * Small wrapper around [Context.obtainStyledAttributes] to guarantee [TypedArray.recycle]
 */
@SuppressLint("Recycle")
fun Context.useStyledAttribute(attribute: Int, block: TypedArray.() -> Unit) {
    // With a single attribute requested, the block reads it at index 0; the lint suppression
    // covers the recycle done inside useTypedArray, which lint cannot see.
    obtainStyledAttributes(intArrayOf(attribute)).useTypedArray(block)
}

/**
 * After the host is stripped, a "t=" parameter is tried first, taking the value after the last
 * "t=" because ".*" is greedy; otherwise the segment after a slash is used, e.g. "embed/abc" gives
 * "abc".
 */
fun String.extractVideoId(): String? {
    val videoId = this.stripYoutubeHost()
    return matchFirstGroup(arrayOf(
        ".*t=([^&?]*)",
        "(?:embed|t?)/([^/?]*)"
    ), videoId)
}

/**
 * Scales every character after the given [delimiter] to the [scaleFactor]. If the given [delimiter]
 * is not present in the string, the whole string is scaled when [scaleUpIfDelimiterMissing] is set.
 */
fun String.scaleTextAfterDelimiter(
    delimiter: String, scaleFactor: Float, scaleUpIfDelimiterMissing: Boolean
): CharSequence {
    // The span starts one character past the delimiter's first index: "12.50" with "." scales
    // positions 3 to 5, the "50".
    val ssBuilder = SpannableString(this)
    if (this.contains(delimiter)) {
        ssBuilder.setSpan(
            RelativeSizeSpan(scaleFactor),
            this.indexOf(delimiter) + 1,
            this.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    } else if (scaleUpIfDelimiterMissing) {
        ssBuilder.setSpan(
            RelativeSizeSpan(scaleFactor), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    return ssBuilder
}

fun String.extractYoutubeId(): String? {
    var videoId = this.stripYoutubeHost()
    // The last pattern can match an empty prefix, so when the others fail the result is the
    // leading run of letters, digits and hyphens, possibly empty.
    return matchFirstGroup(arrayOf(
        "\\?vi?=([^&?]*)",
        "watch\\?.*v=([^&?]*)",
        "(?:embed|vi?)/([^/?]*)",
        "^([A-Za-z0-9\\-]*)"
    ), videoId)
}

/**
 * The chooser has no title; when no app can receive the text, the failure is only logged, with no
 * toast.
 */
fun Context.shareText(text: String) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
    }
    // Plug in into share intent chooser:
    val chooserIntent = Intent.createChooser(intent, null)
    try {
        chooserIntent.let { startActivity(it) }
    } catch (ineffe: ActivityNotFoundException) {
        Logger.log("No application found to handle sending text")
    }
}

/**
 * typedValue can be passed in to keep the full resolution result, since the return value is only
 * its data field.
 */
fun Context.resolveThemeAttr(
    @AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

/**
 * Sets the background color of this view from the given color name.
 */
fun View.setBackgroundColorName(colorName: String) {
    // Color.parseColor throws IllegalArgumentException if the RGB string returned for the name is
    // not a valid colour string.
    val color = Color.parseColor(PinIcons.getRgbForColorName(colorName))
    this.setBackgroundColor(color)
}

/**
 * Only direct children are changed; this view's own alpha is left as is, and a view that is not a
 * ViewGroup is unaffected.
 */
fun View.setChildrenAlpha(alphaValue: Float) {
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            this.getChildAt(i).alpha = alphaValue
        }
    }
}

/**
 * The selected drawable is tinted with the named colour while the normal one keeps its own
 * colours.
 */
fun Context.createSelectorDrawable(colorName: String): Drawable? {
    val drawable =
        ContextCompat.getDrawable(this, R.drawable.shipping_category_normal)
    val selectedDrawable =
        ContextCompat.getDrawable(this, R.drawable.shipping_category_selected)
    selectedDrawable?.let {
        val selectedColor = Color.parseColor(PinIcons.getRgbForColorName(colorName))
        DrawableCompat.setTint(it, selectedColor)
    }
    // If either drawable fails to load, a plain category drawable is returned with no selected
    // state.
    return if (drawable != null && selectedDrawable != null) {
        createStateSelector(drawable, selectedDrawable)
    } else ContextCompat.getDrawable(this, R.drawable.details_category_normal)
}

fun IndefinitePagerIndicator.setSelectedDotColorName(colorName: String) {
    setSelectedDotColor(Color.parseColor(PinIcons.getRgbForColorName(colorName)))
}

/**
 * German maps to "de" and every other language to "en".
 */
fun Locale.getLanguageCode(): String {
    return when (language) {
        Locale("de").language -> "de"
        else -> "en"
    }
}

fun View.setBackgroundColorFromName(colorName: String) {
    val color = Color.parseColor(PinIcons.getRgbForColorName(colorName))
    // A shape or gradient background is recoloured in place, keeping its corners and stroke; any
    // other background is replaced with a flat colour.
    when (background) {
        is GradientDrawable -> {
            (background as GradientDrawable).setColor(color)
        }
        is ShapeDrawable -> {
            (background as ShapeDrawable).paint.color = color
        }
        else -> {
            setBackgroundColor(color)
        }
    }

}

/**
 * Map center latitude getter.
 */
val defaultLatitude: Double
    get() = PinResources.centerLatitude

/**
 * The top-level property already compiles to a JVM getter named getDefaultLatitude, so this
 * function needs another JVM name to avoid a clashing signature.
 */
@JvmName("defaultLatitudeValue")
fun getDefaultLatitude(): Double = defaultLatitude

/**
 * Sets views visibility or invisibility via flag
 */
fun View.setInvisible(value: Boolean) {
    // INVISIBLE keeps the view's layout space, unlike GONE.
    this.visibility = if (value) View.INVISIBLE else View.VISIBLE
}

/**
 * Map center longitude getter.
 */
val defaultLongitude: Double
    get() = PinResources.centerLongitude

/**
 * Renamed on the JVM for the same reason as the latitude function: the property getter already
 * takes the name getDefaultLongitude.
 */
@JvmName("defaultLongitudeValue")
fun getDefaultLongitude(): Double = defaultLongitude

fun MaterialButton.setStrokeColorName(colorName: String) {
    this.strokeColor = ColorStateList.valueOf(
        Color.parseColor(PinIcons.getRgbForColorName(colorName))
    )
}

/**
 * The application context is used so the SharedPreferences lookup holds no reference to an
 * activity.
 */
fun getDefaultPreferences(context: Context): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
}

/**
 * Sets a linear gradient background on this view.
 *
 * @param colorList colors of the gradient, spread evenly along it
 */
fun View.setGradientBackground(colorList: IntArray) {
    // resize runs whenever the drawable's bounds change, so the gradient follows the view's
    // current size.
    val shaderFactory: ShapeDrawable.ShaderFactory = object : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int): Shader {
            val scale = width.toFloat() / height
            val startScaling = 0.0f
            // A wide view such as 300 x 100 has scale 3, so the line runs from (0, 80) to (9, 10);
            // a tall 100 x 200 view gets (0, 160) to (20, 20).
            val endScaling = if (scale > 1.5f) 0.03f else 0.2f
            return LinearGradient(
                startScaling * width, height * 0.8f, endScaling
                        * width, height * 0.1f, colorList, null,
                Shader.TileMode.CLAMP
            )
        }
    }

    // Assigning the shader factory to a PaintDrawable makes the gradient be rebuilt for the new
    // size when the view's background is resized.
    val p = PaintDrawable()
    p.shape = RectShape()
    p.shaderFactory = shaderFactory
    background = p
}

fun Context.isTransparentNav(): Boolean {
    return this.isAttrEqualToDefault(R.attr.isTransparentNavigation)
}

fun Context.getResourceIdList(@AttrRes attr: Int): List<Int> {
    val array = resources.obtainTypedArray(
        resolveAttrValue(attr)
    )
    val arrayList = ArrayList<Int>()
    var i = 0

    while (i < array.length()) {
        val resId = array.getResourceId(i, -1)
        // Adding at index i appends, because i always equals the list's current size; entries that
        // are not references become -1.
        arrayList.add(i, resId)
        i++
    }
    // Recycled only after the loop; an exception while reading would skip this.
    array.recycle()
    return arrayList
}

fun Context.isCardStyle(): Boolean {
    return this.isAttrEqualToDefault(R.attr.isCardStyle)
}

fun Context.isShowTitle() : Boolean {
    return resolveAttrData(R.attr.isShowTitle) != 0
}

fun Context.isElevated() : Boolean {
    return resolveAttrData(R.attr.isElevated) != 0
}

fun Context.isRoundedCorners() : Boolean {
    return resolveAttrData(R.attr.isRoundedCorners) != 0
}

/**
 * Converts drawable to usual [Bitmap]
 */
fun Drawable.toBitmap(): Bitmap? {
    // The drawable's own bitmap is returned, not a copy, so changes to it show in the drawable.
    if (this is BitmapDrawable) {
        return this.bitmap
    }
    // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size.
    val bitmap = Bitmap.createBitmap(
        intrinsicWidth,
        intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    bitmap?.let {
        val canvas = Canvas(it)
        // Bounds are set to the whole canvas so the drawable fills the bitmap when drawn.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return it
    }
    return null
}

fun Context.isSwipeEnabled() : Boolean {
    return resolveAttrData(R.attr.isSwipeEnabled) != 0
}

/**
 * Uses the default locale's case rules, so results can differ by locale, e.g. Turkish lowercases
 * "I" to a dotless "ı".
 */
fun String.toLowerCaseLocale() : String {
    return lowercase(Locale.getDefault())
}

/**
 * HTML text parser extension function.
 */
fun String.parseHtml() : Spanned {
    // Legacy mode separates block elements such as paragraphs with blank lines, which can leave
    // whitespace at the end of the result.
    return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}

fun Context.showToastRes(@StringRes messageResId: Int, messageLength: Int) {
    Toast.makeText(this, getString(messageResId), messageLength).show()
}

/**
 * Converts seconds to display format mm:ss by division and remainder operations.
 */
fun Int.formatSeconds() : String {
    // Minutes come from the remainder within the hour: 125 gives 2 minutes and 5 seconds, "02:05".
    return String.format(
        "%02d:%02d",
        (this % 3600) / 60,
        (this % 60)
    )
}

fun Context.showToast(toastMessage: String, messageLength: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, toastMessage, messageLength).show()
}

/**
 * Creates a delegate for an Int value stored under [key] in these [SharedPreferences].
 */
fun SharedPreferences.intPreference(key: String, defaultValue: Int) =
    IntPreference(this, key, defaultValue)

/**
 * Returns true if [AccessibilityManager.isTouchExplorationEnabled].
 */
fun Context.isTouchExplorationEnabled(): Boolean =
    ContextCompat.getSystemService(this, AccessibilityManager::class.java)?.isTouchExplorationEnabled
        ?: false


/**
 * Joins the non-blank items as HTML text. If [sizeOfImageYearView] is positive, the first item
 * at the start (or, with [fromEnd], the second item at the end) gets that text size.
 */
fun List<CharSequence?>.buildSpannableTitle(
    delimiter : String,
    sizeOfImageYearView: Int,
    fromEnd: Boolean = false
): Spannable {
    // A non-positive size turns the styling off, and imageYear is then null.
    val hasImageYearAndTitle = sizeOfImageYearView > 0
    // The item to size is always read by index, so the list must hold that index even when no size
    // is applied.
    val imageYear = (if (fromEnd) this[1] else this[0]).takeIf { hasImageYearAndTitle }
    // Blank and null items are dropped before joining, and the joined text is parsed as HTML:
    // ["1920", "Title"] with " - " becomes "1920 - Title".
    val htmlStringBuilder = SpannableStringBuilder.valueOf(Html.fromHtml(this.filter { !it.isNullOrBlank() }.joinToString(delimiter))).removeUnderlines()

    if (hasImageYearAndTitle) {
        // The span length comes from the item's raw length: with size 12, "1920" gets 12dp over
        // characters 0 to 4, or with fromEnd the last length characters get it.
        val startIndex = if (fromEnd) htmlStringBuilder.length - imageYear!!.length else 0
        val endIndex = if (fromEnd) htmlStringBuilder.length else imageYear!!.length
        htmlStringBuilder.setSpan(AbsoluteSizeSpan(sizeOfImageYearView, true), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return htmlStringBuilder
}

/**
 * Plain non-activity contexts, such as wrappers, count as alive; only null and destroyed
 * activities are rejected.
 */
fun Context?.isActivityAlive(): Boolean {
    // Do not check for application type.
    return when (this) {
        null -> false
        is Application -> true
        is FragmentActivity -> !isDestroyed
        is Activity -> !isDestroyed
        else -> true
    }
}

private fun String.stripYoutubeHost(): String {
    val matcher = Pattern.compile(
        "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/"
    ).matcher(this)
    return  if (matcher.find()) {
        val substring = matcher.group()
        // replace removes every occurrence of the matched prefix text, not only the leading one.
        this.replace(substring, "")
    } else this
}
