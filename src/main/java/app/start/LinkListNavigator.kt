/*
 * Handles link clicks from the ticker by opening the point-of-interest detail screen in the given
 * activity, passing the link's id paired with its type.
 */
package app.start

import androidx.appcompat.app.AppCompatActivity
import app.mapview.openPoiDetail
import app.ticker.TickerInteractionCallback
import com.draritec.berlinhistory.data.model.LinkListContentData

class LinkListNavigator(private val activity: AppCompatActivity): TickerInteractionCallback {

    override fun onLinkClicked(linkListContentData: LinkListContentData) {
        val idWithType = linkListContentData.id to linkListContentData.type
        activity.openPoiDetail(idWithType)
    }
}
