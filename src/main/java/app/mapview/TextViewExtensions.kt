package app.mapview

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.BulletSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draritec.berlinhistory.R

/**
 * If android draws a superfluous '...' after the last line of a TextView, call this to remove it.
 *
 * The check runs in a post block, so it operates on the view after the layout pass.
 *
 * Returns true if the post block was added, otherwise false.
 */
fun TextView.postEllipsisCheck(): Boolean =
    post { removeEllipsizeIfSingle() }

/**
 * Replaces all bullet spans inside this spannable with [BulletSpan2] spans
 * using the given margin and bullet radius.
 */
fun Spannable.replaceBulletSpans(
    lineSpacing: Int = 10,
    margin: Int = 20,
    bulletRadius: Int = 10,
): Spannable {
    // Bounds are read before removal; a removed span no longer reports its start and end.
    getSpans(0, length, BulletSpan::class.java).forEach {
        val start = getSpanStart(it)
        val end = getSpanEnd(it)
        removeSpan(it)

        // The new span covers the same range. Exclusive flags keep text inserted at its edges
        // outside the bullet.
        setSpan(
            BulletSpan2(margin, bulletRadius),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    return this
}

private fun TextView.removeEllipsizeIfSingle() {
    val lastLineIndex = lineCount -1

    // Without a layout the count is 0 and ellipsize is left as it is.
    val ellipsisCountOnLastLine = layout?.getEllipsisCount(lastLineIndex) ?: 0
    // Exactly one ellipsized character; a larger count keeps the ellipsis.
    if (ellipsisCountOnLastLine == 1) {
        // a single ellipsis on the last line is treated as superfluous
        ellipsize = null
    }
}

fun TextView.setStartIcon(
    colorName: String,
) {
    // Colored pins are used only when the theme attribute has its default value. Otherwise the
    // block icon is used.
    val resourceId = if (context.isAttrEqualToDefault(R.attr.mapColorIconResource)) {
        PinIcons.getSmallPinResId(colorName, context)
    } else {
        R.drawable.ic_round_block_24
    }

    setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        null,
        ContextCompat.getDrawable(context, resourceId),
        null,
    )
}

fun TextView.setEndIcon(
    colorName: String,
) {
    val resourceId = if (context.isAttrEqualToDefault(R.attr.mapColorIconResource)) {
        PinIcons.getSmallPinResId(colorName, context)
    } else {
        R.drawable.ic_round_block_24
    }

    setCompoundDrawablesRelativeWithIntrinsicBounds(
        ContextCompat.getDrawable(context, resourceId),
        null,
        null,
        null,
    )
}

fun TextView.setTextColorFromName(colorName: String) =
    setTextColor(Color.parseColor(PinIcons.getRgbForColorName(colorName)))

/**
 * Does nothing.
 */
fun TextView.bindContext(context: Context)  {}
