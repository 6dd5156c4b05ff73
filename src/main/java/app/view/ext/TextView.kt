/*
 * Renders a text view off-screen into a bitmap and measures how wide a string would be when shown
 * in it, padding included.
 */
package app.view.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView

fun TextView.captureBitmap(): Bitmap {
    // An UNSPECIFIED spec lets the view take its natural size, so the bitmap fits the text without
    // a parent layout.
    val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(spec, spec)
    layout(0, 0, measuredWidth, measuredHeight)
    return Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.TRANSPARENT)
    }.also { draw(Canvas(it)) }
}

fun TextView.measureTextWidth(text: String): Float {
    // The view's transformation method can change the shown text, so the transformed text is
    // measured instead of the raw string.
    val textInViewTransformed: CharSequence = transformationMethod?.getTransformation(text, this) ?: text
    val textWidth = paint.measureText(textInViewTransformed.toString())
    return textWidth + paddingStart + paddingEnd
}
