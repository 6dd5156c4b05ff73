/*
 * Same split view as the clippable image view, built on the zoomable PhotoView. onDraw clips the
 * canvas to the left clipAt fraction of the width, lets PhotoView draw into it, and then paints a
 * white divider from lineFrom to lineTo at the split.
 */
package com.draritec.berlinhistory.customviews.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView

@Suppress("JoinDeclarationAndAssignment")
class ClippablePhotoView : PhotoView {

    private val clipPaint = Paint()
    private val clipPath = Path()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clipPaint.color = Color.WHITE
    }

    // Visible width as a fraction of the view's width
    private fun getClipWidth(): Float {
        // Example: clipAt 0.25 on an 800-pixel-wide view gives 200.
        return clipAt * width
    }

    var clipAt: Float = 0.5F

    /**
     * Negative values are clamped to 0.
     */
    var lineFrom: Float = 0F
        set(value) {  field = if (value < 0) 0F
        else value
        }

    /**
     * Set values above the current height are clamped to that height. Unlike the image view
     * version, the stored value is used when drawing.
     */
    var lineTo: Float = height.toFloat()
        set(value) { field = if (value > height) height.toFloat()
        else value
        }

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        // x0, y0, x1, y1
        clipPath.addRect(0F , 0F, getClipWidth(), height.toFloat(), Path.Direction.CW)
        // The clip applies to PhotoView's own drawing, so zoomed or panned content is also cut at
        // the split.
        canvas.clipPath(clipPath)

        super.onDraw(canvas)

        clipPath.reset()
        // x0, y0, x1, y1
        clipPath.addRect(getClipWidth() - 2F, lineFrom, getClipWidth() + 1F, lineTo, Path.Direction.CW)

        canvas.drawPath(clipPath, clipPaint)
    }
}
