/*
 * A text view that sets a string and can overlay one character range with a drawable, drawn as a
 * square as tall as one text line and aligned to the text baseline.
 */
package com.draritec.berlinhistory.customviews.textview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The class displays a text view with an image span
 */
@SuppressLint("ViewConstructor")
class CustomTextViewWithImageSpan @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(
    context, attrs, defStyle
) {
    fun setTextWithImageSpan(text: String, drawable: Drawable?, start: Int, end: Int) {
        val sp = SpannableString(text)
        sp.let {
            // With a null drawable the plain text is still set, just without a span.
            drawable?.let {
                val width = lineHeight
                // Bounds are set before wrapping, since ImageSpan draws the drawable at its
                // bounds; side length follows the current lineHeight.
                drawable.setBounds(0, 0, width, width)
                val imgSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                sp.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        this.text = sp
    }
}
