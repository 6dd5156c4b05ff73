package app.mapview

import android.widget.ImageView
import androidx.annotation.AttrRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Loads a photo for zooming: with [originalSize] at the size of the file rather than of the view.
 */
fun ImageView.loadPhoto(
    url: String?,
    @AttrRes placeholder: Int,
    fitCenter: Boolean = false,
    originalSize: Boolean = false,
) {
    if (!context.isActivityAlive()) return
    var options = RequestOptions().placeholder(context.getDrawableAttr(placeholder))
    if (fitCenter) options = options.fitCenter()
    if (originalSize) options = options.override(Target.SIZE_ORIGINAL)
    Glide.with(context).load(url).apply(options).into(this)
}
