// Stand-in for the IndefinitePagerIndicator library (not served here): a row of dots, the selected one in its own colour.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class IndefinitePagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedDotColor = Color.DKGRAY
    private var dotColor = Color.LTGRAY
    var dotCount = 0
        set(value) { field = value; invalidate() }
    var selectedPosition = 0
        set(value) { field = value; invalidate() }

    fun setSelectedDotColor(color: Int) {
        selectedDotColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 4f
        for (i in 0 until dotCount) {
            paint.color = if (i == selectedPosition) selectedDotColor else dotColor
            canvas.drawCircle(radius * 2 + i * radius * 4, height / 2f, radius, paint)
        }
    }
}
