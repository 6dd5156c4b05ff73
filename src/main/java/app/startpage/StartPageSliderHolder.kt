package app.startpage

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.mapview.isCardStyle
import app.mapview.isTouchExplorationEnabled
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent
import logging.Logger
import com.draritec.berlinhistory.R

class StartPageSliderHolder(
    view: View,
    bodyLayoutRes: Int,
) : BaseStartPageHolder(view, bodyLayoutRes) {

    /**
     * The same view as itemView.
     */
    private val rootView: View = view

    // Positions of the slider dots, one entry per slide
    private lateinit var dotsPositions: FloatArray

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)

        // Logs the title of the first block of the first holder, when there is one.
        Logger.helper.log("Binding Content Slider: ${content.holders.firstOrNull()?.blocks?.firstOrNull()?.title}")

        val sliderRoot = itemView
        val viewPager = sliderRoot.findViewById<ViewPager2>(R.id.imageViewPager)
        val largeContentContainer = sliderRoot.findViewById<ViewGroup>(R.id.slideTrackContainer)

        largeContentContainer.contentDescription = largeContentContainer.context.getString(R.string.slider_of)

        viewPager.adapter = StartPageSliderAdapter(
            content,
            themes,
            clickListener = { link, location ->
                // handle click
                interactionCallback.onLinkClick(link, location)
            }
        )

        // Handle TalkBack swipe only for TalkBack
        if (itemView.context.isTouchExplorationEnabled()) {
            attachAccessibilityListener(viewPager)
        }

        // Retrieve total number of slide pages
        val pageCount = mutableListOf<StartPageBlock>().apply {
            // Pages are counted across all holders. For example, holders with 2 and 3 blocks give
            // 5 pages.
            content.holders.forEach { holder -> addAll(holder.blocks) }
        }.size

        // Set up the slider dots
        val backgroundColor = if (rootView.context.isCardStyle()) {
            // The last block's color is used
            content.blocks.lastOrNull()?.filterColorName
        } else {
            null
        }

        bindPagerControls(pageCount, sliderRoot, backgroundColor)

        if (content.autoplay) {
            // Posting waits until after layout, so largeContentContainer.width holds a measured
            // value instead of 0.
            viewPager.post {
                interactionCallback.applyPageWidth(viewPager, largeContentContainer.width)
            }
        }

        // Retrieve all content blocks from holders
        val blocks = mutableListOf<StartPageBlock>().apply {
            content.holders.forEach { holder -> addAll(holder.blocks) }
        }

        // One zeroed position per block across all holders, matching pageCount. The array is
        // recreated on every bind.
        dotsPositions = FloatArray(blocks.size) { 0f }

        registerPageChangeCallback(viewPager, {
            updateDotsPosition(itemView, it, dotsPositions, 105)
        })

    }
}
