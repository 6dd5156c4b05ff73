// Stands in for MagicIndicator's CircleNavigator: one outlined circle per page, the current one filled.
package net.lucode.hackware.magicindicator.buildins.circlenavigator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.PagerNavigator

/**
 * Measures from circleCount and a fixed dp-scaled radius, spacing and stroke, then draws the
 * circles in one row; setCircleCount clamps the selected index, and onPageSelected ignores
 * positions outside 0 until circleCount.
 */
class CircleNavigator(context: Context) : View(context), PagerNavigator {

    private val density = context.resources.displayMetrics.density
    private val radius = 3.5f * density
    private val spacing = 8f * density
    private val strokeWidth = 1f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = this@CircleNavigator.strokeWidth }

    private var circleCount = 0
    private var circleColor = Color.LTGRAY
    private var currentIndex = 0

    fun setCircleCount(count: Int) {
        circleCount = count
        currentIndex = currentIndex.coerceIn(0, maxOf(0, count - 1))
        requestLayout()
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (position in 0 until circleCount && position != currentIndex) {
            currentIndex = position
            invalidate()
        }
    }

    private fun contentWidth(): Float =
        if (circleCount == 0) 0f else circleCount * 2 * radius + (circleCount - 1) * spacing + 2 * strokeWidth

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = contentWidth().toInt() + paddingLeft + paddingRight
        val h = (2 * radius + 2 * strokeWidth).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (circleCount == 0) return
        paint.color = circleColor
        // the row of circles is centred in the view
        val startX = paddingLeft + (width - paddingLeft - paddingRight - contentWidth()) / 2f + strokeWidth + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until circleCount) {
            paint.style = if (i == currentIndex) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, radius, paint)
        }
    }
}
