/*
 * Binds a start-page row that shows one block: a title, an optional subtitle and a thumbnail. A
 * tap anywhere on the row is forwarded as a link click.
 */
package app.startpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent

import app.mapview.loadImageInto

class StartPageBlockViewHolder(view: View, bodyLayoutRes: Int) : BaseStartPageHolder(view, bodyLayoutRes) {

    private fun onBlockClicked(
        callback: TemplateInteraction,
        block: StartPageBlock,
        view: View
    ) {
        callback.onLinkClick(block.link, block.location)
    }

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)

        // Only the first block of the first holder is used. The content must contain at least one
        // holder with one block of type StartPageBlock, or this line throws.
        val block: StartPageBlock = content.holders.get(0).blocks.get(0) as StartPageBlock

        val title = itemView.findViewById<TextView>(R.id.textView_block_title)
        val subtitle = itemView.findViewById<TextView>(R.id.textView_block_subtitle)
        val imageView = itemView.findViewById<ImageView>(R.id.imageview_block)

        title.text = block.title

        // The subtitle is shown only when the block has one, and hidden otherwise.
        if (block.subtitle.isNotEmpty()) {
            subtitle.visibility = View.VISIBLE
            subtitle.text = block.subtitle
        } else {
            subtitle.visibility = View.GONE
        }

        // The tap passes the block's link and location to the interaction callback, and the
        // clicked view is not used.
        itemView.setOnClickListener { view -> onBlockClicked(interactionCallback, block, view) }

        // A missing thumbnail or image gives a null URL through the safe calls, and
        // R.attr.default_color is passed along with it.
        imageView.loadImageInto(block.thumbnail?.thumbnailImage?.url, R.attr.default_color)
    }
}
