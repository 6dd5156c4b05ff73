/*
 * Adapts a nullable list of themes to rows inflated from ItemImageBinding, each with a thumbnail,
 * an icon, a title and an HTML description. A null list gives zero rows. A row tap hands the theme
 * at that position to the click lambda; the list is read again when the tap happens.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemImageBinding
import app.mapview.loadIcon
import app.mapview.loadThumbnail
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme

internal class ThemeListAdapter(
    private val themeList: List<Theme>?,
    private val clickListener: (Theme?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThemeListViewHolder {
        val li = LayoutInflater.from(parent.context)
        return ThemeListViewHolder(ItemImageBinding.inflate(li, parent, false))
    }

    override fun getItemCount():Int = themeList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThemeListViewHolder).bind(themeList?.get(position))
        holder.itemView.setOnClickListener {
            clickListener.invoke(themeList?.get(position))
        }
    }

    class ThemeListViewHolder(
        private val binding: ItemImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(theme: Theme?) {
            // A null theme leaves the row's views as an earlier bind left them.
            theme?.let { t ->
                binding.subtitleText.text = t.title
                binding.titleText.text = Html.fromHtml(t.description)

                // The thumbnail is loaded with the theme placeholder attribute; with no thumbnail
                // the image view is left untouched.
                t.thumbnail?.let { th ->
                    th.loadThumbnail(binding.layerListImage, R.attr.place_holder_theme)
                }

                t.icon?.let { i ->
                    i.loadIcon(binding.layerListIcon)
                }
            }
        }
    }
}
