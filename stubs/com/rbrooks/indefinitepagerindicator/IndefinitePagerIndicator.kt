// Stands in for IndefinitePagerIndicator: a row of dots for a ViewPager2 that shows at most a few dots around the current page.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Dot radii, spacing, the count of visible dots and the colours are fixed here, and attrs is
     * not read for them, unlike the library's indicator, which takes such settings from layout
     * attributes like dotColor and dotRadius.
     */
    private val density = context.resources.displayMetrics.density
    private val dotRadius = 4f * density
    private val smallDotRadius = 2.5f * density
    private val dotSpacing = 8f * density
    private val maxVisibleDots = 5
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var dotColor = Color.LTGRAY
    private var selectedDotColor = Color.DKGRAY
    private var viewPager: ViewPager2? = null
    private var selected = 0

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selected = position
            invalidate()
        }
    }

    fun attachToViewPager2(pager: ViewPager2) {
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = pager
        selected = pager.currentItem
        pager.registerOnPageChangeCallback(pageCallback)
        invalidate()
    }

    fun setSelectedDotColor(color: Int) {
        selectedDotColor = color
        invalidate()
    }

    private val pageCount: Int get() = viewPager?.adapter?.itemCount ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (maxVisibleDots * 2 * dotRadius + (maxVisibleDots - 1) * dotSpacing).toInt() + paddingLeft + paddingRight
        val h = (2 * dotRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val visible = minOf(count, maxVisibleDots)
        // the window of shown dots keeps the selected one near its middle
        val first = (selected - visible / 2).coerceIn(0, count - visible)
        val step = 2 * dotRadius + dotSpacing
        val startX = (width - (visible - 1) * step) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until visible) {
            val page = first + i
            // an edge dot is drawn small when more pages lie beyond it
            val beyond = (i == 0 && page > 0) || (i == visible - 1 && page < count - 1)
            paint.color = if (page == selected) selectedDotColor else dotColor
            canvas.drawCircle(startX + i * step, cy, if (beyond) smallDotRadius else dotRadius, paint)
        }
    }
}
