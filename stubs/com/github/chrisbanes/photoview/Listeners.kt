// Stands in for PhotoView's listener interfaces (matrix change, scale change, drag).
package com.github.chrisbanes.photoview

import android.graphics.RectF

/** Told the displayed bounds of the picture each time the view's matrix changes. */
fun interface OnMatrixChangedListener {
    fun onMatrixChanged(rect: RectF?)
}

/** Told each step of a pinch: the step's factor and its focus point. */
fun interface OnScaleChangedListener {
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
}

/** Told each step of a one-finger drag, in pixels. */
fun interface OnViewDragListener {
    fun onDrag(dx: Float, dy: Float)
}
