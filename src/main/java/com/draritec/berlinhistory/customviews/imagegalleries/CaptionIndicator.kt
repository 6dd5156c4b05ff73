package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.ImageContent
import app.databinding.ItemThumbBinding
import app.mapview.PinIcons
import app.mapview.buildSpannableTitle
import app.mapview.getDrawableAttr
import app.mapview.isNightMode
import app.mapview.trimTrailingWhitespace

/**
 * This View is integrated into
 * [androidx.viewpager.widget.ViewPager] components where it will display
 * the caption text of items.
 */
class CaptionIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), OnPageChangeListener {
    /**
     * Set to true on the first handled page selection, so the provider's default visibility is
     * applied only once and later pages keep the user's choice.
     */
    var captionVisibilitySet = false
    /**
     * Remembered caption visibility (VISIBLE or GONE) that updateCaptionVisibility applies to each
     * new page; the toggle click and showMetadataDescription update it.
     */
    var lastVisibilitySetting = View.GONE
    private val binding = ItemThumbBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Content of the currently selected page; null until a page is selected or when the provider
     * returns null, in which case the date line and the metadata description are skipped.
     */
    private var content: ImageContent? = null
    var captionProvider: CaptionProvider? = null

    /**
     * The ViewPager that this CaptionIndicator listens to for page change events.
     * Setting it adds this indicator as [OnPageChangeListener] on the pager.
     */
    var viewPager: ViewPager? = null
        set(value) {
            field = value
            // Only adds the listener; setting null leaves any earlier pager still calling this
            // view.
            value?.addOnPageChangeListener(this)
        }

    /**
     * Applies the remembered visibility to the caption, sets the toggle icon's description to
     * match, and installs the toggle click handler, replacing any earlier one each time a page is
     * bound.
     */
    private fun updateCaptionVisibility() {
        binding.titleText.visibility = lastVisibilitySetting
        // When the caption is hidden, the icon drawable is left as it was, which is the down arrow
        // if the user collapsed it via the click handler.
        if (lastVisibilitySetting == View.VISIBLE) {
            binding.rightIcon.setImageDrawable(
                context.getDrawableAttr(R.attr.ic_floating_arrow_up)
            )
        }
        binding.rightIcon.contentDescription = context.getString(when (lastVisibilitySetting) {
            View.VISIBLE -> R.string.activity_gallery_accessibility_hide_caption
            else -> R.string.activity_gallery_accessibility_show_caption
        })
        binding.rightIcon.visibility = View.VISIBLE
        binding.rightIcon.setOnClickListener {
            // The toggle decides from the title's actual visibility, not from
            // lastVisibilitySetting, then writes the new state back so later pages follow it.
            when (binding.titleText.visibility) {
                View.VISIBLE -> {
                    // hide caption text
                    binding.titleText.visibility = View.GONE
                    binding.rightIcon.setImageDrawable(
                        context.getDrawableAttr(R.attr.ic_floating_arrow_down)
                    )
                    binding.rightIcon.contentDescription = context
                        .getString(R.string.activity_gallery_accessibility_show_caption)
                    // Moves accessibility focus to the toggle, since the caption it was reading
                    // has just disappeared.
                    binding.rightIcon.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    // With the caption gone, the subtitle row and both icons take the
                    // rounded-bottom-corner card background; the show branch clears these
                    // backgrounds again.
                    binding.subtitleText.background = ContextCompat.getDrawable(
                        context, R.drawable.rounded_bottom_corner_card
                    )
                    binding.rightIcon.background = ContextCompat.getDrawable(
                        context, R.drawable.rounded_bottom_corner_card
                    )
                    binding.leftIcon.background = ContextCompat.getDrawable(
                        context, R.drawable.rounded_bottom_corner_card
                    )
                    lastVisibilitySetting = View.GONE
                }
                else -> {
                    // show caption text
                    binding.titleText.visibility = View.VISIBLE
                    binding.titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    binding.rightIcon.setImageDrawable(
                        context.getDrawableAttr(R.attr.ic_floating_arrow_up)
                    )
                    binding.rightIcon.contentDescription = context
                        .getString(R.string.activity_gallery_accessibility_hide_caption)
                    binding.subtitleText.background = null
                    binding.rightIcon.background = null
                    binding.leftIcon.background = null
                    lastVisibilitySetting = View.VISIBLE
                }
            }
        }
    }

    /**
     * Used when the provider supplies its own caption HTML; the caption text is the same for every
     * page, only its visibility is reapplied.
     */
    private fun showCaptionText() {
        val html = captionProvider?.getCaptionHtml()
        binding.titleText.text = Html.fromHtml(html).trimTrailingWhitespace()
        updateCaptionVisibility()

        // Checked after updateCaptionVisibility because the background depends on the visibility
        // it just applied.
        if (binding.titleText.visibility == View.VISIBLE) {
            binding.subtitleText.background = ColorDrawable(
                context.resources.getColor(R.color.photo_caption_background, null)
            )
        } else {
            binding.subtitleText.background = null
        }
    }

    /**
     * Fallback when the provider has no caption text: shows the page's own metadata description,
     * and hides the caption section entirely when that description is blank.
     */
    private fun showMetadataDescription() {
        val content = content ?: return
        binding.titleText.text = Html.fromHtml(content.metadata.description).trimTrailingWhitespace()
        if (content.metadata.description.isNotBlank()) {
            updateCaptionVisibility()
            if (binding.titleText.visibility == View.VISIBLE) {
                binding.subtitleText.background = null
            }
        } else {
            // Completely hide caption section and collapse the toggle button
            if (binding.titleText.visibility == View.VISIBLE) {
                // Remembers that the caption was shown, so a later page with a description shows
                // it again; for example, caption shown, then a blank page hides it, then the next
                // page with text shows it once more.
                lastVisibilitySetting = View.VISIBLE
            }
            binding.titleText.visibility = View.GONE
            binding.rightIcon.visibility = View.GONE
            binding.subtitleText.background = context?.getDrawable(R.drawable.rounded_bottom_corner_card)
        }
    }

    private fun bindDateAuthorLine() {
        val content = content ?: return

        // Prefer the formatted date string, else the first four characters of the raw date
        val date = when(content.dateString.isNullOrEmpty()) {
            // take(4) keeps at most the first four characters of the raw date; a null raw date
            // leaves the date null and the icon hidden.
            false -> content.dateString
            else -> content.date?.take(4)
        }

        // The date gets its own text size only when there is one; otherwise 0 is passed.
        binding.subtitleText.text = listOf(
            date,
            content.metadata.author,
            content.metadata.copyright

        )
            .buildSpannableTitle(
                " | ",
                binding.subtitleText.resources
                    .getInteger(R.integer.clickable_caption_text_color)
                    .takeIf { !date.isNullOrEmpty() } ?: 0
            )
            .trimTrailingWhitespace()
        // Lets clickable spans in the subtitle react to taps.
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()

        if (date.isNullOrEmpty()) {
            binding.leftIcon.visibility = View.GONE
            // Without a date or icon, a leading tab indents the subtitle text.
            binding.subtitleText.text = String.format("\t%s", binding.subtitleText.text)
        } else {
            binding.leftIcon.visibility = View.VISIBLE
            binding.leftIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context, when (context.isNightMode()) {
                        // In night mode the pin is coloured by the filter matching this content
                        // and the provider's current filters; otherwise a transparent marker is
                        // shown.
                        true -> PinIcons.getSmallPinResId(
                            content.getFilterColorName(captionProvider?.getFilters()),
                            context
                        )
                        else -> R.drawable.small_transparent_marker
                    }
                )
            )

        }
    }

    /**
     * Scrolling and scroll-state changes are ignored; only a completed page selection rebinds the
     * view.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
    override fun onPageScrollStateChanged(state: Int) = Unit
    /**
     * Rebinds everything for the new page: fetch content, apply the one-time default visibility,
     * fill the date line, then show either the provider caption or the metadata description.
     */
    override fun onPageSelected(position: Int) {
        val captionProvider = captionProvider ?: return
        content = captionProvider.getImageContent(position)
        if (!captionVisibilitySet) {
            lastVisibilitySetting = if (captionProvider.isCaptionVisibleByDefault()) View.VISIBLE else View.GONE
            captionVisibilitySet = true
        }
        bindDateAuthorLine()
        if (captionProvider.hasCaptionText()) {
            showCaptionText()
        } else {
            showMetadataDescription()
        }
    }

    /**
     * Provides the caption information shown by [CaptionIndicator].
     */
    interface CaptionProvider {
        /**
         * @return the caption text as HTML
         */
        fun getCaptionHtml(): String
        /**
         * Returns the visibility of the caption text by default.
         */
        fun isCaptionVisibleByDefault(): Boolean
        /**
         * @return the image content at the given position
         */
        fun getImageContent(pos: Int): ImageContent?

        /**
         * @return the filters currently applied
         */
        fun getFilters(): List<Filter>?

        /**
         * @return whether there is any caption text for this provider or not.
         */
        fun hasCaptionText(): Boolean
    }
}
