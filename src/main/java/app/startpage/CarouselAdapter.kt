/*
 * Binds the slides of one start-page carousel. Each slide is inflated from one item layout, and
 * bind fills it from the StartPageBlock at the same position. For landscape rows, bind shows or
 * hides the caption views depending on whether the block's text is empty. A tap forwards the
 * block's link and location to the listener supplied by the caller.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mapview.loadImageInto
import app.mapview.setBackgroundColorFromName
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent

class CarouselAdapter(
    content: StartPageContent,
    private val accentColor: String?,
    private val clickListener: (Link, LayerLinkLocation?) -> Unit
) : RecyclerView.Adapter<CarouselAdapter.CarouselItemViewHolder>() {
    /**
     * Read once at construction, so a later change to content does not reach this adapter.
     */
    private val rowType = content.rowType
    private val blocks = content.blocks

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CarouselItemViewHolder = CarouselItemViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_carousel_item,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: CarouselItemViewHolder, position: Int) {
        // The rowType and accent colour are shared by every slide. Only the block varies by
        // position.
        holder.bind(blocks[position], rowType, accentColor, clickListener)
    }

    override fun getItemCount(): Int = blocks.size

    class CarouselItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            block: StartPageBlock,
            rowType: RowType,
            accentColor: String?,
            clickListener: (Link, LayerLinkLocation?) -> Unit
        ) {
            // Despite its name, this TextView shows block.title, and `title` below shows
            // block.subtitle.
            val image = itemView.findViewById<TextView>(R.id.teaser_title_portrait)
            val title = itemView.findViewById<TextView>(R.id.teaser_title_landscape)
            val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)
            val filtColorContainer = itemView.findViewById<View>(R.id.teaser_title_landscape_container)

            // Applied for every row type, before the landscape-only branch.
            filtColorContainer.setBackgroundColorFromName(block.filterColorName)

            // In portrait rows this adapter shows no subtitle text, and the portrait title view
            // keeps whatever visibility the layout gives it.
            if (rowType == RowType.CAROUSEL_LANDSCAPE) {
                // An empty title hides both the text and its gradient. Both are set back to
                // VISIBLE in the else branch, because holders are recycled and may still carry
                // GONE from an earlier block.
                if (block.title.isEmpty()) {
                    image.visibility = View.GONE
                    itemView.findViewById<View>(R.id.gradient).visibility = View.GONE
                } else {
                    image.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.gradient).visibility = View.VISIBLE
                    image.text = block.title
                }

                // it is very strange that title and subtitle are swapped
                if (block.subtitle.isEmpty()) {
                    title.visibility = View.GONE
                } else {
                    // With no accent colour the text keeps the colour it already has.
                    accentColor?.let(title::setTextColorFromName)
                    title.text = block.subtitle
                    title.visibility = View.VISIBLE
                }
            } else {
                title.visibility = View.GONE
            }

            // The listener is set again on every bind, so a recycled view always reports its
            // current block.
            itemView.setOnClickListener { view -> onItemClick(clickListener, block, view) }
            // A block with no thumbnail passes a null url, and the placeholder attribute is
            // supplied for that case.
            thumbnail.loadImageInto(
                block.thumbnail?.thumbnailImage?.url,
                R.attr.rectangular_placeholder
            )
        }


        private fun onItemClick(
            clickListener: (Link, LayerLinkLocation?) -> Unit,
            block: StartPageBlock,
            view: View
        ) {
            clickListener(block.link, block.location)
        }
    }
}
