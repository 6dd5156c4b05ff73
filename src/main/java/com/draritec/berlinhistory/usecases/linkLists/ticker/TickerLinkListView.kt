/*
 * Shows a link-list ticker inside a vertical layout. setLinkListContent stores the content,
 * callback and mode, adds the BeforeAfterDialog view, and asks the injected presenter to load data
 * with this view as its listener. When onDataLoaded fires, the work moves to the main thread, the
 * ticker is cleared, and then either the presenter's grouped lists are posted or the ticker is
 * hidden. resumeTicker and pauseTicker only forward to the presenter's refresh and stopTimer.
 */
package com.draritec.berlinhistory.usecases.linkLists.ticker

import widgets.BeforeAfterDialog
import app.ticker.TickerInteractionCallback
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.mapview.loadImage
import app.mapview.parseHtml
import app.mapview.resolveThemeAttr
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.POI
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TickerLinkListView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet): LinearLayout(context, attrs),
    LinkListTickerPresenter.DataLoadListener,
    KoinComponent {

    // Read by onDataLoaded for the board title, so it must be assigned before data arrives;
    // setLinkListContent sets it before calling loadData.
    private lateinit var linkListContent: LinkListContent
    private var linkListCallback: TickerInteractionCallback? = null
    private val helper: LinkListTickerPresenter by inject()
    private val tickerView = BeforeAfterDialog(this)

    private var poiId: Int = -1
    private var overviewMode: Boolean = false
    // Flips after every inflated item, so items alternate: the first gets the theme background,
    // the second none, the third the background again. It is never reset, so the pattern carries
    // on across groups and later reloads.
    private var applyBackgroundColor = true

    private fun addContentGroups(titleContentDataPair: Pair<String, List<LinkListContentData>>) {
        titleContentDataPair.second.forEach { content ->
            val contentGroup = inflateContentView(content)
            tickerView.addContent(contentGroup, content, linkListCallback)
            applyBackgroundColor = !applyBackgroundColor
        }
        invalidate()
    }

    private fun inflateTitleView() {
        val titleView = (LayoutInflater.from(context)
            .inflate(R.layout.link_list_board_title, this, false) as RelativeLayout)
        (titleView[0] as TextView).text = linkListContent.metadata.title
        addView(titleView)
    }

    private fun postLinkLists(linkLists: List<Pair<String, List<LinkListContentData>>>) {
        // The title row is added to this layout after the ticker view that setLinkListContent
        // added, and only in normal mode.
        tickerView.runWhenReady {
            if (!overviewMode) {
                inflateTitleView()
                linkLists.forEach { title ->
                    val label = title.first.ifEmpty {
                        resources.getString(R.string.general_link_list_default)
                    }
                    // Items are inflated inside the block handed to addTitle rather than straight
                    // away, so when they appear is up to the ticker view.
                    tickerView.addTitle(label) {
                        addContentGroups(title)
                    }
                }
            } else {
                linkLists.forEach { addContentGroups(it) }
            }
        }
    }

    private fun bindContentData(
        container: ViewGroup,
        data: LinkListContentData,
    ): ViewGroup {
        container.findViewById<TextView>(R.id.link_list_item_title)?.text = data.title
        container.findViewById<TextView>(R.id.link_list_item_subtitle)?.text = data.subtitle
        // A null body or description sets null text, which clears any earlier text. The safe calls
        // on findViewById let the card and item layouts omit any of these views.
        container.findViewById<TextView>(R.id.link_list_item_fullText)?.text = data.textBody?.parseHtml()
        container.findViewById<TextView>(R.id.link_list_item_description)?.text = data.description?.parseHtml()

        container.findViewById<ImageView>(R.id.link_list_item_image)?.let { imageView ->
            imageView.loadImage(data.thumbnail?.thumbnailImage?.url)
        }
        return container
    }

    private fun getCorrectThread(runOn: () -> Unit ) {
        // Runs directly on the main thread, otherwise launches in the view's lifecycle scope
        val onMainThread = Looper.myLooper() == Looper.getMainLooper()

        if (onMainThread) {
            runOn.invoke()
        } else {
            // A view not yet in a window has no lifecycle owner (the timer's first tick can come
            // before the list adds the row): the block then runs on the main thread's queue.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                runOn.invoke()
            } ?: Handler(Looper.getMainLooper()).post { runOn.invoke() }
        }
    }

    private fun inflateContentView(data: LinkListContentData): ViewGroup {
        // Overview mode uses the card layout, and normal mode uses the item layout.
        val layoutId = if (overviewMode) R.layout.link_list_board_card else R.layout.link_list_board_item
        val view: ViewGroup = LayoutInflater.from(context)
            .inflate(layoutId, this, false) as ViewGroup
        bindContentData(view, data)

        if (applyBackgroundColor) {
            // Both layouts must contain item_background, or the non-null assertion throws as soon
            // as a coloured item is inflated.
            view.findViewById<RelativeLayout>(R.id.item_background)!!.setBackgroundColor(
                context.resolveThemeAttr(R.attr.colorBackground)
            )
        }

        return view
    }

    override fun onDataLoaded(tickerPoiListData: List<POI>) {

        if (context == null) return

        // Results that arrive after the hosting activity is destroyed are dropped, so no views are
        // touched.
        if (context is AppCompatActivity && (context as AppCompatActivity).isDestroyed) return

        getCorrectThread {
            // Clearing first makes each delivery replace the content it already shows instead of
            // appending to it.
            tickerView.clear()

            if (tickerPoiListData.isNotEmpty()) {
                // The presenter groups the points of interest, and it gets the mode and board
                // title so it can shape the groups to match.
                val linkLists = helper.buildTickerList(
                    tickerPoiListData,
                    overviewMode,
                    linkListContent.metadata.title
                )
                postLinkLists(linkLists)
            } else {
                tickerView.hide()
            }
        }
    }

    fun setLinkListContent(
        linkListContent: LinkListContent,
        linkListCallback: TickerInteractionCallback?,
        poiId: Int,
        accentColor: String?,
        overview: Boolean = false,
    ) {
        this.linkListContent = linkListContent
        this.poiId = poiId
        this.linkListCallback = linkListCallback
        tickerView.setAccentColor(accentColor)
        overviewMode = overview
        addView(tickerView.getView())
        // Loading starts last, because the listener callback reads linkListContent and
        // overviewMode, which are set above.
        helper.loadData(this, linkListContent, poiId)
    }

    fun resumeTicker() {
        // Delegates to the presenter, which decides whether fresh data is delivered back through
        // onDataLoaded.
        helper.refresh()
    }

    fun pauseTicker() {
        helper.stopTimer()
    }
}
