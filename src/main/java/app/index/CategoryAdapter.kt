/*
 * Lists categories under a header row and, once enabled, a spacer footer row. The three row kinds
 * are told apart by view type numbers 1, 2 and 3, which getItemViewType assigns and
 * onCreateViewHolder turns into holders. Category rows are offset by one for the header, both when
 * binding and when a tap is passed to clickListener. Each category row colours its title and fits
 * its HTML description after the title has been laid out.
 */
package app.index

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ButtonItemBinding
import app.databinding.TextImageItemBinding
import app.mapview.loadImageInto
import app.mapview.parseHtml
import app.mapview.postEllipsisCheck
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Category

internal class CategoryAdapter(private val categories: List<Category>?,
                               private val title: String,
                               private val subtitle: String,
                               private val clickListener: (Category) -> Unit):
        RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    companion object{
        /**
         * The click handler built in onBindViewHolder keeps the adapter position of that bind. The
         * minus one skips the header, so position 1 maps to the first category.
         */
        private fun onItemClick(adapter: CategoryAdapter, position : Int, view: View){
            adapter.clickListener(adapter.categories!!.get(position - 1))
        }
    }

    /**
     * The footer stays off until enableFooter runs. It then adds one last row, and
     * notifyItemInserted with the new last index lets the list animate only that row.
     */
    private var footerVisible : Boolean = false
    fun enableFooter(){
        footerVisible = true
        notifyItemInserted(getItemCount() - 1)
    }
    override fun getItemCount(): Int {
        // Header plus categories plus the optional footer. With 3 categories and the footer on
        // this is 5: position 0 is the header, 1 to 3 are categories and 4 is the spacer.
        return 1 + (categories?.size ?: 0) + if (footerVisible) 1 else 0

    }
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else
            if (position == getItemCount() - 1 && footerVisible) 3 else 2

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The spacer row has nothing to bind.
        if (holder is SpacerViewHolder)
        {
            return
        }
        if (holder is HeaderViewHolder) {
            holder.bindHeader(title, subtitle)
        } else if (holder is CategoryViewHolder) {
            holder.bind(categories?.get(position - 1))
            holder.itemView.setOnClickListener { view -> onItemClick(this, position, view) }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            1 -> HeaderViewHolder(ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            2 -> CategoryViewHolder(TextImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> {
                SpacerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.spacer_footer, parent, false))
            }
        }
    }
    internal class HeaderViewHolder(private val binding: ButtonItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    {
        fun bindHeader(title: String, subtitle: String) {
            binding.subtitle.text = title
            binding.title.text = subtitle.parseHtml()
        }

    }
    class CategoryViewHolder(private val binding: TextImageItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once from the inflated layout, so a row recycled from a coloured category can
         * fall back to the theme's title colours.
         */
        private val defaultTitleColors = binding.indexItemTitle.textColors
        fun bind(category: Category?) {
            binding.indexItemTitle.text = category?.title

            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
            // A null category or colour restores the default colours.
            category?.colour?.let { binding.indexItemTitle.setTextColor(Color.parseColor(it)) }
                ?: binding.indexItemTitle.setTextColor(defaultTitleColors)
            // Set at once as well: a reused row would show its last category's until the post runs.
            binding.indexItemSubtitle.text = category?.description?.parseHtml()
            // lineCount is only known after the title has been laid out, so the description's line
            // budget is worked out in a posted block.
            binding.indexItemTitle.post {
                bindDescription(binding, category)
            }
            binding.indexItemIcon.loadImageInto(category?.thumbnail?.thumbnailImage?.url, R.attr.placeholder_section)
        }
        companion object {

            private fun bindDescription(binding: TextImageItemBinding, category: Category?) {
                // Title and description share a budget of about four lines. A one-line title
                // leaves the description 3 lines, and a wrapped title leaves it 2.
                val maxLines = if (binding.indexItemTitle.lineCount < 2) 3 else 2
                binding.indexItemSubtitle.maxLines = maxLines
                binding.indexItemSubtitle.text = category?.description?.parseHtml()
                binding.indexItemSubtitle.postEllipsisCheck()
            }
        }
    }

    internal class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
