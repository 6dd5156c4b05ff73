/*
 * Sizes a frame layout so its height follows its width by an integer ratio, which is read from XML
 * attributes or set in code, and measures itself and its children with exact specs.
 */
package com.draritec.berlinhistory.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.draritec.berlinhistory.R

class FixedAspectRatioFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private var ratioWidth = 1
    private var ratioHeight = 1

    init {

        // WIDTH_RATIO and HEIGHT_RATIO index the returned array, and recycle in finally frees it
        // even when reading throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout, 0, 0).run {
            try {
                ratioWidth = getInteger(WIDTH_RATIO, 1)
                ratioHeight = getInteger(HEIGHT_RATIO, 1)
            } finally {
                recycle()
            }
        }

    }

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val specWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a width of 300 at 4:3 gives 225, while any ratio with a side of 1 or less, such
        // as 2:1, keeps the incoming height.
        val toHeight: Int = if(ratioHeight > 1 && ratioWidth > 1) {
            specWidth * ratioHeight / ratioWidth
        } else MeasureSpec.getSize(heightMeasureSpec)

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(toHeight, MeasureSpec.EXACTLY)
        )

    }

    companion object {
        const val WIDTH_RATIO = 1
        const val HEIGHT_RATIO = 0
    }
}
