/*
 * Shows a before image and an after image in one frame with a SeekBar whose progress sets how far
 * across the before image is clipped. Zoom, drag and matrix changes on the before image are copied
 * onto the after image by three syncer classes. These reach into PhotoView's attacher through
 * reflection to read and apply its supplementary matrix. The matrix-change syncer also sets the
 * divider line's top and bottom to the displayed image rect, so the line follows the image while
 * it is zoomed or panned. The after-image and metadata setters return the view for chaining.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.ClippablePhotoView
import com.draritec.berlinhistory.data.model.Metadata
import com.github.chrisbanes.photoview.OnMatrixChangedListener
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.github.chrisbanes.photoview.OnViewDragListener
import com.github.chrisbanes.photoview.PhotoView
import logging.Logger
import app.mapview.loadImage
import app.navigation.StyleableAttrs
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * View to display two images with a slider in between them.
 * It is responsible for the divider line (UI) to be correct even if the Photoview (image) is
 * scaled or there is drag and drop
 */
class ZoomableBeforeAfterSlider(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val attributes: AttributeSet

    init {
        // Inflated before the styled attributes are read, so the findViewById calls below can find
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.view_image_gallery_before_after_slider, this)
        attributes = attrs
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.ZoomableBeforeAfterSlider, 0, 0).run {
            try {
                // A missing sliderThumb attribute gives null, which setSliderThumb ignores,
                // keeping the layout's default thumb.
                setSliderThumb(getDrawable(R.styleable.ZoomableBeforeAfterSlider_sliderThumb))
                val beforeImage: ClippablePhotoView = findViewById(R.id.before)
                val afterImage: PhotoView = findViewById(R.id.after)
                val slider: SeekBar = findViewById(R.id.slider)

                // All three listeners are on the before image only, so syncing runs one way: the
                // after image follows the before image.
                beforeImage.setOnMatrixChangeListener(MatrixChangeSyncer(beforeImage, afterImage))
                beforeImage.setOnScaleChangeListener(ScaleChangeSyncer(beforeImage, afterImage))
                beforeImage.setOnViewDragListener(DragSyncer(beforeImage, afterImage))

                slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Turns progress into a fraction of the slider maximum; for example, if
                        // the maximum were 100, progress 25 would give clipAt 0.25.
                        beforeImage.clipAt = progress.toFloat() /
                            this@ZoomableBeforeAfterSlider.resources.getInteger(R.integer.beforeAfterSlider_max)
                        beforeImage.invalidate()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
            } finally {
                // The typed array is recycled even if the setup above throws.
                recycle()
            }
        }
    }

    fun setBeforeImage(imageUri: String) {
        val beforeImage: ClippablePhotoView = findViewById(R.id.before)
        beforeImage.loadImage(imageUri, R.attr.placeholder_section, true)
    }

    /**
     * A null drawable leaves the current thumb unchanged.
     */
    fun setSliderThumb(sliderDrawable: Drawable?) {
        val slider: SeekBar = findViewById(R.id.slider)
        sliderDrawable?.let {
            slider.thumb = it
        }
    }

    fun setAfterImage(imageUri: String): ZoomableBeforeAfterSlider {
        val afterImage: PhotoView = findViewById(R.id.after)
        afterImage.loadImage(imageUri, R.attr.placeholder_section, true)
        return this
    }

    fun setAfterMetadata(metadata: Metadata): ZoomableBeforeAfterSlider {
        return applyAccessibilityDescription(metadata, false)
    }

    fun setBeforeMetadata(metadata: Metadata): ZoomableBeforeAfterSlider {
        return applyAccessibilityDescription(metadata, true)
    }

    /**
     * Prefixes the label string for the before or after image to the metadata's accessible
     * description, with no separator added between them.
     */
    private fun applyAccessibilityDescription(metadata: Metadata, isBefore: Boolean): ZoomableBeforeAfterSlider {
        val contentAccessibleDescription = metadata.contentAccessibleDescription
        val beforeImage: ClippablePhotoView = findViewById(R.id.before)
        val afterImage: PhotoView = findViewById(R.id.after)
        if (isBefore) {
            beforeImage.contentDescription = context.getString(
                R.string.activity_gallery_accessibility_before_image_description)+contentAccessibleDescription
        } else {
            afterImage.contentDescription = context.getString(
                R.string.activity_gallery_accessibility_after_image_description)+contentAccessibleDescription
        }
        return this
    }

    /**
     * Base for the syncers: the reflection handles on the follower's attacher are looked up once,
     * when the syncer is constructed, and getDeclaredField or getDeclaredMethod throws there if a
     * member is absent.
     */
    open class MatrixSyncer(private val monitoredView: PhotoView, private val followingView: PhotoView) {
        private val attacher = followingView.attacher
        private val imageViewField: Field = attacher.javaClass.getDeclaredField("mImageView").apply {
            isAccessible = true
        }
        private val suppMatrixField: Field = attacher.javaClass.getDeclaredField("mSuppMatrix").apply {
            isAccessible = true
        }
        private val drawMatrixMethod: Method = attacher.javaClass.getDeclaredMethod("getDrawMatrix").apply {
            isAccessible = true
        }
        private val checkBoundsMethod: Method = attacher.javaClass.getDeclaredMethod("checkMatrixBounds").apply {
            isAccessible = true
        }

        /**
         * Runs the attacher's private bounds check and, only if it returns true, pushes the
         * attacher's draw matrix into the follower's ImageView; the same boolean is returned.
         */
        fun updateMatrixIfInBounds(): Boolean {
            // stick image back to limits (if needed)
            val canScroll = checkBoundsMethod(attacher) as Boolean
            if (canScroll) {
                // extract draw matrix and apply it to the image view
                val m = drawMatrixMethod(attacher) as Matrix
                (imageViewField.get(attacher) as ImageView).imageMatrix = m
            }
            return canScroll
        }

        /**
         * Returns the attacher's own matrix object rather than a copy, so the scale and drag
         * syncers change the follower directly by mutating it and then calling
         * updateMatrixIfInBounds.
         */
        fun getSuppMatrix() = (suppMatrixField.get(attacher) as Matrix)

        /**
         * Replaces the follower's supplementary matrix (its zoom and pan) with the monitored
         * view's.
         */
        fun syncDisplayRect(newDisplayRect: RectF?) {
            val m = Matrix()
            // The monitored view's supplementary matrix is copied into a fresh Matrix and then set
            // into the follower's, making the follower's zoom and pan equal to the monitored
            // view's.
            monitoredView.attacher.getSuppMatrix(m)
            try {
                getSuppMatrix().set(m)
                val canScroll = updateMatrixIfInBounds()
                if (canScroll) {
                    // update clip info
                    monitoredView.let {
                        // Whichever of the two views is the ClippablePhotoView gets the line; the
                        // cast throws ClassCastException if neither is.
                        val clippableView = when (monitoredView) {
                            is ClippablePhotoView -> monitoredView
                            else -> followingView
                        } as ClippablePhotoView

                        // A null rect leaves the previous line extent unchanged.
                        if (newDisplayRect != null) {
                            clippableView.lineFrom = newDisplayRect.top
                            clippableView.lineTo = newDisplayRect.bottom
                        }
                    }
                }
            } catch (unexpected: NoSuchFieldException) {
                Logger.log("Please write an essay on the beauty of using Reflection in Production Code")
            }
        }
    }

    class ScaleChangeSyncer(monitoredView: PhotoView, followingView: PhotoView) : MatrixSyncer(monitoredView, followingView), OnScaleChangedListener {
        override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
            // setScale replaces the follower's supplementary matrix with a pure scale about the
            // focus point before reapplying it.
            getSuppMatrix().setScale(scaleFactor, scaleFactor, focusX, focusY)
            updateMatrixIfInBounds()
        }
    }

    class DragSyncer(monitoredView: PhotoView, followingView: PhotoView) : MatrixSyncer(monitoredView, followingView), OnViewDragListener {
        override fun onDrag(dx: Float, dy: Float) {
            // postTranslate adds the drag delta on top of the follower's current supplementary
            // matrix.
            getSuppMatrix().postTranslate(dx, dy)
            updateMatrixIfInBounds()
        }
    }

    class MatrixChangeSyncer(monitoredView: PhotoView, followingView: PhotoView) : MatrixSyncer(monitoredView, followingView), OnMatrixChangedListener {
        /**
         * Fires after every matrix change of the monitored view, copying its full zoom and pan to
         * the follower and updating the divider line.
         */
        override fun onMatrixChanged(newDisplayRect: RectF?) {
            syncDisplayRect(newDisplayRect)
        }
    }
}
