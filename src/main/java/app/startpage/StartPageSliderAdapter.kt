/*
 * Feeds the start page slider with one page per block of the given content, using an item layout
 * chosen by the theme. onBindViewHolder gives each holder its block plus the shared theme list,
 * click listener, slide count and icon flag. The holder then fills in the title, subtitle, image,
 * gradient and optional theme icon. Clicking a page passes the block's link and location to the
 * listener.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.mapview.dpToPx
import app.mapview.isCardStyle
import app.mapview.isCompactMode
import app.mapview.loadIcon
import app.mapview.loadImage
import app.mapview.resolveAttrResourceId
import app.mapview.setGradientBackground
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.R

class StartPageSliderAdapter(
    private val content: StartPageContent,
    private val themes: List<Theme>,
    private val clickListener: (Link, LayerLinkLocation?) -> Unit
) : RecyclerView.Adapter<StartPageSliderAdapter.SliderItemHolder>() {

    /**
     * The block list is read once when the adapter is built, and both getItemCount and position
     * lookups use it.
     */
    private val blocks = content.blocks

    override fun onBindViewHolder(holder: SliderItemHolder, position: Int) {
        val block = blocks[position]
        // The slide count lets the holder drop the bottom text margin in compact mode when there
        // is only one slide.
        val slidesCount = itemCount
        holder.bind(block, themes, clickListener, slidesCount, content.showThemeIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A theme attribute supplies the item layout, so each theme picks its own slide layout;
        // there is a single view type.
        val layoutId = parent.context.resolveAttrResourceId(R.attr.startPageSliderItemLayout)
        val view = inflater.inflate(layoutId, parent, false)
        return SliderItemHolder(view)
    }

    override fun getItemCount(): Int {
        return blocks.size
    }

    class SliderItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            block: StartPageBlock,
            themes: List<Theme>,
            clickListener: (Link, LayerLinkLocation?) -> Unit,
            slidesCount: Int,
            showThemeIcon: Boolean
        ) {
            // The block's filterColorName is kept only in card style; otherwise backgroundColor is
            // null and the subtitle keeps its layout colour.
            val backgroundColor = block.filterColorName.takeIf {
                itemView.context.isCardStyle()
            }

            val titleView = itemView.findViewById<TextView>(R.id.sliderTitle)
            val subtitleView = itemView.findViewById<TextView>(R.id.sliderSubtitle)
            val imageView = itemView.findViewById<ImageView>(R.id.sliderItemImage)
            val iconView = itemView.findViewById<ImageView>(R.id.sliderItemIcon)

            if (block.title.isEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = block.title
            }

            if (block.subtitle.isNotEmpty()) {
                subtitleView.text = block.subtitle

                if (backgroundColor != null) {
                    subtitleView.setTextColorFromName(backgroundColor)
                }

                if (itemView.context.isCompactMode()) {
                    val textContainer = itemView.findViewById<ConstraintLayout>(R.id.textContainer)
                    val params = textContainer.layoutParams as ConstraintLayout.LayoutParams
                    // A single slide gets no bottom margin. With two or more slides, the margin is
                    // 25 dp converted to pixels.
                    params.bottomMargin =  if (slidesCount == 1) {0 } else 25f.dpToPx()
                }
            } else {
                // Clearing the text stops a recycled holder from showing the previous block's
                // subtitle.
                subtitleView.text = ""
            }

            itemView.setOnClickListener {
                clickListener(block.link, block.location)
            }

            // A missing thumbnail or image gives a null URL, which is passed to loadImage together
            // with the placeholder attribute.
            val imageUrl = block.thumbnail?.thumbnailImage?.url
            imageView.loadImage(imageUrl, R.attr.imagePlaceholder)

            val gradientView = itemView.findViewById<View>(R.id.gradientOverlay)
            // Every slide gets the same red-to-orange gradient, whatever the block's colour.
            gradientView.setGradientBackground(
                intArrayOf(
                    ContextCompat.getColor(itemView.context, R.color.red),
                    ContextCompat.getColor(itemView.context, R.color.orange)
                )
            )

            if (showThemeIcon) {
                // Uses the first theme whose id matches the link's themeId. With no match, nothing
                // is loaded and the view stays visible but empty.
                val icon = themes.firstOrNull { it.id == block.link.themeId }?.icon
                // Clearing the image first stops a recycled view from keeping the last block's
                // icon. The ?. calls skip layouts that have no sliderItemIcon.
                iconView?.setImageDrawable(null)
                iconView?.let { icon?.loadIcon(it) }
            } else {
                iconView?.visibility = View.GONE
            }

        }
    }
}
