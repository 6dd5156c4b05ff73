/*
 * Wraps a bitmap in a drawable whose bounds have a given height and a width that keeps the
 * bitmap's aspect ratio.
 */
package app.view.ext

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Bitmap.toScaledDrawable(drawableHeight: Int, resources: Resources): Drawable =
    BitmapDrawable(resources, this).apply {
        // Example: a 200x100 bitmap at height 50 gives width 100. Working in double before toInt
        // avoids integer division.
        val scaledWidth = (drawableHeight.toDouble() * this@toScaledDrawable.width / this@toScaledDrawable.height).toInt()
        setBounds(0, 0, scaledWidth, drawableHeight)
    }
