package app.ticker

import com.draritec.berlinhistory.data.model.LinkListContentData

/**
 * Told when an entry of a link list or the ticker board is tapped.
 */
interface TickerInteractionCallback {
    fun onLinkClicked(linkListContentData: LinkListContentData)
}
