/*
 * Shows a list of map layers under one header row. Position 0 is bound by AbstractHeaderAdapter,
 * and every later position n binds layerContents[n - 1] into a MapLayerViewHolder. Each item row
 * shows the layer's HTML title, its thumbnail and its subtitle. The subtitle is set in a post on
 * the title view, so the title's line count is known before the subtitle's line limit is chosen.
 * Tapping a row passes the MapLayer object to clickListener.
 */
package app.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextImageItemBinding
import app.mapview.loadImageInto
import app.mapview.parseHtml
import app.mapview.postEllipsisCheck
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.MapLayer

class MapLayerAdapter(
    private val layerContents: List<MapLayer>,
    title: String,
    subtitle: String,
    link: Link?,
    linkClickListener: (Link) -> Unit,
    private val clickListener: (contents: Any?) -> Unit
) : AbstractHeaderAdapter<MapLayerAdapter.MapLayerViewHolder>(
    layerContents,
    title,
    subtitle,
    link,
    linkClickListener
) {

    /**
     * The adapter position includes the header row, so one is subtracted to get the layer; for
     * example, position 3 maps to layerContents[2].
     */
    private fun dispatchClick(position: Int, view: View) {
        clickListener(layerContents[position - 1])
    }

    override fun createItemViewHolder(parent: ViewGroup): MapLayerViewHolder {
        val viewBinding = TextImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MapLayerViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header row at position 0 belongs to the base class, which binds it.
        if (position == 0) {
            super.onBindViewHolder(holder, position)
            return
        }

        val itemVH = holder as MapLayerViewHolder
        itemVH.bind(layerContents[position - 1])
        // The listener captures the position the row had at bind time.
        itemVH.itemView.setOnClickListener { dispatchClick(position, it) }
    }

    class MapLayerViewHolder(
        private val binding: TextImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mapLayer: MapLayer) {

            binding.indexItemTitle.text = mapLayer.title.parseHtml()

            // Posting defers the subtitle until the title has been laid out, so that lineCount
            // reflects the wrapped title.
            binding.indexItemTitle.post { bindSubtitle(binding, mapLayer) }

            binding.indexItemIcon.loadImageInto(mapLayer.thumbnail?.thumbnailImage?.url)
        }

        private fun bindSubtitle(
            binding: TextImageItemBinding,
            mapLayer: MapLayer
        ) {
            // A title of zero or one line leaves the subtitle 3 lines; a title of two or more
            // lines leaves it 2.
            binding.indexItemSubtitle.maxLines = if (binding.indexItemTitle.lineCount < 2) 3 else 2
            binding.indexItemSubtitle.text = mapLayer.subtitle.parseHtml()
            binding.indexItemSubtitle.postEllipsisCheck()
        }
    }
}
