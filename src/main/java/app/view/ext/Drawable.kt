/*
 * Turns a drawable into a bitmap, returning a BitmapDrawable's own bitmap and otherwise drawing
 * the drawable at its intrinsic size onto a new ARGB_8888 bitmap.
 */
package app.view.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap = when (this) {
    is BitmapDrawable -> bitmap
    else -> {
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds are set to the canvas size so the drawable fills the new bitmap.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        bitmap
    }
}
