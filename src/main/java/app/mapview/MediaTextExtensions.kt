package app.mapview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.widget.TextView
import com.draritec.berlinhistory.R
import com.google.android.material.button.MaterialButton

/**
 * True on a Samsung device whose Knox platform is present, where the media list offers no sharing
 * and shows videos as plain links.
 */
fun Context.isSamsungKnox(): Boolean =
    Build.MANUFACTURER.equals("samsung", ignoreCase = true) &&
            packageManager.hasSystemFeature("com.samsung.feature.samsung_knox")

/**
 * Draws the HTML bullets with this app's bullet span and drops the underlines of links.
 */
fun SpannableStringBuilder.formatSpans(): SpannableStringBuilder = apply {
    replaceBulletSpans()
    (this as Spannable).removeUnderlines()
}

/**
 * Puts a line break after each image that starts a line, so the text goes on below the image
 * rather than beside it.
 */
fun SpannableStringBuilder.prependLeadingImages(): SpannableStringBuilder = apply {
    getSpans(0, length, ImageSpan::class.java)
        .map { getSpanEnd(it) to getSpanStart(it) }
        .filter { (_, start) -> start == 0 || this[start - 1] == '\n' }
        .sortedByDescending { (end, _) -> end }
        .forEach { (end, _) -> if (end < length && this[end] != '\n') insert(end, "\n") }
}

/**
 * Replaces each run of two or more spaces (used to line text up) with a tab, which a screen
 * reader passes over instead of reading out; the spans are kept.
 */
fun CharSequence.spaceToTabForTalkback(): CharSequence {
    val text = SpannableStringBuilder(this)
    Regex(" {2,}").findAll(this).toList().asReversed().forEach { text.replace(it.range.first, it.range.last + 1, "\t") }
    return text
}

/**
 * Fills the button and its outline with the colour named [colorName].
 */
fun MaterialButton.applyAccentColor(colorName: String) {
    val color = ColorStateList.valueOf(Color.parseColor(PinIcons.getRgbForColorName(colorName)))
    backgroundTintList = color
    strokeColor = color
}

/**
 * Gives the text the theme's high-contrast colour (attribute highContrastPrimaryColor).
 */
fun TextView.applyHighContrast(context: Context) {
    setTextColor(getThemeColor(context, R.attr.highContrastPrimaryColor))
}
