/*
 * Fills a start page row made of several block cells, one block per entry of the content's
 * holders. bind runs the base binding first, then bindBlocks pairs cells and holders by index. For
 * a holder with several blocks, selectWeightedBlock makes a weighted random pick. That pick reads
 * and updates the collection returned by StartPageAdapter.getStartPageBlocks, so every row picking
 * through it steers away from links shown recently. The views list must be set before bind is
 * called.
 */
package app.startpage

import androidx.appcompat.content.res.AppCompatResources
import timber.log.Timber
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.mapview.PinIcons
import app.mapview.isCardStyle
import app.mapview.loadImage
import app.mapview.loadThemeIcon
import app.mapview.setGradientBackground
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.StartPageHolders
import kotlin.random.Random

/**
 * When themeLevel is true, the tour badge, pin, divider and theme icon are not looked up, so every
 * step touching them is skipped.
 */
class StartPageGroupHolder(
    view: View,
    @LayoutRes bodyLayoutRes: Int,
    private val themeLevel: Boolean,
) : BaseStartPageHolder(view, bodyLayoutRes) {

    /**
     * Holds one cell per holder, in holder order. Reading it before it is assigned throws.
     */
    lateinit var views: List<View>

    // Picks a block at random by weight, preferring blocks that were not picked recently
    private fun selectWeightedBlock(blocksList: List<StartPageBlock>): StartPageBlock {
        val usableBlocks = blocksList.filter { it.weight > 0 }
        val recentBlocks = StartPageAdapter.getStartPageBlocks()
        val filtered = usableBlocks.filter { candidate -> recentBlocks.none { it.link == candidate.link } }
        // When every usable block's link was picked recently, the recent collection is emptied and
        // the pick falls back to all usable blocks, starting a new round.
        if (filtered.isEmpty()) recentBlocks.clear()
        val selectFrom = if (filtered.isNotEmpty()) filtered else usableBlocks
        val totalWeight = selectFrom.sumOf { it.weight }
        val randomValue = Random.nextDouble(totalWeight)

        var current = 0.0
        // Each block gets a slice of 0..1 sized by its share of the weight. With weights 1 and 3,
        // the slices are 0..0.25 and 0.25..1.0, and a random value of 2.0 scales to 0.5 and lands
        // in the second. Slices share end points, so first() takes the earlier block on a
        // boundary.
        val ranges = selectFrom.map {
            val min = current
            current += it.weight / totalWeight
            val range = min .. current
            range to it
        }
        val matched = ranges.first { it.first.contains(randomValue / totalWeight) }
        // Recording the pick keeps its link out of later selections until the collection is
        // cleared.
        recentBlocks.add(matched.second)
        return matched.second
    }

    private fun bindBlocks(views: List<View>, content: List<StartPageHolders>, showThemeIcon: Boolean, interactionCallback: TemplateInteraction) {
        if (views.size != content.size) {
            Timber.w("views.size (${views.size}) != content.size (${content.size}). content is not shown")
            return
        }
        content.forEachIndexed { i, holder ->
            val block = holder.blocks.let { blocks ->
                if (blocks.size > 1 && blocks.sumOf { it.weight } > 0) {
                    selectWeightedBlock(blocks)
                } else {
                    blocks[0]
                }
            }
            val view = views[i]

            val tour = if (!themeLevel) view.findViewById<CardView>(R.id.cvTour) else null
            val tourText = if (!themeLevel) view.findViewById<TextView>(R.id.tvTourTitle) else null
            val pin = if (!themeLevel) view.findViewById<ImageView>(R.id.ivPin) else null
            val divider = if (!themeLevel) view.findViewById<View>(R.id.divider) else null
            val theme = if (!themeLevel) view.findViewById<ImageView>(R.id.ivThemeIcon) else null

            val title: TextView = view.findViewById(R.id.title)
            val subtitle: TextView = view.findViewById(R.id.subtitle)
            val payload = block.payload
            // The tour badge shows the payload as its text, only for links of type "tour" with a
            // non-empty payload.
            if (block.link.type == "tour" && !payload.isNullOrEmpty()) {
                tour?.visibility = View.VISIBLE
                tourText?.text = block.payload
            } else {
                tour?.visibility = View.GONE
            }
            if (block.showPin) {
                pin?.let {
                    it.visibility = View.VISIBLE
                    // The small pin is chosen from the filter's colour, and a null colour is
                    // passed on when the block has no filter.
                    val resId = PinIcons.getSmallPinResId(block.filter?.colour, view.context)
                    it.setImageDrawable(AppCompatResources.getDrawable(view.context, resId))
                }
            } else {
                pin?.visibility = View.GONE
            }

            // With neither title nor subtitle, the divider and top padding are hidden. Each branch
            // sets visibility both ways because the same cell may be bound again with other
            // content.
            if (block.title.isEmpty() && block.subtitle.isEmpty()) {
                divider?.visibility = View.GONE
                view.findViewById<View>(R.id.topPadding).visibility = View.GONE
            } else {
                divider?.visibility = View.VISIBLE
                view.findViewById<View>(R.id.topPadding).visibility = View.VISIBLE
                if (block.title.isEmpty()) {
                    title.visibility = View.GONE
                } else {
                    title.visibility = View.VISIBLE
                    title.text = block.title
                }
                if (block.subtitle.isEmpty()) {
                    subtitle.visibility = View.GONE
                } else {
                    subtitle.visibility = View.VISIBLE
                    subtitle.text = block.subtitle
                    // The subtitle is tinted by the filter colour name only in card style.
                    // Otherwise its colour is left as it was.
                    val color = block.filterColorName.takeIf { view.context.isCardStyle() }
                    color?.let { subtitle.setTextColorFromName(color) }
                }
                divider?.let {
                    it.setGradientBackground(colorList = intArrayOf(
                        ContextCompat.getColor(view.context, R.color.startpage_gradient_start),
                        ContextCompat.getColor(view.context, R.color.startpage_gradient_end),
                    ))
                }
            }

            view.setOnClickListener { onBlockClick(interactionCallback, block, it) }
            val image: ImageView = view.findViewById(R.id.image)
            image.loadImage(url = block.thumbnail?.thumbnailImage?.url, placeholderResId = R.attr.app_placeholder_land)

            // The icon starts invisible, so it keeps its space. It is shown only when
            // showThemeIcon is set and a theme matching the link's themeId supplies an icon URL.
            theme?.visibility = View.INVISIBLE
            if (showThemeIcon && theme != null) {
                val iconUrl = themes.firstOrNull { it.id == block.link.themeId }?.icon
                if (iconUrl != null) {
                    iconUrl.loadThemeIcon(theme)
                    theme.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onBlockClick(interactionCallback: TemplateInteraction, block: StartPageBlock, view: View) {
        interactionCallback.onLinkClick(block.link, block.location)
    }

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)
        bindBlocks(views, content.holders, content.showThemeIcon, interactionCallback)
    }

}
