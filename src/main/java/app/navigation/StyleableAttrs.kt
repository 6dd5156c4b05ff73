package app.navigation

import com.draritec.berlinhistory.R

/**
 * The attribute arrays of the app's custom views (declared in res/values/attrs_gallery.xml).
 */
object StyleableAttrs {
    val BerlinHistoryGalleryView: IntArray = R.styleable.BerlinHistoryGalleryView
    val BeforeAfterSlider: IntArray = R.styleable.BeforeAfterSlider
    val ZoomableBeforeAfterSlider: IntArray = R.styleable.ZoomableBeforeAfterSlider
    val FixedAspectRatioFrameLayout: IntArray = R.styleable.FixedAspectRatioFrameLayout
}
