/*
 * Binds a single hero item showing only the first block of the first holder: its title, subtitle,
 * thumbnail and an optional theme icon. A click anywhere on the item forwards the block's link and
 * location to the callback.
 */
package app.startpage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.mapview.loadImage
import app.mapview.loadThemeIcon
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent

class StartPageSingleHolder(
    view: View,
    @LayoutRes bodyLayoutRes: Int
) : BaseStartPageHolder(view, bodyLayoutRes) {

    private fun onBlockClick(interactionCallback: TemplateInteraction, block: StartPageBlock, view: View) {
        interactionCallback.onLinkClick(block.link, block.location)
    }

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)
        // With no holder or no block, the method returns after the base binding and leaves the
        // hero views as they were.
        val holder = content.holders.getOrNull(0) ?: return
        val block = holder.blocks.getOrNull(0) ?: return

        val title: TextView = itemView.findViewById(R.id.heroTitle)
        val subtitle: TextView = itemView.findViewById(R.id.heroSubtitle)
        val image: ImageView = itemView.findViewById(R.id.heroImage)
        val theme: ImageView = itemView.findViewById(R.id.heroIcon)

        title.text = block.title
        subtitle.text = block.subtitle
        itemView.setOnClickListener { onBlockClick(interactionCallback, block, it) }
        val url = block.thumbnail?.thumbnailImage?.url
        image.loadImage(url = url, placeholderResId = R.attr.app_placeholder_land)

        // An icon is loaded only when a theme with the block's id has one. Otherwise this view is
        // left empty.
        val iconUrl = themes.firstOrNull { it.id == block.link.themeId }?.icon
        // Clearing first stops an icon from an earlier bind from staying when this block has none.
        theme.setImageDrawable(null)
        if (iconUrl != null) {
            iconUrl.loadThemeIcon(theme)
        }
    }

}
