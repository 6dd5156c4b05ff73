package app.mapview

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.draritec.berlinhistory.data.model.ImageContent

/**
 * Loads this image (a theme's icon) into imageView whole, fitted inside the view and with no
 * placeholder, so a small icon is never cropped.
 */
fun ImageContent.loadIcon(imageView: ImageView) {
    if (imageView.context.isActivityAlive()) {
        Glide.with(imageView.context)
            .load(thumbnailImage?.url)
            .fitCenter()
            .into(imageView)
    }
}

/** [loadIcon] under the names the start pages' holders and theme adapters call it by. */
fun ImageContent.loadThemeIcon(imageView: ImageView) = loadIcon(imageView)

fun ImageContent.loadInto(imageView: ImageView) = loadIcon(imageView)
