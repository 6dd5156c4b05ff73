/*
 * Shows a list of video contents under one header row provided by AbstractHeaderAdapter. Position
 * 0 goes to the base class, and any later position n binds videoContents[n - 1]. Item rows show
 * the metadata title and description as HTML, a thumbnail, and a colour strip whose visibility
 * depends on shouldShowPoiDivider. The description is bound in a post after the title has been
 * laid out, so that its line limit can follow the title's line count. Tapping a row hands the
 * VideoContent to clickListener.
 */
package app.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.TextImageItemBinding
import app.mapview.isAttrEqualToDefault
import app.mapview.loadImageInto
import app.mapview.parseHtml
import app.mapview.postEllipsisCheck
import app.mapview.setBackgroundColorFromName
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.VideoContent

class VideoListAdapter(
    private val videoContents: List<VideoContent>,
    title: String,
    subtitle: String,
    link: Link?,
    linkClickListener: (Link) -> Unit,
    private val clickListener: (contents: Any?) -> Unit
) : AbstractHeaderAdapter<VideoListAdapter.VideoViewHolder>(
    videoContents,
    title,
    subtitle,
    link,
    linkClickListener
) {

    /**
     * One is subtracted to skip the header row; for example, position 2 gives videoContents[1].
     */
    private fun dispatchClick(position: Int, view: View) {
        clickListener(videoContents[position - 1])
    }

    override fun createItemViewHolder(parent: ViewGroup): VideoViewHolder {
        val viewBinding = TextImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header row at position 0 is bound by the base class, not by this method.
        if (position == 0) {
            super.onBindViewHolder(holder, position)
            return
        }

        // Every position other than 0 is expected to hold the VideoViewHolder made by
        // createItemViewHolder.
        val itemVH = holder as VideoViewHolder
        itemVH.bind(videoContents[position - 1])
        // The listener captures the position the row had at bind time.
        itemVH.itemView.setOnClickListener { dispatchClick(position, it) }
    }

    class VideoViewHolder(
        private val binding: TextImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(videoContent: VideoContent) {

            binding.indexItemTitle.text = videoContent.metadata.title.parseHtml()

            // Deferring the description until the title has been laid out gives bindSubtitle a
            // real line count to work with.
            binding.indexItemTitle.post { bindSubtitle(binding, videoContent) }

            // The colour strip is made visible, and coloured from the video's filter colour name,
            // only when isAttrEqualToDefault holds for shouldShowPoiDivider.
            if (itemView.context.isAttrEqualToDefault(R.attr.shouldShowPoiDivider)) {
                binding.indexItemFilterIndicatorColor.visibility = View.VISIBLE
                binding.indexItemFilterIndicatorColor.setBackgroundColorFromName(videoContent.getFilterColorName())
            }

            binding.indexItemIcon.loadImageInto(videoContent.thumbnail?.thumbnailImage?.url, R.attr.placeholder_section)

        }

        private fun bindSubtitle(
            binding: TextImageItemBinding,
            videoContent: VideoContent
        ) {
            // A title of zero or one line leaves the description 3 lines, and a longer title
            // leaves it 2.
            binding.indexItemSubtitle.maxLines = if (binding.indexItemTitle.lineCount < 2) 3 else 2
            binding.indexItemSubtitle.text = videoContent.metadata.description.parseHtml()
            binding.indexItemSubtitle.postEllipsisCheck()
        }
    }
}
