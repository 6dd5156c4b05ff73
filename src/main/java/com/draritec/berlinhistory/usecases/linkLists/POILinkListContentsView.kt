/*
 * Shows one link list inside a POI detail as a vertical layout. initialize stores the request,
 * adds a loading indicator and starts a LinkListContentsLoader obtained from Koin, passing itself
 * as the listener. When the loader reports back, onPoiDataLoaded hides the indicator and either
 * shows the empty state or adds one inflated row per item under the list's title. Each row shows a
 * title, an HTML description, a thumbnail and a color indicator, and the description's maximum
 * line count is set after the title has been laid out.
 */
package com.draritec.berlinhistory.usecases.linkLists

import android.content.Context
import android.location.Location
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import app.databinding.RelativeDividerBinding
import app.poi.detail.MediaContentAdapter
import loading.LoadingIndicator
import logging.Logger
import app.mapview.loadImage
import app.mapview.resolveThemeAttr
import app.mapview.setBackgroundColorFromName
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class POILinkListContentsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    LinkListContentsLoader.DataLoadListener, KoinComponent {

    private val binding = RelativeDividerBinding.inflate(LayoutInflater.from(context), this, false)

    private val linkListContentsHelper: LinkListContentsLoader by inject()
    private val loadingIndicator = LoadingIndicator(this)

    /**
     * Stay -1 until initialize sets them.
     */
    private var poiId = -1
    private var adapterPosition: Int = -1
    private var currentLocation: Location? = null
    private lateinit var linkListContent: LinkListContent
    private var mediaContentListInteractionCallback: MediaContentAdapter.LinkContentCallback? = null

    /**
     * Called asynchronously by the loader, so the hosting activity may already be destroyed; in
     * that case nothing is touched.
     */
    override fun onPoiDataLoaded(
        linkListContentData: List<LinkListContentData>,
        isProximitySortOrder: Boolean
    ) {
        Logger.d("-- onPoiDataLoaded(): ${linkListContentData.size}")
        if (context == null) {
            return
        }
        if (context is AppCompatActivity) {
            val activity: AppCompatActivity = context as AppCompatActivity
            if (activity.isDestroyed) {
                return
            }
        }
        loadingIndicator.hide()
        if (linkListContentData.isNotEmpty()) {
            // When the loader reports that proximity sorting has no location, the callback
            // receives this view's adapter position.
            if (isProximitySortOrder) {
                if (mediaContentListInteractionCallback != null) {
                    mediaContentListInteractionCallback!!.onPositionSelected(adapterPosition)
                }
            }
            showLinkListItems(linkListContent.metadata.title!!, linkListContentData)
        } else {
            // An empty result shows the indicator's empty state instead of a title with no rows.
            loadingIndicator.showEmpty()
        }
    }

    /**
     * Must run before any data callback, because linkListContent is lateinit and is read in
     * onPoiDataLoaded.
     */
    fun initialize(
        linkListContent: LinkListContent,
        mediaContentListInteractionCallback: MediaContentAdapter.LinkContentCallback?,
        poiId: Int,
        adapterPosition: Int,
        currentLocation: Location?,
        accentColor: String?
    ) {
        this.linkListContent = linkListContent
        this.poiId = poiId
        this.adapterPosition = adapterPosition
        this.currentLocation = currentLocation
        this.mediaContentListInteractionCallback = mediaContentListInteractionCallback
        loadingIndicator.setAccentColor(accentColor)
        addView(loadingIndicator.getView())

        // Must follow the assignments above, since the callback reads linkListContent and
        // mediaContentListInteractionCallback.
        linkListContentsHelper.load(this, linkListContent, poiId, currentLocation)

        val backgroundColor = context.resolveThemeAttr(R.attr.colorSurface)
        Logger.d("-- initializeLinkListContents(): $backgroundColor")
        setBackgroundColor(backgroundColor)
    }

    /**
     * Rows are built only after the indicator is ready and the title has been added, and the
     * layout is invalidated once after all rows are in.
     */
    private fun showLinkListItems(title: String, items: List<LinkListContentData>) {
        loadingIndicator.runWhenReady {
            loadingIndicator.addTitle(title) {
                for (item in items) {
                    val itemView = inflateItemView(item)
                    loadingIndicator.addItem(itemView, item, mediaContentListInteractionCallback)
                }
                invalidate()
            }
        }
    }

    private fun bindItemView(view: ViewGroup, linkListContentData: LinkListContentData): ViewGroup {
        val title = view.findViewById<TextView>(R.id.eventContentTopLabel)!!
        val description = view.findViewById<TextView>(R.id.eventContentDescription)!!
        val thumbnailView = view.findViewById<ImageView>(R.id.eventContentThumbnail)!!

        title.text = linkListContentData.title

        // lineCount is only known after layout, so the check is posted to run after the title has
        // been measured.
        title.post {
            // max lines of description should depend on the number of title lines
            updateMaxLines(title, description)
        }

        // The flag separates HTML paragraphs with a single line break rather than a blank line.
        description.text = Html.fromHtml(linkListContentData.description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)

        // A missing thumbnail passes a null URL to loadImage.
        thumbnailView.loadImage(linkListContentData.thumbnail?.thumbnailImage?.url)

        val colorIndicator = view.findViewById<View>(R.id.eventContentColorIndicator)!!
        colorIndicator.setBackgroundColorFromName(linkListContentData.filterColor)

        return view
    }

    /**
     * A title that wraps to two lines leaves the description one line, and a one-line title gives
     * it two, keeping the row height about the same.
     */
    private fun updateMaxLines(title: TextView, description: TextView) {
        // one line title: 2 lines for description, otherwise 1 line
        description.maxLines = if (title.lineCount <= 1) 2 else 1
    }

    /**
     * Inflated without attaching to this view; the loading indicator adds the row when addItem is
     * called.
     */
    private fun inflateItemView(linkListContentData: LinkListContentData): ViewGroup {
        val view: ViewGroup = LayoutInflater.from(context)
            .inflate(R.layout.event_detail_link_list_item, this, false) as ViewGroup
        return bindItemView(view, linkListContentData)
    }
}
