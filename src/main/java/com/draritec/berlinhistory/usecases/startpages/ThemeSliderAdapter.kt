/*
 * Feeds the theme slider pager one page per theme, each inflated from item_theme_slider. The page
 * background, home-page title colour and title colour are looked up in PinResources by theme id.
 * Text, thumbnail and an optional icon come from the theme itself. The showIcon flag given at
 * construction applies to every page. A null list yields zero pages, and a tap passes the theme at
 * the tapped position to the click lambda.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mapview.PinResources.getThemeAccentColor
import app.mapview.PinResources.getThemeBackgroundColor
import app.mapview.PinResources.getThemeSurfaceColor
import app.mapview.loadIcon
import app.mapview.loadThumbnail
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme

internal class ThemeSliderAdapter (
    private val themeList: List<Theme>?,
    private val showIcon: Boolean,
    private val clickListener: (Theme?) -> Unit
) : RecyclerView.Adapter<ThemeSliderAdapter.ThemeSliderViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ThemeSliderViewHolder {
        val li = LayoutInflater.from(parent.context)
        return ThemeSliderViewHolder(li.inflate(R.layout.item_theme_slider, parent, false))
    }

    override fun getItemCount(): Int = themeList?.size ?: 0

    override fun onBindViewHolder(holder: ThemeSliderViewHolder, position: Int) {
        holder.bind(themeList?.get(position), showIcon)
        // The listener captures the bound position, so a tap reads whichever theme sits at that
        // index when the tap happens.
        holder.itemView.setOnClickListener {
            clickListener.invoke(themeList?.get(position))
        }
    }

    class ThemeSliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(theme: Theme?, showIcon: Boolean) {
            // Views are looked up again on every bind, and a null theme leaves the page as it was.
            theme?.let { t ->
                val homePageTitle = itemView.findViewById<TextView>(R.id.home_page_title)
                val title = itemView.findViewById<TextView>(R.id.title)
                val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
                val logo = itemView.findViewById<ImageView>(R.id.logo)
                val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)

                itemView.setBackgroundColor(itemView.context.getThemeAccentColor(t.id))

                // A null or an empty home-page title both hide the view. Otherwise it is made
                // visible again, which matters when a recycled page had hidden it.
                if (t.homePageTitle.isNullOrEmpty()) {
                    homePageTitle.visibility = View.GONE
                } else {
                    homePageTitle.visibility = View.VISIBLE
                    homePageTitle.text = t.homePageTitle
                    homePageTitle.setTextColor(itemView.context.getThemeSurfaceColor(t.id))
                }

                title.text = t.title
                // The title is coloured with the theme's background colour, while the page itself
                // takes the accent colour.
                title.setTextColor(itemView.context.getThemeBackgroundColor(t.id))

                subtitle.text = t.homePageSubtitle
                t.thumbnail?.let {
                    it.loadThumbnail(thumbnail, R.attr.place_holder_theme)
                }

                // When icons are wanted but the theme has none, the logo keeps whatever image and
                // visibility it had.
                if (showIcon) {
                    t.icon?.let {
                        it.loadIcon(logo)
                    }
                } else {
                    logo.visibility = View.GONE
                }
            }
        }
    }
}
