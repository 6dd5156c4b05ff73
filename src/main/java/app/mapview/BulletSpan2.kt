/*
 * Draws a circular bullet with the passed Paint in a paragraph's leading margin; the margin
 * reserves the bullet's diameter plus the gap, and the circle, centred vertically on its line,
 * appears only on the paragraph's first line.
 */
package app.mapview

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class BulletSpan2(private val gapWidth: Int, private val bulletRadius: Int) :
    LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int {
        return 2 * bulletRadius + gapWidth
    }

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        if (first) {
            c.drawCircle(x + bulletRadius.toFloat(), (top + bottom) / 2.0f, bulletRadius.toFloat(), p)
        }
    }
}
