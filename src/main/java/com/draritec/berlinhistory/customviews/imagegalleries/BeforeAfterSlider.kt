/*
 * Stacks a before image and an after image from an inflated layout and lets a seek bar drive the
 * before image's clipAt, which is the progress as a fraction of the slider_max integer resource.
 * Views are looked up in onFinishInflate, which also reads an optional thumb drawable from XML and
 * attaches the seek bar listener, so every setter needs that step done first. Setters for images
 * and metadata mostly return this for chaining. The portrait flag shapes how later image loads are
 * rendered.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.mapview.loadImage
import app.navigation.StyleableAttrs
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.ClippableImageView
import com.draritec.berlinhistory.data.model.Metadata

class BeforeAfterSlider(context: Context, private val attributes: AttributeSet) : RelativeLayout(context, attributes) {

    /**
     * Assigned in onFinishInflate, and touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var beforeImageView: ClippableImageView
    private lateinit var afterImageView: AppCompatImageView
    private lateinit var seekbar: SeekBar

    /**
     * Read at each load: false asks loadImage for a rounded image and true for an unrounded one.
     */
    var portrait = false

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_beforeafter_slider, this)
    }

    /**
     * With b true the before image is labelled and with b false the after one, each with its
     * localized prefix joined to the metadata's accessible description.
     */
    private fun cont(msg: Metadata, b: Boolean): BeforeAfterSlider {
        msg.contentAccessibleDescription.let { desc ->
            if (b)
                beforeImageView.contentDescription = context.getString(R.string.before_sensor_text)  + desc
            else
                afterImageView.contentDescription = context.getString(R.string.after_sensor_text) + desc
        }
        return this
    }

    private fun setSliderThumb(thumb: Drawable?) {
        thumb?.let {
            seekbar.thumb = it
        }
    }


    fun setAfterImageDrawable(x: Drawable?): BeforeAfterSlider {
        afterImageView.setImageDrawable(x)
        return this
    }


    fun setAfterImage(imageUri: String?, x: Float = 1.0f): BeforeAfterSlider {
        afterImageView.loadImage(imageUri,
                placeholderResId = R.drawable.backgroundcircular,
                portrait = portrait, round = !portrait, multy = x)
        return this
    }

    fun setAfterMetadata(msg: Metadata) = cont(msg, false)

    fun setBeforeImageDrawable(x: Drawable?): BeforeAfterSlider {
        beforeImageView.setImageDrawable(x)
        return this
    }

    fun setBeforeMetadata(msg: Metadata) = cont(msg, true)

    override fun onFinishInflate() {
        super.onFinishInflate()
        beforeImageView = this.findViewById(R.id.before)
        afterImageView = this.findViewById(R.id.after)
        seekbar = this.findViewById(R.id.beforeAfterSeekBar)
        context.theme.obtainStyledAttributes(attributes, StyleableAttrs.BeforeAfterSlider, 0, 0).apply {
            try {
                // run executes on a null drawable too, so the listener is attached either way and
                // only the thumb swap is skipped.
                getDrawable(R.styleable.BeforeAfterSlider_sliderThumb).run {
                    setSliderThumb(this)
                    seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            // Example: progress 30 over a slider_max of 100 gives clipAt 0.3, and
                            // invalidate makes the clipped view redraw.
                            beforeImageView.clipAt = progress.toFloat() / this@BeforeAfterSlider.resources.getInteger(R.integer.slider_max)
                            beforeImageView.invalidate()
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                }
            } finally {
                recycle()
            }
        }
    }


    /**
     * Unlike setAfterImage, this passes no multy factor and returns nothing, so it cannot be
     * chained.
     */
    fun setBeforeImage(imageUri: String) {
        beforeImageView.loadImage(imageUri,
                placeholderResId = R.drawable.backgroundcircular, portrait = portrait, round = !portrait)
    }


    fun setSliderLayoutBackground(drawable: Drawable) {
        this.findViewById<View>(R.id.foreground_layout).background = drawable
    }

}
