/*
 * Crossfades between two stacked, zoomable PhotoViews. Each showNextImage call picks the hidden
 * view, fades it in over one second while the visible one fades out, and flips showingFirst. Glide
 * loads the URL, and on success or failure transferImage puts the drawable into the incoming view.
 * It also copies the outgoing view's zoom and pan, so the framing carries over between images.
 * Load start and finish go to OnTimelineImageLoadedListener, which must be set before the first
 * image is shown.
 */
package com.draritec.berlinhistory.customviews.imageview

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import app.mapview.CoroutineScopeHolder
import app.mapview.getDrawableAttr
import app.mapview.isActivityAlive
import app.mapview.preloadGalleryImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ImageContent
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.coroutines.launch
import logging.Logger

class CrossfadePhotoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var mOnTimelineImageLoadedListener: OnTimelineImageLoadedListener
    private val scope = CoroutineScopeHolder("CrossFadePhotoViewScope")
    /**
     * Index 0 starts fully visible and index 1 transparent; showingFirst tracks which index is
     * currently shown.
     */
    var images: Array<PhotoView>
    var showingFirst: Boolean= false

    init {

        images = Array(2){ i ->
            PhotoView(context).apply {
                alpha = if(i == 0) 1f else 0f
            }
        }

        images.forEach {
            // These bounds match the range transferImage checks before calling setScale.
            it.maximumScale = 4f
            it.minimumScale = 1f

            addView(it)
        }

        showingFirst = true
    }

    fun setOnTimelineImageLoadedListener(timelineImageLoadedListener: OnTimelineImageLoadedListener) {
        mOnTimelineImageLoadedListener = timelineImageLoadedListener
    }

    private fun loadImageInGlide(url: String?, firstView: PhotoView, secondView: PhotoView) {
        // Start is reported even when the activity check below returns early, and in that case no
        // finish call follows.
        mOnTimelineImageLoadedListener.onImageLoadStarted()

        if (!context.isActivityAlive()) return

        Glide.with(context)
            .load(url)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    scope.launch {
                        transferImage(resource, firstView, secondView)
                    }
                    mOnTimelineImageLoadedListener.onImageLoadFinished()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    scope.launch {
                        transferImage(context.getDrawableAttr(R.attr.noImageAvailablePlaceholder), firstView, secondView)
                    }
                    mOnTimelineImageLoadedListener.onImageLoadFinished()
                    return false
                }
            })
            .preload()
    }

    fun transferImage(resource: Drawable?, loadInto: PhotoView, scaleTo: PhotoView) {
        val scaleToImageMatrix = Matrix()
        // Copies the outgoing view's user zoom and pan matrix into a fresh Matrix, which is then
        // applied to the incoming view.
        scaleTo.attacher.getSuppMatrix(scaleToImageMatrix)

        loadInto.setImageDrawable(resource)
        loadInto.attacher.setDisplayMatrix(scaleToImageMatrix)

        // Only scales within the 1..4 bounds set in init are passed on. For example, a scale of
        // 2.5 is copied, while a value outside that range leaves the incoming view's scale
        // untouched.
        if (scaleTo.scale in 1f..4f) {
            loadInto.setScale(scaleTo.scale)
        }
    }

    fun openImage(imageContent: ImageContent)  {
        context.preloadGalleryImage(imageContent)
    }

    fun showNextImage(url: String?) {
        Logger.log("showNextImage(): $url" )

        val (imageToAnimate, underneathImage) = if (showingFirst) {
            // When images[0] is shown, images[1] receives the new image and, through
            // transferImage, takes over images[0]'s zoom.
            images[1] to images[0]
        } else {
            images[0] to images[1]
        }

        loadImageInGlide(url, imageToAnimate, underneathImage)

        imageToAnimate.animate().alpha(1f).setDuration(1000)
        underneathImage.animate().alpha(0f).setDuration(1000)

        imageToAnimate.bringToFront()

        showingFirst = !showingFirst
    }

    override fun onAttachedToWindow() {
        /* This overridden call is responsible for giving a new scope after this view has been detached */
        /* TODO: Change this method to one that Glide calls, why is it not called by Glide? */
        super.onAttachedToWindow()
        scope.resetScope()
    }

    override fun onDetachedFromWindow() {
        /* This overridden call is responsible for canceling the coroutine scope so old routines don't re-attach themselves once this view has been detached */
        /* TODO: Change this method to one that Glide calls, why is it not called by Glide? */
        scope.cancelScope()
        super.onDetachedFromWindow()
    }

    /**
     * Called once when a load begins and once when it ends, whether the image arrived or the
     * placeholder was used.
     */
    interface OnTimelineImageLoadedListener {
        fun onImageLoadStarted()
        fun onImageLoadFinished()
    }

    companion object
}
