/*
 * A start-page row that fills a TickerLinkListView with link-list content fetched through a
 * caller-supplied function. startTicker and stopTicker let the caller resume or pause it.
 */
package app.startpage

import android.view.View
import app.ticker.TickerInteractionCallback
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.usecases.linkLists.ticker.TickerLinkListView

class TickerViewHolder(
    view: View,
    bodyLayoutRes: Int,
    private val collectionId: Int?,
    private val getTickerLinkListData: (
        callback: (LinkListContent) -> Unit
    ) -> Unit,
    private val tickerInteractionCallback: TickerInteractionCallback?,
) : BaseStartPageHolder(view, bodyLayoutRes) {
    private val tickerView = itemView.findViewById<TickerLinkListView>(R.id.ticker)

    override fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        super.bind(content, interactionCallback)
        // The view is filled only when the callback fires, and only if a collectionId exists. With
        // a null id, the fetched content is dropped.
        getTickerLinkListData { tickerLinkListContent ->
            collectionId?.let {
                // Clears the previous items, since each bind can refill the same recycled view.
                tickerView.removeAllViews()
                tickerView.setLinkListContent(
                    tickerLinkListContent,
                    tickerInteractionCallback,
                    collectionId,
                    null,
                    overview = true,
                )
            }
        }
    }

    fun startTicker() {
        tickerView.resumeTicker()
    }

    fun stopTicker() {
        tickerView.pauseTicker()
    }
}
