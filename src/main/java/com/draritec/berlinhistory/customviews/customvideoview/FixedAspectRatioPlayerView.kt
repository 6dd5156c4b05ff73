/*
 * Measures a media player view at a fixed 16:9 shape, deriving the height from the incoming width
 * and ignoring the parent's height spec.
 */
package com.draritec.berlinhistory.customviews.customvideoview

import android.content.Context
import android.util.AttributeSet
import androidx.media3.ui.PlayerView

class FixedAspectRatioPlayerView(context: Context, attrs: AttributeSet) : PlayerView(context, attrs) {

    private var ratioWidth = 16
    private var ratioHeight = 9

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val specWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a width of 1080 gives 9720 / 16 = 607 by integer division.
        val specHeight: Int = specWidth * ratioHeight / ratioWidth

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY)
        )
    }

    companion object {
        const val WIDTH_RATIO = 1
        const val HEIGHT_RATIO = 0
    }
}
