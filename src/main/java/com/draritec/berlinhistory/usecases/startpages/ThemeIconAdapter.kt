/*
 * Supplies an icon-only variant of the theme list: each item_theme_icon row shows just the theme's
 * icon, and tapping a row passes the theme at that position to the callback. RecyclerView creates
 * ThemeIconViewHolder instances, and onBindViewHolder both loads the icon and sets the click
 * listener, so every rebind of a recycled view replaces its previous listener.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import app.mapview.loadInto

/**
 * Adapter class to supply data to the recycler views of the theme overview.
 *
 */
internal class ThemeIconAdapter(
    private val themes: List<Theme>?,
    private val clickListener: (Theme?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal class ThemeIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindIcon(theme: Theme?) {
            theme?.let {
                itemView.findViewById<ImageView>(R.id.iv_theme_icon).also { imageView ->
                    it.icon?.loadInto(imageView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeIconViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_theme_icon, parent, false)
        return ThemeIconViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return themes?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThemeIconViewHolder).bindIcon(themes?.get(position))
        holder.itemView.setOnClickListener { clickListener(themes?.get(position)) }
    }
}
