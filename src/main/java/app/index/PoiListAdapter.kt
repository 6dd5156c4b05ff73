/*
 * Builds one list with a header row first, then an optional section row, then sub-category rows,
 * then POI rows, then an optional footer row. An adapter position is turned into a data position
 * by removing the section row. Data positions 1 to subCategories.size are categories, and the rest
 * are POIs offset by subCategories.size + 1. The section row exists only while sortOrder is
 * PROXIMITY and no GPS location is known. updateContent replaces the data and the GPS flag
 * together and redraws everything, and showFooter appends the footer.
 */
package app.index

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.ButtonItemBinding
import app.databinding.TextImageItemBinding
import app.mapview.isAttrEqualToDefault
import app.mapview.isTransparentNav
import app.mapview.loadImageInto
import app.mapview.parseHtml
import app.mapview.postEllipsisCheck
import app.mapview.setBackgroundColorFromName
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.POI

class PoiListAdapter(
    private var categoryId: Int,
    private var poiContents: List<POI>,
    private var subCategories: List<Category>,
    private val title: String,
    private val subtitle: String,
    private val link: Link?,
    private val sortOrder: CategorySortOrder,
    private val poiClickListener: (contents: POI) -> Unit,
    private val categoryClickListener: (contents: Category) -> Unit,
    private val linkClickListener: (link: Link) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only updateContent sets this, so it stays false until then, and a PROXIMITY list shows the
     * section row until then.
     */
    private var gpsAvailable: Boolean = false
    /**
     * Only showFooter sets this; nothing in this class clears it again.
     */
    private var footerShown = false

    /**
     * Example: with 2 categories, 3 POIs, proximity sorting without GPS and the footer shown, the
     * count is 3 + 2 + 1 + 1 + 1 = 8.
     */
    override fun getItemCount(): Int {
        var count = poiContents.size + subCategories.size + 1 /* header row */
        if (isProximitySorted()) {
            count++   /* section row */
        }
        if (footerShown) {
            count++
        }
        return count
    }

    companion object {
        private const val CATEGORY_ROW_TYPE = 1
        private const val POI_POINT_ROW_TYPE = 2
        private const val HEADER_ROW_TYPE = 3
        private const val FOOTER_ROW_TYPE = 5
        private const val SECTION_ROW_TYPE = 4
    }

    /**
     * index is already a data position, so the header and the categories are subtracted; with 2
     * categories, data position 4 gives poiContents[1].
     */
    private fun onPoiClick(index: Int, view: View) {
        poiClickListener(poiContents[index - subCategories.size - 1])
    }

    /**
     * Data position 1, the first row after the header, gives subCategories[0].
     */
    private fun onCategoryClick(index: Int, view: View) {
        categoryClickListener(subCategories[index - 1])
    }

    /**
     * Takes a data position in which the header is 0; with no sub-categories, every content row is
     * a POI.
     */
    private fun contentViewType(position: Int): Int =
            when {
                subCategories.isEmpty() -> POI_POINT_ROW_TYPE
                position < subCategories.size + 1 -> CATEGORY_ROW_TYPE
                else -> POI_POINT_ROW_TYPE
            }

    /**
     * Example of proximity sorting without GPS and one category: position 2 becomes data position
     * 1, a category, and position 3 becomes data position 2, a POI.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> HEADER_ROW_TYPE
            position == 1 -> if(isProximitySorted()) SECTION_ROW_TYPE else contentViewType(position)
            // The last position is the footer only after showFooter has run; until then it is an
            // ordinary content row and is classified like the others.
            position == itemCount - 1 -> {
                if(footerShown) {
                    FOOTER_ROW_TYPE
                } else if (isProximitySorted()) {
                    contentViewType(toDataPosition(position))
                } else contentViewType(position)
            }

            else -> if(isProximitySorted()) contentViewType(toDataPosition(position)) else contentViewType(position)
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // POI_POINT_ROW_TYPE has no branch of its own and falls through to the else branch.
        return when (viewType) {
            HEADER_ROW_TYPE -> {
                val binding = ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return LinkViewHolder(binding)
            }

            CATEGORY_ROW_TYPE -> {
                val binding = TextImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return CategoryViewHolder(binding)
            }

            SECTION_ROW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.index_recycler_view_section_header, parent, false)
                return SectionViewHolder(view)
            }
            FOOTER_ROW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.index_recycler_view_footer, parent, false)
                return FooterViewHolder(view)
            }
            else -> {
                val binding = TextImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PoiViewHolder(binding)
            }
        }
    }

    // The section row is shown when sorting by proximity without a GPS location
    private fun isProximitySorted() =
            !gpsAvailable && sortOrder == CategorySortOrder.PROXIMITY

    /**
     * Example: position 3 becomes 2 while the section row is shown and stays 3 otherwise.
     */
    private fun toDataPosition(position: Int) =
            position - if (isProximitySorted()) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, _position: Int/*global position*/) {
        // The section row is a static layout with nothing to bind.
        if(_position == 1 && isProximitySorted()) {
            return
        }
        val position = toDataPosition(_position) /*subtract the section row if shown*/
        when (holder) {
            is LinkViewHolder -> holder.bind(title, subtitle, link, linkClickListener)
            is PoiViewHolder -> {
                holder.bind(
                        poiContents[position - subCategories.size - 1]
                )
                // The click handler uses the data position, so onPoiClick does not subtract the
                // section row a second time.
                holder.itemView.setOnClickListener { onPoiClick(position, it) }
            }
            is CategoryViewHolder -> {
                holder.bind(
                        subCategories[position - 1]
                )
                holder.itemView.setOnClickListener { onCategoryClick(position, it) }
            }
            is FooterViewHolder -> {
                // no op
            }
            else -> {
                // no op
            }
        }
    }

    fun getCategoryId() = categoryId

    fun updateContent(poiContentMap: Pair<List<POI>, List<Category>>, isGpsLocationAvailable: Boolean) {
            // POIs are ordered ascending by their pin position within this category, and sortedBy
            // is stable, so equal pins keep the order they arrived in; categories keep the order
            // they are given.
            poiContents = poiContentMap.first.sortedBy { it.getPinPosition(getCategoryId()) }
        subCategories = poiContentMap.second
        this.gpsAvailable = isGpsLocationAvailable
        // The whole list is redrawn because the POI count, the category count and the presence of
        // the section row may all change.
        notifyDataSetChanged()
    }

    fun showFooter() {
        footerShown = true
        // footerShown is already true here, so itemCount includes the footer and itemCount - 1 is
        // the footer's position.
        notifyItemInserted(itemCount - 1)
    }

    class LinkViewHolder(private val binding: ButtonItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
                title: String,
                subtitle: String,
                link: Link?,
                linkClickListener: (link: Link) -> Unit,
        ) {
            binding.subtitle.text = title
            binding.title.text = subtitle.parseHtml()
            binding.button.apply {
                // The button is hidden when there is no link, yet a click listener is still
                // attached; onLinkClick ignores a null link.
                visibility = if (link != null) View.VISIBLE else View.GONE

                setOnClickListener { onLinkClick(link, linkClickListener, it) }

            }
        }

        private fun onLinkClick(link: Link?, linkClickListener: (link: Link) -> Unit, view: View) {
            if (link != null) {
                linkClickListener(link)
            }
        }
    }

    class PoiViewHolder(
            private val binding: TextImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(poi: POI) {

            binding.indexItemTitle.text = poi.title?.parseHtml()

            // The title takes its colour from the POI's filter colour name only when the context
            // reports transparent navigation.
            if (itemView.context.isTransparentNav()) {
                binding.indexItemTitle.setTextColorFromName(poi.getFilterColorName(false))
            }

            binding.indexItemTitle.post { bindSubtitle(binding, poi) }

            // The colour strip is made visible only when isAttrEqualToDefault holds for
            // shouldShowPoiDivider.
            if (itemView.context.isAttrEqualToDefault(R.attr.shouldShowPoiDivider)) {
                binding.indexItemFilterIndicatorColor.visibility = View.VISIBLE
                binding.indexItemFilterIndicatorColor.setBackgroundColorFromName(poi.getFilterColorName(false))
            }

            binding.indexItemIcon.loadImageInto(poi.thumbnail?.thumbnailImage?.url, R.attr.placeholder_section)
        }

        private fun bindSubtitle(
                binding: TextImageItemBinding,
                poi: POI
        ) {
            // Same line budget as category rows: 3 subtitle lines after a title of zero or one
            // line, and 2 otherwise.
            binding.indexItemSubtitle.maxLines = if (binding.indexItemTitle.lineCount < 2) 3 else 2
            binding.indexItemSubtitle.text = poi.description.parseHtml()
            binding.indexItemSubtitle.postEllipsisCheck()
        }
    }

    class CategoryViewHolder(
            private val binding: TextImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This is read at construction, before any bind changes the colour, so it holds the
         * layout's own colours; it is used to reset a reused row whose category has no colour.
         */
        private val defaultTitleColors = binding.indexItemTitle.textColors

        fun bind(category: Category) {

            binding.indexItemTitle.text = category.title.parseHtml()
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            // A null colour restores the title's own text colour.
            category.colour?.let { binding.indexItemTitle.setTextColor(Color.parseColor(it)) }
                ?: binding.indexItemTitle.setTextColor(defaultTitleColors)

            // Posted so that the subtitle's line limit can use the title's line count after
            // layout.
            binding.indexItemTitle.post { bindSubtitle(binding, category) }

            if (itemView.context.isAttrEqualToDefault(R.attr.shouldShowPoiDivider)) {
                binding.indexItemFilterIndicatorColor.visibility = View.VISIBLE
                binding.indexItemFilterIndicatorColor.setBackgroundColorFromName(category.filterColorName.orEmpty())
            }

            binding.indexItemIcon.loadImageInto(category.thumbnail?.thumbnailImage?.url, R.attr.placeholder_section)
        }

        private fun bindSubtitle(
                binding: TextImageItemBinding,
                category: Category
        ) {
            binding.indexItemSubtitle.maxLines = if (binding.indexItemTitle.lineCount < 2) 3 else 2
            binding.indexItemSubtitle.text = category.description.parseHtml()
            binding.indexItemSubtitle.postEllipsisCheck()
        }
    }

    /**
     * The section and footer rows are fixed layouts that onBindViewHolder leaves unchanged.
     */
    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
