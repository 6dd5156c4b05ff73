/*
 * Fills a start page block with a horizontal RecyclerView built from the content's blocks. bind
 * first runs the base holder's bind. It then builds a fresh SliderAdapter from the content and the
 * holder's themes. The adapter inflates one item view per block, and SliderItemHolder fills that
 * view's title, subtitle, image, colour strip and theme badge. Item clicks travel back through the
 * adapter's lambda to interactionCallback.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.mapview.dpToPx
import app.mapview.isCardStyle
import app.mapview.loadImageInto
import app.mapview.loadThumbnail
import app.mapview.setBackgroundColorFromName
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import logging.Logger

/**
 * Start page block that lists the content's blocks in a horizontal slider. Each item click is
 * passed on to interactionCallback.onLinkClick with the block's link and location.
 */
class MediathekSliderHolder(
    private val rootView: View,
    bodyLayoutRes: Int,
) : BaseStartPageHolder(rootView, bodyLayoutRes) {

    /**
     * Each call replaces the layout manager and the adapter, so rebinding the holder rebuilds the
     * slider from the new content rather than updating the old one.
     */
    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)

        with(itemView) {
            val moreLink = findViewById<View>(R.id.more)
            val recyclerView = findViewById<RecyclerView>(R.id.slider_items)
            // Gives the more link a spoken label for accessibility services.
            moreLink.contentDescription = context.getString(R.string.show_more)

            // Horizontal and not reversed, so item 0 sits at the start edge and the list scrolls
            // sideways.
            recyclerView.layoutManager =
                LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
            val adapter =
                SliderAdapter(content, themes) { link, location ->
                    interactionCallback.onLinkClick(link, location)
                }
            recyclerView.adapter = adapter
        }
    }

    private class SliderAdapter(
        private val content: StartPageContent,
        private val themes: List<Theme>,
        private val clickListener: (Link, LayerLinkLocation?) -> Unit,
    ) : RecyclerView.Adapter<SliderAdapter.SliderItemHolder>() {

        /**
         * Read once when the adapter is built; both the item count and binding index into this
         * same list.
         */
        private val blocks = content.blocks

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItemHolder {
            val sliderItem =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mediathek, parent, false)
            val viewHolder = SliderItemHolder(sliderItem)

            // Optional fixed item width from the content, given in dp
            content.itemWidth?.toInt()?.let { width ->
                val layoutParams = viewHolder.itemView.layoutParams
                // The width is cut to whole dp before conversion: an itemWidth of 150.8 becomes
                // 150 dp, then that many pixels for the screen density.
                layoutParams.width = width.toFloat().dpToPx()
                // Assigning the params back makes the view request a new layout with the new
                // width; changing the object alone would not.
                viewHolder.itemView.layoutParams = layoutParams
                Logger.i("Created MediaSliderItem with ${layoutParams.width}")
            }

            return viewHolder
        }

        override fun onBindViewHolder(holder: SliderItemHolder, position: Int) {
            // Passes the adapter's item count as sliderSize, and the content's showThemeIcon flag,
            // so every item of one slider uses the same badge setting.
            holder.bind(
                blocks[position],
                themes,
                clickListener,
                itemCount,
                content.showThemeIcon,
            )
        }

        override fun getItemCount(): Int {
            return blocks.size
        }

        class SliderItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(
                block: StartPageBlock,
                themes: List<Theme>,
                clickListener: (Link, LayerLinkLocation?) -> Unit,
                sliderSize: Int,
                showThemeIcon: Boolean,
            ) {
                Logger.i("Binding MediathekSlider Item: ${block.title}")

                val title = itemView.findViewById<TextView>(R.id.title)
                val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
                val image = itemView.findViewById<ImageView>(R.id.image)
                val badge = itemView.findViewById<ImageView>(R.id.badge)

                // The subtitle colour is taken only in card style; in other styles filterColor is
                // null and the subtitle keeps its current colour.
                val filterColor = when {
                    itemView.context.isCardStyle() -> { block.filterColorName }
                    else -> null
                }

                val imageTransition = itemView.findViewById<View>(R.id.image_transition)
                // Unlike the subtitle, the colour strip behind the image gets the block's filter
                // colour in every style.
                imageTransition.setBackgroundColorFromName(block.filterColorName)

                // An empty title hides the view; the else branch sets VISIBLE again because a
                // recycled holder may still be hidden from an earlier block.
                if (block.title.isEmpty()) {
                    title.visibility = View.GONE
                } else {
                    title.visibility = View.VISIBLE
                    title.text = block.title
                    Logger.i("Setting title to ${block.title}")
                }

                // Same hide-or-show rule as the title, for the same recycling reason.
                if (block.subtitle.isEmpty()) {
                    subtitle.visibility = View.GONE
                } else {
                    subtitle.visibility = View.VISIBLE
                    subtitle.text = block.subtitle

                    if (null != filterColor) {
                        subtitle.setTextColorFromName(filterColor)
                    }
                }

                // Set on every bind so a recycled view reports the block it now shows, not the one
                // it showed before.
                itemView.setOnClickListener {
                    clickListener(block.link, block.location)
                }

                Logger.i("Loading image ${block.thumbnail?.thumbnailImage?.url}")
                image.loadImageInto(
                    block.thumbnail?.thumbnailImage?.url,
                    R.attr.image_in_list_size,
                )

                // If no theme matches the link's themeId, or the theme has no icon, nothing is
                // loaded and the badge stays empty.
                if (showThemeIcon) {
                    // Clearing first keeps a recycled badge from showing the previous block's
                    // icon, both when this block has no match and while the new icon loads.
                    badge.setImageDrawable(null)
                    themes.firstOrNull { it.id == block.link.themeId }
                        ?.icon?.let { it.loadThumbnail(badge) }
                } else {
                    badge.visibility = View.GONE
                }

            }
        }
    }
}
