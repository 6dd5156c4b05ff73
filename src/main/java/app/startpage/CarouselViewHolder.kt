/*
 * Builds one carousel row from a StartPageContent. bind installs a CarouselAdapter on the
 * ViewPager2, sets the page-indicator controls, and sets a transformer that lays neighbouring
 * pages beside the centre one. bindPager registers a page-change callback that updates the
 * portrait caption and, for autoplay rows, reports the measured page width. filterColor is set
 * during bind, before the adapter and transformer read it, and is non-null only in card style.
 */
package app.startpage

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.viewpager2.widget.ViewPager2
import logging.Logger
import app.mapview.isCardStyle
import app.mapview.isTouchExplorationEnabled
import app.mapview.setBackgroundColorName
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageContent

class CarouselViewHolder(val view: View, layoutRes: Int) : BaseStartPageHolder(view, layoutRes) {
    private var filterColor: String? = null

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)
        Logger.log("Binding ContentCarouselViewHolder")

        // first() throws when content.blocks is empty, so a carousel row needs at least one block.
        val filterColorName = content.blocks.first().filterColorName
        filterColor = if (view.context.isCardStyle()) filterColorName else null

        val columnIndicator = itemView.findViewById<View>(R.id.columnIndicator)
        columnIndicator.contentDescription = columnIndicator.context.getString(R.string.carousel)

        val pager = itemView.findViewById<ViewPager2>(R.id.imageViewPager)
        pager.adapter = CarouselAdapter(
            content,
            this.filterColor
        ) { link, location -> interactionCallback.onLinkClick(link, location) }

        if (itemView.context.isTouchExplorationEnabled()) {
            attachAccessibilityListener(pager)
        }
        // The page count comes from the blocks of every holder in content, not from content.blocks
        // that the adapter shows.
        val carouselBlocks = content.holders.flatMap { it.blocks }
        val totalPages = carouselBlocks.size

        bindPagerControls(totalPages, itemView, this.filterColor)

        // Keeps three pages on each side laid out, so the side pages moved by the transformer are
        // already drawn.
        pager.offscreenPageLimit = 3

        applyPageTransform()
        bindPager(content, interactionCallback)
    }

    private fun bindPager(
        content: StartPageContent,
        interactionCallback: TemplateInteraction
    ) {
        val pager = itemView.findViewById<View>(R.id.imageViewPager) as ViewPager2
        registerPageChangeCallback(pager) { position ->
            val currentBlock = if (position in content.blocks.indices) content.blocks[position] else null
            val title = view.findViewById<TextView>(R.id.title_text_view_vertical)
            val subtitle = view.findViewById<TextView>(R.id.subtitle_text_view_for_vertical)

            currentBlock?.let {
                if (content.rowType == RowType.CAROUSEL_PORTRAIT) {
                    title.text = it.title
                    subtitle.text = it.subtitle
                    filterColor?.let(subtitle::setTextColorFromName)
                }
            }

            val carousel = itemView.findViewById<ViewPager2>(R.id.imageViewPager)

            if (content.autoplay)
                // Posted so the width is read after layout. carousel[0] is the pager's inner
                // RecyclerView.
                carousel.post {
                    interactionCallback.applyPageWidth(carousel, carousel[0].width)
                }
        }
    }

    private fun applyPageTransform() {
        val pageWidth = itemView.resources.getDimensionPixelOffset(R.dimen.width_pager_item)
        val pageMargin = itemView.resources.getDimensionPixelOffset(R.dimen.width_margin)
        val alpha = 76

        val pager = itemView.findViewById<ViewPager2>(R.id.imageViewPager)

        pager.setPageTransformer { page, position ->
            applyPageTransformFrame(pageWidth, pageMargin, this, alpha, page, position)
        }
    }

    private fun applyPageTransformFrame(
        pageWidth: Int,
        pageMargin: Int,
        holder: CarouselViewHolder,
        alpha: Int,
        page: View,
        position: Float
    ) {
        // With pageWidth 100 and pageMargin 10 the offset is 210, so the page at position 1 shifts
        // by -210 px in LTR.
        val nextItemVisibleOffset = pageWidth * 2 + pageMargin
        val pageTranslationX = -nextItemVisibleOffset * position

        // RTL flips the sign, so neighbours move in the mirrored direction.
        val isLayoutRtl = ViewCompat.getLayoutDirection(holder.itemView.findViewById(R.id.imageViewPager)) == ViewCompat.LAYOUT_DIRECTION_RTL

        if (isLayoutRtl)
            page.translationX = -pageTranslationX
        else
            page.translationX = pageTranslationX

        val minScale: Float = .9f
        // Height scales linearly from 1.0 at the centre to 0.9 at one page away. For example,
        // position 0.5 gives 0.95.
        val scaleFactor = (1 - Math.abs(position)) * 0.1f + minScale
        page.scaleY = scaleFactor

        val itemView = page.findViewById<View>(R.id.greyscale_overlay)
        // Only the page within half a page of the centre drops the overlay. Every other page gets
        // the translucent tint.
        val isCentralItem = position in -.5..0.5

        if (isCentralItem)
            itemView.visibility = View.INVISIBLE
        else {
            holder.filterColor?.let { itemView.setBackgroundColorName(it) }
            // 76 on the 0–255 scale, roughly 30% opaque.
            itemView.background.alpha = alpha
            itemView.visibility = View.VISIBLE
        }
    }
}
