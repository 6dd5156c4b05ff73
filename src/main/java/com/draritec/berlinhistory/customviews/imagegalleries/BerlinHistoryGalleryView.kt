/*
 * A FrameLayout that draws one gallery section of a point-of-interest page as a swipeable pager, a
 * before/after slider, an interactive before/after view or an auto-advancing timeline. bindGallery
 * clears the children, stores the images, filters and accent colour, then picks a show method by
 * content type; each inflates its layout into this view and finds its children by id. The timeline
 * is driven by an injected ImageGalleryViewModel whose LiveData update the crossfading image and
 * the progress bar. Several steps cast the context to AppCompatActivity, so the view must live in
 * one. While the content is locked, touches are intercepted before children see them.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer

import logging.Logger
import app.mapview.PinIcons
import app.mapview.isNightMode
import app.mapview.isTouchExplorationEnabled
import app.mapview.setEndIcon
import app.mapview.setStartIcon
import app.mapview.setTextColorFromName
import app.navigation.StyleableAttrs
import app.poi.detail.MediaContentAdapter.MediaContentInteractionCallback
import app.viewmodel.ImageGalleryViewModel

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.FixedAspectRatioFrameLayout
import com.draritec.berlinhistory.customviews.imageview.CrossfadeImageView
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.GalleryContentType
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.ImageElement
import com.draritec.berlinhistory.util.HackyViewPager

import kotlin.math.roundToInt

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BerlinHistoryGalleryView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), KoinComponent {

    /**
     * Injected through Koin on first access; onTimelineItemClick in the companion reaches it
     * through the gallery argument.
     */
    private val timelineViewModel: ImageGalleryViewModel by inject()
    /**
     * Assigned only when bindGallery gets non-empty images; every show method reads it, and
     * reading it before the first such bind throws UninitializedPropertyAccessException.
     */
    lateinit var images: List<ImageContent>
    /**
     * Public so the companion's dialog openers can pass it on; also used to pick icon colours by
     * theme filter.
     */
    var themeFilters: List<Filter>? = null
    /**
     * A colour name, turned into RGB by PinIcons for the page indicator circles and applied to the
     * pager title.
     */
    private var accentColor: String? = null
    /**
     * -1 means no fixed height came from XML; any value of 0 or more changes the aspect-ratio
     * handling in every layout.
     */
    private var fixedHeight = -1
    // While locked, all touch events are intercepted by this view
    private var locked: Boolean? = null

    /**
     * Built only when an interactive before/after gallery is first shown, with a provider wrapping
     * this view.
     */
    private val beforeAfterInteractiveGalleryViewDelegate : BeforeAfterInteractiveGalleryViewDelegate by lazy {  BeforeAfterInteractiveGalleryViewDelegate(ThemeFiltersProvider(this))  }

    init {
        // use this block to retrieve attrs from XML
        context.theme.obtainStyledAttributes(
                attrs,
                StyleableAttrs.BerlinHistoryGalleryView,
                0,
                0
        ).apply {
            try {
                // Index 0 of the styleable array is read as a pixel dimension; when the attribute
                // is absent the default keeps -1.
                fixedHeight = getDimensionPixelSize(0, fixedHeight)
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading throws.
                recycle()
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends the rest of the gesture to this view, so pagers, sliders and
        // timeline items get no touches; null or false falls back to FrameLayout.
        if (locked == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun bindGallery(galleryContent: GalleryContent?, position: Int, themeFilters: List<Filter>?,
                    mediaContentListCallback: MediaContentInteractionCallback? = null, accentColor: String? = null,
                    poiTitle: String? = null, poiSubtitle: String? = null) {
        // Children are cleared first because every show method inflates into this view, so a
        // repeat bind would otherwise stack layouts.
        this.removeAllViews()

        // Set before the null check: null content leaves locked null, while content with empty
        // images still applies its own lock.
        this.locked = galleryContent?.isLocked

        // On this early return the view stays empty and images keeps whatever an earlier bind
        // stored, if any.
        if (galleryContent == null || galleryContent.images.isNullOrEmpty()) {
            Logger.w("Returning null, empty images")
            return
        }

        this.images = galleryContent.images
        this.themeFilters = themeFilters
        this.accentColor = accentColor
        // The type field is compared with the type value of each GalleryContentType entry.
        when (galleryContent.type) {
            GalleryContentType.GALLERY.type -> {
                showGalleryPager(position, galleryContent.isPortrait, galleryContent.openCaption, poiTitle, poiSubtitle, galleryContent.isLocked)
            }
            GalleryContentType.BEFORE_AFTER.type ->{
                showBeforeAfter(galleryContent)
            }
            GalleryContentType.INTERACTIVE_BA.type -> {
                showInteractiveBeforeAfter(galleryContent, mediaContentListCallback)
            }
            GalleryContentType.TIMELINE.type -> {
                //gallery view will be used in place of the timeline if touch exploration is enabled
                if (context.isTouchExplorationEnabled()) {
                    showGalleryPager(position, galleryContent.isPortrait, galleryContent.openCaption, poiTitle, poiSubtitle, galleryContent.isLocked)
                } else {
                    showTimeline(galleryContent)
                }
            }
            else -> {
                // Unknown types leave the view empty, though images, filters and colour have
                // already been updated.
                Logger.w("Unsupported Gallery Type: ${galleryContent.type}")
            }
        }
    }

    private fun setupFixedHeightLayout(sectionPosition: Int) {
        val viewPager = findViewById<HackyViewPager>(R.id.poi_detail_view_pager)
        val imageContainer = findViewById<FixedAspectRatioFrameLayout>(R.id.view_pager_layout)
        val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)

        // The XML height replaces the container height, and setAspectRatio gets -1, -1 in the same
        // branch.
        if (fixedHeight > -1) {
            imageContainer.layoutParams.height = fixedHeight
            imageContainer.setAspectRatio(-1, -1)
        }

        // The page indicator appears only when there is more than one page to swipe to.
        if (images.size > 1) {
            magicIndicator.visibility = View.VISIBLE
            ViewPagerHelper.bind(magicIndicator, viewPager)
        } else {
            magicIndicator.visibility = View.GONE
        }
        // Pager ids are offset by section position so several galleries on one page get distinct
        // ids; for example section 3 gets 1027 here and 2051 in the portrait layout.
        viewPager.id = sectionPosition + 1024
    }

    /**
     * The container height follows the aspect ratio of the first image's first element, which is
     * cast to ImageElement, and every page shares that height.
     */
    private fun setupPortraitLayout(sectionPosition: Int) {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels

        val viewPager = findViewById<HackyViewPager>(R.id.poi_detail_view_pager)
        val imageContainer = findViewById<FixedAspectRatioFrameLayout>(R.id.view_pager_layout)
        val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)

        val imageContent = images[0].listOfImages[0] as ImageElement

        // Float division keeps the ratio's fraction; for a 1080 px wide screen and an 800 x 1200
        // image the height is 1080 * 1.5 = 1620 px.
        imageContainer.layoutParams.height = (screenWidth * (imageContent.height.toFloat() / imageContent.width)).toInt()
        imageContainer.setAspectRatio(-1, -1)

        if (images.size > 1) {
            magicIndicator.visibility = View.VISIBLE
            ViewPagerHelper.bind(magicIndicator, viewPager)
        } else {
            magicIndicator.visibility = View.GONE
        }

        viewPager.id = sectionPosition + 2048
    }

    private fun showBeforeAfter(galleryContent: GalleryContent){
        // Only the first two images are used; the !! reads below throw if either lacks a
        // galleryImage.
        if (images.size < 2) {
            Logger.w("Returning, BA with less than 2 images")
            return
        }

        inflate(context, R.layout.before_after_view, this)

        val beforeImage: ImageContent = images[0]
        val afterImage: ImageContent = images[1]
        val beforeAfterSlider: BeforeAfterSlider = findViewById(R.id.before_after_slider)
        val beforeYear: TextView = findViewById(R.id.text_view_before_year)
        val afterYear: TextView = findViewById(R.id.text_view_after_year)
        beforeAfterSlider.apply{
            // The setters chain, so each call returns the slider for the next.
            setAfterImage(afterImage.galleryImage!!.url).setBeforeImage(beforeImage.galleryImage!!.url)
            setAfterMetadata(afterImage.metadata).setBeforeMetadata(beforeImage.metadata)
        }
        // Only the first four characters are shown. A null date leaves the text null.
        beforeYear.text = beforeImage.date?.take(4)
        // The year icon is added only for a non-blank date, coloured by the image's theme filter.
        if (!beforeImage.date.isNullOrBlank()) {
            beforeYear.setEndIcon(beforeImage.getFilterColorName(themeFilters))
        }
        afterYear.text = afterImage.date?.take(4)
        if (!afterImage.date.isNullOrBlank()) {
            afterYear.setStartIcon(afterImage.getFilterColorName(themeFilters))
        }

        if (fixedHeight > -1) {
            findViewById<FixedAspectRatioFrameLayout>(R.id.imageViewContainer).setAspectRatio(-1, -1)
        }

        // A tap opens BeforeAfterGalleryFragment through the activity's fragment manager.
        beforeAfterSlider.setOnClickListener { view -> openBeforeAfterDialog(galleryContent, this, view) }
    }

    private fun showGalleryPager(sectionPosition: Int, isPortrait: Boolean, openCaption: Boolean,
                                 title: String?, itemText: String?, locked: Boolean?) {

        // Only the first section with a title gets the title layout; for example section 0 titled
        // "Wall" uses title_pager_view and passes showCopyright false, while section 1 uses
        // pager_view with true.
        val showPagerTitle = sectionPosition == 0 && !title.isNullOrBlank()

        inflate(context, if (showPagerTitle) R.layout.title_pager_view else R.layout.pager_view, this)

        val viewTitle = findViewById<TextView>(R.id.poiDetailCaptionTitle)
        val viewItemText = findViewById<TextView>(R.id.poiDetailCaptionItemText)
        val viewPager: HackyViewPager = findViewById(R.id.poi_detail_view_pager)
        val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)

        // Safe calls leave the text unset when the inflated layout has no such view.
        title?.let { viewTitle?.text = it }
        itemText?.let { viewItemText?.text = it }

        accentColor?.let {
            viewTitle?.let { viewTitle -> viewTitle.setTextColorFromName(it) }
        }

        // The content description uses a singular or plural string depending on the image count.
        viewPager.contentDescription = context.getString(if (images.size == 1) R.string.memorial_single_fact_title else R.string.memorial_facts_title)

        val adapter = GalleryPagerAdapter((context as AppCompatActivity).supportFragmentManager, images, themeFilters, isPortrait, openCaption, accentColor, !showPagerTitle)
        val indicator = CircleNavigator(context)
        // getCount() returns images.size here, so there is one circle per image.
        indicator.setCircleCount(adapter.count)
        // parseColor throws IllegalArgumentException if the RGB string it gets cannot be parsed.
        indicator.setCircleColor(Color.parseColor(PinIcons.getRgbForColorName(accentColor)))
        magicIndicator.navigator = indicator
        viewPager.adapter = adapter

        // Portrait galleries size themselves from the image; others use the fixed XML height when
        // one is set.
        if (isPortrait) {
            setupPortraitLayout(sectionPosition)
        } else {
            setupFixedHeightLayout(sectionPosition)
        }
    }

    private fun showInteractiveBeforeAfter(galleryContent: GalleryContent, mediaContentListCallback: MediaContentInteractionCallback?) {
        val view = inflate(context, R.layout.interactive_before_after_view, this)
        // The delegate needs the inflated root before bind so it can find its child views.
        beforeAfterInteractiveGalleryViewDelegate.setRootView(view)
        beforeAfterInteractiveGalleryViewDelegate.bind(context,galleryContent,mediaContentListCallback)
    }

    private fun showTimeline(galleryContent: GalleryContent) {
        val view = inflate(context, R.layout.image_timeline, this)
        val container = findViewById<LinearLayout>(R.id.ll_timeline)
        val timelineProgress: ProgressBar = findViewById(R.id.progress_timeline)
        // The container is emptied so only this bind's chrono items remain.
        container.removeAllViews()

        val imageView : CrossfadeImageView = view.findViewById(R.id.iv_timeline)
        val fixedAspectFrameLayout = view.findViewById<FixedAspectRatioFrameLayout>(R.id.timeline_image_layout)
        if (fixedHeight > -1)
            fixedAspectFrameLayout.setAspectRatio(-1, -1)

        // The gallery is loaded into the view model before its progress and max values are read
        // below.
        timelineViewModel.loadGallery(galleryContent)
        imageView.setOnTimelineImageLoadedListener(timelineViewModel)

        // The weight sum is the total of all image weights, so each item's share is its weight
        // over that sum; weights 1, 3 and 1 give 5, and the middle item takes 3/5 of the width.
        container.weightSum = images.map { it.weight.toFloat() }.sum()
        Logger.d("Timeline weight sum: ${container.weightSum}")

        // With no progress value yet, the bar starts at 1.
        timelineProgress.progress = timelineViewModel.progress().value?.roundToInt() ?: 1
        timelineProgress.max = timelineViewModel.maxProgress()

        images.forEachIndexed { i, imageContent ->
            val imageChronoView = LayoutInflater.from(context).inflate(R.layout.image_chrono_item, container, false)

            val chronoImageView = imageChronoView.findViewById<ImageView>(R.id.image_timeline_chrono_image_view)
            chronoImageView.setImageResource(
                    if (chronoImageView.context.isNightMode()) {
                        PinIcons.getSmallPinResId(imageContent.getFilterColorName(themeFilters),
                                chronoImageView.context)
                    } else {
                        R.drawable.pin_hidden_gem_small
                    }
            )
            (chronoImageView.layoutParams as LinearLayout.LayoutParams).gravity =
                    if (imageContent.weight > 1) {
                        Gravity.START
                    } else {
                        Gravity.CENTER_HORIZONTAL
                    }

            val chronoTextView = imageChronoView.findViewById<TextView>(R.id.image_timeline_chrono_text_view)
            (chronoTextView.layoutParams as LinearLayout.LayoutParams).gravity =
                    if (imageContent.weight > 1) {
                        Gravity.START
                    } else {
                        Gravity.CENTER_HORIZONTAL
                    }
            // Items without a date show an empty label.
            chronoTextView.text = imageContent.date?.take(4) ?: ""

            (imageChronoView.layoutParams as LinearLayout.LayoutParams).weight = imageContent.weight.toFloat()
            // The index is kept as text in the tag and parsed back in onTimelineItemClick to
            // select that image.
            imageChronoView.tag = i.toString()
            imageChronoView.setOnClickListener { onTimelineItemClick(this, it) }

            container.addView(imageChronoView)
        }

        //update the timeline with first image from content
        val firstImage: ImageContent = images[0]
        // The first image is shown at once, before any observer fires.
        bindImage(firstImage, imageView)

        //disable the progress updates
        timelineViewModel.progressUpdatesEnabled().value = false
        //start the timeline
        timelineViewModel.startTimeline()

        //listen for image and progress updates, in place of those of this view's earlier bind
        timelineViewModel.currentImage().removeObservers(context as AppCompatActivity)
        timelineViewModel.updatedImage().removeObservers(context as AppCompatActivity)
        timelineViewModel.progress().removeObservers(context as AppCompatActivity)
        // Both currentImage observers end in showNextImage; updateImageUrl also runs for a null
        // image, passing a null URL.
        timelineViewModel.currentImage()
                .observe((context as AppCompatActivity), Observer { image -> bindImageOnChange(imageView, image) })
        timelineViewModel.updatedImage().observe((context as AppCompatActivity), Observer { updateImageContent(imageView, it) })
        timelineViewModel.currentImage().observe((context as AppCompatActivity), Observer { updateImageUrl(imageView, it) })
        timelineViewModel.progress().observe((context as AppCompatActivity), Observer { updateProgress(timelineProgress, it) })

        // A tap on the main image opens ImageGalleryDialogFragment with the whole gallery.
        imageView.setOnClickListener { openTimelineDialog(galleryContent, this, it) }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the other
     * pages stop at STARTED.
     */
    private class GalleryPagerAdapter(fm: FragmentManager,
                                      private val images: List<ImageContent>,
                                      private val themeFilters: List<Filter>?,
                                      private val isPortrait: Boolean,
                                      private val openCaption: Boolean,
                                      private val accentColor: String?,
                                      private val showCopyright: Boolean) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = images.size

        override fun getItem(position: Int): GalleryItemFragment {
            // Each fragment gets the full image list plus its own position.
            return GalleryItemFragment.newInstance(images, position, themeFilters, isPortrait, openCaption, accentColor, showCopyright)
        }
    }

    /**
     * These helpers hold no view reference, so callers pass the gallery or image view explicitly.
     */
    companion object {

        /**
         * Null content is ignored. A null URL is passed through to showNextImage.
         */
        private fun bindImage(content : ImageContent?, view: CrossfadeImageView){
            content?.let {
                view.showNextImage(it.galleryImage?.url)
            }
        }

        private fun updateProgress(bar: ProgressBar?, f: Float?){
            // A null progress value resets the bar to 0.
            bar?.apply { progress = f?.roundToInt() ?: 0 }
        }

        private fun openBeforeAfterDialog(galleryContent: GalleryContent, gallery: BerlinHistoryGalleryView, view: View) {
            BeforeAfterGalleryFragment.show(galleryContent,gallery.themeFilters,(gallery.context as AppCompatActivity).supportFragmentManager)
        }

        private fun openTimelineDialog(galleryContent: GalleryContent, gallery: BerlinHistoryGalleryView, view: View) {
            ImageGalleryDialogFragment.show(galleryContent,gallery.themeFilters,(gallery.context as AppCompatActivity).supportFragmentManager)
        }
        private fun onTimelineItemClick(gallery: BerlinHistoryGalleryView, view: View){
            // The tag set in showTimeline is turned back into the image index.
            gallery.timelineViewModel.selectImage(view.tag.toString().toInt())
        }

        private fun bindImageOnChange(view: CrossfadeImageView, content: ImageContent?){
            content?.apply {
                bindImage(this,view)
            }
        }

        private fun updateImageContent(view: CrossfadeImageView, content: ImageContent?){
            content?.apply {
                // Updated content is passed whole to openImage, not just its URL.
                view.openImage(this)
            }
        }

        private fun updateImageUrl(view: CrossfadeImageView?, content: ImageContent?){
            // Unlike bindImageOnChange, null content is not skipped here and becomes a null URL.
            view?.showNextImage(content?.galleryImage?.url)
        }

    }
}
