/*
 * Crossfades between two stacked ImageViews in a FrameLayout. Each show call fills the hidden view
 * and fades it in over one second while fading the visible one out, then flips showingFirst so the
 * next call targets the other view. URLs go through Glide in loadImageInGlide, which reports start
 * and finish to the listener. Resource ids are set directly by showNextResource.
 * startSplashAnimation feeds showNextResource from a themed id list and then fades out and hides
 * the whole view.
 */
package com.draritec.berlinhistory.customviews.imageview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.mapview.CoroutineScopeHolder
import app.mapview.getDrawableAttr
import app.mapview.getResourceIdList
import app.mapview.isActivityAlive
import app.mapview.preloadGalleryImage
import app.mapview.resolveAttrValue
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ImageContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

@SuppressLint("ViewConstructor")
class CrossfadeImageView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Has no default, so showNextImage fails with an uninitialized-property error if this was
    // never set and the activity is still alive.
    private lateinit var mOnTimelineImageLoadedListener: CrossfadePhotoView.OnTimelineImageLoadedListener
    private val scope = CoroutineScopeHolder("CrossFadeImageViewScope")
    private var firstImageView: ImageView
    private var secondImageView: ImageView
    // True while firstImageView is the visible one; every show call loads into the other view and
    // then inverts this flag.
    var showingFirst: Boolean

    init {
        // Create two ImageViews for the crossfade effect

        Logger.log("init()")

        firstImageView = ImageView(context)
        secondImageView = ImageView(context)
        firstImageView.scaleType= ImageView.ScaleType.CENTER_CROP
        secondImageView.scaleType= ImageView.ScaleType.CENTER_CROP

        // Set initial alpha values
        firstImageView.alpha = 1f
        secondImageView.alpha = 0f
        showingFirst = true

        // Add the ImageViews to the layout
        this.addView(firstImageView)
        this.addView(secondImageView)
    }

    fun setOnTimelineImageLoadedListener(timelineImageLoadedListener: CrossfadePhotoView.OnTimelineImageLoadedListener) {
        mOnTimelineImageLoadedListener = timelineImageLoadedListener
    }
    
    private fun loadImageInGlide(url: String?, view: ImageView) {
        // Returns before onImageLoadStarted, so no start or finish is reported when the hosting
        // activity is gone.
        if (!context.isActivityAlive()) return

        mOnTimelineImageLoadedListener.onImageLoadStarted()

        Glide.with(context)
            .load(url)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(context.getDrawableAttr(R.attr.noImageAvailablePlaceholder))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    scope.launch {
                        view.setImageDrawable(resource)
                    }
                    // Finish is reported right after launching, not after the drawable has
                    // actually been set.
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
                        // On failure the themed placeholder goes into the target view instead, and
                        // the listener still gets its finish call.
                        view.setImageDrawable(context.getDrawableAttr(R.attr.noImageAvailablePlaceholder))
                    }
                    mOnTimelineImageLoadedListener.onImageLoadFinished()
                    return false
                }

            })
            .preload()
    }

    fun openImage(imageContent: ImageContent)  {
        context.preloadGalleryImage(imageContent)
    }

    fun showNextResource(resource: Int) {
        Logger.log("showNextImage(): Resource" )
        // Example: with showingFirst true the resource goes into secondImageView, which fades to 1
        // while firstImageView fades to 0 over 1000 ms; the next call swaps the roles.
        if(showingFirst) {
            secondImageView.setImageResource(resource)
            secondImageView.animate().alpha(1f).setDuration(1000)
            firstImageView.animate().alpha(0f).setDuration(1000)
        } else {
            firstImageView.setImageResource(resource)
            firstImageView.animate().alpha(1f).setDuration(1000)
            secondImageView.animate().alpha(0f).setDuration(1000)
        }

        showingFirst = !showingFirst
    }

    fun showNextImage(url: String?) {
        Logger.log("showNextImage(): $url" )

        // The currently hidden view becomes the one to fade in, and the visible one stays
        // underneath and fades out.
        val (imageToAnimate, underneathImage) = if (showingFirst) {
            secondImageView to firstImageView
        } else {
            firstImageView to secondImageView
        }

        // The fade starts at once while Glide is still loading, so the incoming view may show its
        // previous drawable until onResourceReady applies the new one.
        loadImageInGlide(url, imageToAnimate)

        imageToAnimate.animate().alpha(1f).setDuration(1000)
        underneathImage.animate().alpha(0f).setDuration(1000)

        imageToAnimate.bringToFront()

        showingFirst = !showingFirst
    }

    suspend fun startSplashAnimation(animationFinished: () -> Unit) {
        val imagePaths = context.getResourceIdList(R.attr.splash_screen_ids)
        val splash_image_show_duration = context.resolveAttrValue(R.attr.splash_image_show_duration).toLong()

        // Example: three ids with a show duration of 2000 ms appear at 0, 2000 and 4000 ms. The
        // view starts fading at 6000 ms and is gone at 7000 ms.
        imagePaths.forEachIndexed { index, imagePath ->
            when(index) {
                0 -> delay(0L)
                else -> delay(splash_image_show_duration)
            }

            showNextResource(imagePath)
        }

        delay(splash_image_show_duration)
        // The 1000 ms delay below matches this fade, so GONE is set after it ends and the callback
        // runs last.
        this.animate().alpha(0f).setDuration(1000)
        delay(1000L)
        this.visibility = GONE

        animationFinished()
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

    companion object
}
