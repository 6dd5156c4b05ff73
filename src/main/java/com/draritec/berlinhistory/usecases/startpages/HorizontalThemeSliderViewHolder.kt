/*
 * Binds a start-page block of themes in one of two layouts, picked by the view type given at
 * construction: a paged ViewPager2 slider with dots, or a horizontal theme list. The list turns
 * into a single "show all" card when touch exploration is on. bind lets the base holder bind the
 * shared content first, then hands the themes to one branch. Taps on a theme or on "show all" go
 * to the TemplateInteraction callback. The slider branch also keeps dot positions, which its
 * page-change callback reads.
 */
package com.draritec.berlinhistory.usecases.startpages

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.mapview.isCardStyle
import app.mapview.isElevated
import app.mapview.isTouchExplorationEnabled
import app.startpage.BaseStartPageHolder
import app.startpage.TemplateInteraction
import app.startpage.registerPageChangeCallback
import app.startpage.bindPagerControls
import app.startpage.updateDotsPosition
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme

class HorizontalThemeSliderViewHolder(
    private val viewType: Int,
    private val view: View,
    bodyLayoutRes: Int,
) : BaseStartPageHolder(view, bodyLayoutRes) {

    /**
     * Holds one entry per theme and is rebuilt on each slider bind. The page-change callback reads
     * this property when it fires, so it uses the array from the latest bind.
     */
    private lateinit var dotsPositions: FloatArray

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)

        // Only the list layout uses this flag, to drop its divider, button and padding when a
        // headline block sits above it.
        val hasHeadlineBlock = content.headlineBlock != null

        // View types: 103 is the paged slider, 102 the horizontal list
        when (viewType) {
            // Any other view type binds nothing beyond what the base holder binds.
            103 -> bindSlider(themes, content.showThemeIcon, interactionCallback)
            102 -> bindList(themes, interactionCallback, hasHeadlineBlock)
        }
    }

    private fun bindSlider(
        themes: List<Theme>,
        showThemeIcon: Boolean,
        interactionCallback: TemplateInteraction,
    ) {
        val vp = view.findViewById<ViewPager2>(R.id.imageViewPager)
        val showAllLayout = itemView.findViewById<View>(R.id.slider_show_all)
        showAllLayout.contentDescription = itemView.context.getString(R.string.description_show_all_themes)
        // The click lambda passes only the tapped theme's id on to the interaction callback.
        vp.adapter = ThemeSliderAdapter(themes, showThemeIcon) { theme -> interactionCallback.onThemeClicked(theme!!.id) }

        // In card style the pager background is fixed to the colour of the last filter of the last
        // theme. This needs a non-empty theme list. A null or empty filters list or a null colour
        // yields null, which leaves no fixed colour.
        val fixedBackgroundColour = if (itemView.context.isCardStyle()) {
            themes.last()
                .filters
                ?.lastOrNull()
                ?.colour
        } else {
            null
        }

        // The helper gets the theme count and the fixed colour, which is null outside card style.
        bindPagerControls(
            themes.size,
            itemView,
            fixedBackgroundColour
        )

        // Prepare "dots" positions
        dotsPositions = FloatArray(themes.size) { 0f }

        // The literal 103 passed here is the same value as this holder's slider view type.
        registerPageChangeCallback(
            vp, { updateDotsPosition(itemView, it, dotsPositions, 103) }
        )
    }

    private fun bindList(
        themes: List<Theme>,
        interactionCallback: TemplateInteraction,
        hasHeadlineBlock: Boolean
    ) {
        val rvList = itemView.findViewById<RecyclerView>(R.id.recycler_themes_0)
        val themeListLayout = itemView.findViewById<View>(R.id.footer_layout_0)
        val showAllLayout = itemView.findViewById<View>(R.id.view_show_all)
        val showAllRecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_themes_1)
        val showAllTitle = itemView.findViewById<TextView>(R.id.titleText)
        val context = itemView.context

        // With touch exploration on, the swipeable list is replaced by one clickable card that
        // opens the full theme list. Both visibilities are set in each branch because a reused
        // holder may still show the other layout.
        if (context.isTouchExplorationEnabled()) {
            themeListLayout.visibility = View.GONE
            showAllLayout.visibility = View.VISIBLE
            showAllLayout.setOnClickListener { interactionCallback.onShowAllClicked() }
            if (itemView.context.isElevated()) {
                // Icon strip inside the "show all" card
                showAllRecyclerView.layoutManager = object : LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false) {
                    override fun canScrollVertically(): Boolean = false
                }
                // Tapping any icon in the strip opens the full list, not a single theme.
                showAllRecyclerView.adapter = ThemeIconAdapter(themes) { interactionCallback.onShowAllClicked() }
            }
            // The count format string is filled with the plural themes string as its only
            // argument.
            showAllTitle.text = String.format(
                itemView.resources.getString(R.string.all_themes_count),
                itemView.resources.getString(R.string.plural_themes),
            )
        } else {
            themeListLayout.visibility = View.VISIBLE
            showAllLayout.visibility = View.GONE

            rvList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            // Tapping a row sends that theme's id to the callback, just as the slider does.
            rvList.adapter = ThemeAdapter(themes) { theme -> interactionCallback.onThemeClicked(theme!!.id) }

            val showAllBtn = itemView.findViewById<Button>(R.id.btn_show_all)
            showAllBtn.setOnClickListener { interactionCallback.onShowAllClicked() }

            // Under a headline block, the list's own show-all button and divider are hidden and
            // its padding is cleared.
            if (hasHeadlineBlock) {
                themeListLayout.findViewById<View>(R.id.divider).visibility = View.GONE
                themeListLayout.findViewById<View>(R.id.btn_show_all).visibility = View.GONE

                // Remove padding
                themeListLayout.setPadding(0, 0, 0, 0)
            }
        }
    }
}
