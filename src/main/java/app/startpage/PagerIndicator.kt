/*
 * Helpers that wire the ViewPager2 with id `imageViewPager` to its page indicator and to
 * accessibility. `bindPagerControls` uses a tab dot strip for 2–8 pages and a scrolling dot
 * indicator for more, optionally tinted by a colour name. `registerPageChangeCallback` forwards
 * page selections plus one posted event for page 0. `updateDotsPosition` moves a guideline to a
 * per-page fraction, measuring it once and caching it in the caller's array. Several helpers reach
 * into the pager's first child, cast to RecyclerView, to get page holders.
 */
package app.startpage

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.mapview.createSelectorDrawable
import app.mapview.isTabletLayout
import app.mapview.isTouchExplorationEnabled
import app.mapview.setSelectedDotColorName
import com.draritec.berlinhistory.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import logging.Logger

/**
 * Each call registers one more callback, so calling it twice on the same pager sends two focus
 * events per selection.
 */
internal fun attachAccessibilityListener(viewPager: ViewPager2) {
    viewPager.announcePageAccessibility()
}

internal fun bindPagerControls(count: Int, view: View, filterColor: String?) {
    configurePagerAndIndicator(count, view, filterColor)
}

/**
 * The bias grows with the page count. For example, 4 pages gives (4 / 8) × 0.5 = 0.25, and 8 pages
 * gives 0.5. For one page the guide is left untouched.
 */
private fun View.applyIndicatorBias(count: Int) {
    this.findViewById<View>(R.id.indicator_bias_guide).apply {
        if (count>1) {
            this.isVisible = true
            (this.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = (count / 8f) * 0.5f
            requestLayout()
        }
    }
}

/**
 * The listener is never unregistered here. Besides real selections, the caller also gets a page 0
 * event posted to the pager's message queue.
 */
internal fun registerPageChangeCallback(viewPager: ViewPager2, pageChangeCallback: (pageIndex:Int)->Unit) {
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            pageChangeCallback(position)
        }
    }
    // Register the page change listener
    viewPager.registerOnPageChangeCallback(pageChangeListener)

    // trigger initial listener event
    viewPager.post { pageChangeListener.onPageSelected(0) }
}

/**
 * `dotsPositions` is a cache owned by the caller, with one entry per page, where 0 means "not
 * measured yet". `pageIndex` must be a valid index into it.
 */
internal fun updateDotsPosition(
    outerView: View,
    pageIndex: Int,
    dotsPositions: FloatArray,
    viewType: Int
) {
    val guideline: Guideline? =
        outerView.findViewById(R.id.horizontalIndicatorGuide)
    // The function returns silently when no guideline is found or the cache is empty.
    if (dotsPositions.isEmpty() || guideline == null) return
    dotsPositions[pageIndex].let { percent ->
        if (percent == 0f) {
            (outerView.findViewById<ViewGroup>(R.id.imageViewPager)[0] as RecyclerView).apply {
                // If the page holder is not laid out yet, nothing happens and the entry stays 0,
                // so a later call measures again.
                findViewHolderForAdapterPosition(pageIndex)?.itemView?.let { holderView ->
                    val maxY = holderView.height
                    // view type 103 measures up to the share button
                    val visibleHolder = if (viewType == 103)
                        holderView.findViewById<View>(R.id.btn_news_share)
                    else
                        holderView.findViewById<View>(R.id.card_body)
                    val holderLocation = IntArray(2)
                    val visibleLocation = IntArray(2)
                    holderView.getLocationOnScreen(holderLocation)
                    visibleHolder.getLocationOnScreen(visibleLocation)
                    // Both top edges must be below screen y 0 to measure; otherwise the values are
                    // only logged.
                    if (visibleLocation[1] > 0 && holderLocation[1] > 0) {
                        // For example, a holder top at 400 px, a measured view top at 700 px and a
                        // holder height of 1000 px give 0.3.
                        val visibleSize = visibleLocation[1] - holderLocation[1]
                        val visiblePercent = visibleSize.toFloat() / maxY
                        // Only fractions from 0.1 to 0.99 are applied and cached. Anything else
                        // leaves the entry at 0 for a retry.
                        if (visiblePercent >= 0.1 && visiblePercent <= 0.99) {
                            guideline.setGuidelinePercent(visiblePercent)
                            dotsPositions[pageIndex] = visiblePercent
                        }
                    } else {
                        Logger.log("changeDotsPosition visible size error = ${visibleLocation[1]} , ${holderLocation[1]} , $maxY")
                    }
                }
            }
        } else guideline.setGuidelinePercent(percent)
    }
}

// Sends a focus event for the selected page so accessibility services announce it
private fun ViewPager2.announcePageAccessibility() {
    // Index 0 is the pager's internal RecyclerView. If the selected page's holder is not attached,
    // no event is sent.
    this.registerOnPageChangeCallback(
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (this@announcePageAccessibility[0] as RecyclerView)
                    .findViewHolderForAdapterPosition(position)
                    ?.itemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        })
}

private fun configurePagerAndIndicator(
    count: Int,
    view: View,
    filterColor: String?
) {
    val viewPager = view.findViewById<ViewPager2>(R.id.imageViewPager)
    val tabIndicator = view.findViewById<TabLayout>(R.id.tabIndicator)
    val indicator = view.findViewById<IndefinitePagerIndicator>(R.id.recyclerview_pager_indicator)
    // This reapplies the page transformer to the current page positions before the indicators are
    // set up.
    viewPager.requestTransform()
    // The guide bias is only adjusted when touch exploration is on and the layout is a tablet
    // layout.
    if (view.context.isTouchExplorationEnabled() && view.context.isTabletLayout()) {
        view.applyIndicatorBias(count)
    }
    // A single page gets no indicator setup at all. A count of 0 or less falls through to the
    // scrolling-indicator branch.
    if (count == 1)
        return
    if (count in 2..8) {
        if (filterColor != null)
            TabLayoutMediator(tabIndicator, viewPager) { tab, _ ->
                tab.view.background = view.context.createSelectorDrawable(filterColor)
                // While touch exploration is on, the dots are neither clickable nor focusable.
                tab.view.isClickable = !view.context.isTouchExplorationEnabled()
                tab.view.isFocusable = !view.context.isTouchExplorationEnabled()
            }.attach()
        else
            TabLayoutMediator(tabIndicator, viewPager) { tab, _ ->
                tab.view.isClickable = !view.context.isTouchExplorationEnabled()
                tab.view.isFocusable = !view.context.isTouchExplorationEnabled()
            }.attach()
        // With tabs shown, the scrolling indicator is made invisible, so it still keeps its layout
        // space.
        indicator.visibility = View.INVISIBLE
    } else {
        // Above 8 pages, the scrolling indicator follows the pager directly, and the tab strip is
        // never attached.
        indicator.attachToViewPager2(viewPager)
        if (filterColor != null)
            indicator.setSelectedDotColorName(filterColor)
    }
}
