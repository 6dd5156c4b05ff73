/*
 * Loads the ticker POI from the remote collection list into poiLiveData, then looks up that POI's
 * link list for the TICKER category so callers can receive it or swap it into media content.
 * Remote calls report through a ResultCallback, and failures are logged. loadTickerCollection also
 * writes the failure reason to the inherited liveData string and clears it with an empty string on
 * success. retrieveTickerLinkList relies on this order: it reads poiLiveData only after the
 * collection load has set it.
 */
package app.ticker

import androidx.lifecycle.MutableLiveData
import app.data.LocalDataRepository
import logging.Logger
import app.network.ContentRepository
import app.network.StringViewModel
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.CategoryType
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentType
import com.draritec.berlinhistory.data.model.MediaContent
import com.draritec.berlinhistory.data.model.POI
import org.koin.core.component.KoinComponent

class TickerViewModel(
    private val remoteDataRepository: ContentRepository,
    private val localDataRepository: LocalDataRepository
) : StringViewModel(), KoinComponent {
    /**
     * Read once at construction, so later changes in the local repository don't affect this
     * instance.
     */
    private val collectionId: Int = localDataRepository.getCollectionId()
    val poiLiveData = MutableLiveData<POI>()
    private var overrideId: Int? = null

    /**
     * A non-null overrideId takes precedence over the stored ticker id.
     */
    fun getTickerId(): Int = overrideId ?: localDataRepository.getTickerId()

    private fun fetchTickerLinkList(mediaContent: MediaContent?, gotTickerLinkList: (LinkListContent?) -> Unit) {
        // With no media content, the callback is never invoked.
        if (mediaContent == null) return
        remoteDataRepository.getCategories(collectionId, object : ContentRepository.ResultCallback<List<Category>> {
            override fun onSuccess(result: List<Category>?) {
                // If no TICKER category exists, tickerId is null and only a link list whose
                // categoryId is null would match; if nothing matches, the callback receives null.
                result
                    ?.firstOrNull { category -> category.type == CategoryType.TICKER.type }
                    ?.id
                    .let { tickerId ->
                        mediaContent.linkListContents.firstOrNull { linkListContent -> linkListContent.categoryId == tickerId }
                            .let(gotTickerLinkList)
                    }
            }

            override fun onError(reason: String) {
                Logger.instance.error("onApiRequestFailed(): $reason")
            }
        })
    }

    fun retrieveTickerLinkList(onTickerLinkListContentRetrieved: (LinkListContent) -> Unit) {
        loadTickerCollection {
            // Runs only after a matching POI was stored, so poiLiveData.value is the freshly
            // loaded ticker POI; nothing is delivered when no link list is found.
            fetchTickerLinkList(poiLiveData.value?.mediaContent) { linkListContent: LinkListContent? ->
                linkListContent?.copy(categoryId = 5)?.let(onTickerLinkListContentRetrieved)
            }
        }
    }

    /**
     * Passes on a copy of mediaContent whose ticker link list is replaced by a TICKER-typed copy
     * at the end of the list. If none is found, the unchanged content is passed on after logging.
     */
    fun adjustTickerContent(mediaContent: MediaContent, contentAdjusted: (mediaContent: MediaContent) -> Unit) =
        fetchTickerLinkList(mediaContent, fun(linkListContent: LinkListContent?) {
            (linkListContent ?: return contentAdjusted(mediaContent.also { Logger.instance.error("No ticker link list found") }))
                .copy(_type = LinkListContentType.TICKER.type)
                .let { mediaContent.copy(linkListContents = mediaContent.linkListContents - linkListContent + it) }
                .let(contentAdjusted)
        })

    fun reloadTickerCollection() = loadTickerCollection {}

    private fun loadTickerCollection(onLoaded: () -> Unit) {
        remoteDataRepository.getCollectionList(collectionId, object : ContentRepository.ResultCallback<List<POI>> {
            override fun onSuccess(result: List<POI>?) {
                liveData.value = ""
                // getTickerId() is evaluated again for each POI compared.
                val poi = result?.firstOrNull { poi: POI -> poi.id == getTickerId() }
                if (poi != null) {
                    poiLiveData.value = poi
                    onLoaded()
                } else {
                    Logger.instance.error("Looking for Ticker Collection failed: no such Collection found")
                }
            }

            override fun onError(reason: String) {
                Logger.instance.error("onApiRequestFailed(): $reason")
                liveData.value = reason
            }
        })
    }
}
