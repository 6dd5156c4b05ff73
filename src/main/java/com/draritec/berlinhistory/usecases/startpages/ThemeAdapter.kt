/*
 * Fills the theme overview list with one row per theme and reports taps to a callback.
 * RecyclerView inflates item_theme rows, then each bind passes the theme at that position to
 * ThemeViewHolder, which sets the title and icon, and attaches a click listener that hands the
 * same theme to the callback.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import app.mapview.loadInto

/**
 * Adapter class to supply data to the recycler views of the theme overview.
 *
 */
internal class ThemeAdapter(
    private val themes: List<Theme>?,
    private val clickListener: (Theme?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindTheme(theme: Theme?) {
            theme?.let {
                // A shortTitle that is null or empty falls back to the full title, so a theme
                // whose shortTitle is "" still shows its title rather than a blank row.
                itemView.findViewById<TextView>(R.id.tv_theme_title).text =
                    if (it.shortTitle.isNullOrEmpty()) it.title
                    else it.shortTitle
                itemView.findViewById<ImageView>(R.id.iv_theme_icon).also { imageView ->
                    it.icon?.loadInto(imageView)
                }
            }
        }
    }

    private fun notifyThemeClicked(position: Int, view: View) {
        view.also {
            clickListener.invoke(this.themes?.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_theme, parent, false)
        return ThemeViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no row is bound.
        return themes?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThemeViewHolder).bindTheme(themes?.get(position))

        holder.itemView.setOnClickListener {
            notifyThemeClicked(position, it)
        }
    }
}
