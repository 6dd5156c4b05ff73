/*
 * Drives a RecyclerView with one header row above a list of content rows. Position 0 is the
 * header, which shows a title, an HTML-parsed subtitle and an optional link button. Every later
 * position comes from the subclass through createItemViewHolder. A tap on the header's button goes
 * through onLinkClick to the caller's listener.
 */
package app.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ButtonItemBinding
import app.mapview.parseHtml
import com.draritec.berlinhistory.data.model.Link

abstract class AbstractHeaderAdapter<VH>(private val content: List<Any>,
                                                  private val title: String,
                                                  private val subtitle: String,
                                                  private val link: Link?,
                                                  private val linkClickListener: (link : Link) -> Unit)
    : RecyclerView.Adapter <RecyclerView.ViewHolder > () {
    /**
     * The extra row is the header, so an empty content list still shows one row (count 1).
     */
    override fun getItemCount(): Int {
        return 1 + content.size
    }
    /**
     * Type 1 marks the header and 2 every content row. onCreateViewHolder switches on these same
     * numbers, so both places must change together.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else 2
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            (holder as LinkHeaderViewHolder).bind(title, subtitle, link, linkClickListener)

        }
    }
    /**
     * The subclass's VH is cast to RecyclerView.ViewHolder, so createItemViewHolder has to return
     * a ViewHolder subtype or this cast throws at runtime.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            LinkHeaderViewHolder(ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else
            createItemViewHolder(parent) as RecyclerView.ViewHolder
    }
    abstract fun createItemViewHolder(parent: ViewGroup): VH

    internal class LinkHeaderViewHolder(private val binding: ButtonItemBinding)
        : RecyclerView.ViewHolder (binding.root) {
        fun bind(title: String, subtitle: String, link: Link?, linkClickListener: (link : Link) -> Unit){
            binding.subtitle.text = title
            binding.title.text = subtitle.parseHtml()
            // With no link the button is taken out of the layout, and onLinkClick also ignores a
            // null link, so a stray click does nothing.
            binding.button.visibility = if (link != null) View.VISIBLE else View.GONE
            binding.button.setOnClickListener { view -> onLinkClick(link, linkClickListener, view) }
        }
        companion object {
            private fun onLinkClick(link: Link?, linkClickListener: (link : Link) -> Unit, view: View){
                if ( link != null) linkClickListener(link)
            }

        }
    }
}
