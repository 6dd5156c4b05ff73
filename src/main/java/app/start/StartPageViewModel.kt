/*
 * Loads start page rows for a theme from the content repository and caches the last result, so a
 * repeat request for the same theme skips the fetch. onSuccess may prepend an introduction row,
 * publishes the list to contentLiveData and then clears the inherited string live data. onError
 * puts the failure reason there instead.
 */
package app.start

import androidx.lifecycle.MutableLiveData
import logging.Logger
import app.network.ContentRepository
import app.network.StringViewModel
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.SortOrder
import com.draritec.berlinhistory.data.model.StartPageContent
import org.koin.core.component.KoinComponent

class StartPageViewModel( private val remoteDataRepository: ContentRepository) :
    StringViewModel(), KoinComponent, ContentRepository.ResultCallback<List<StartPageContent>> {

    override fun onSuccess(content: List<StartPageContent>?) {
        cachedContent = content
        // With the flag set, a fixed introduction row comes first and the cached rows follow it,
        // so a null result still gives a one-row list.
        val contentList = if (showIntroduction) {
            val mutableList = mutableListOf(
                StartPageContent(
                    10, // Arbitrary ID
                    RowType.INTRODUCTION.type,
                    null,
                    false,
                    null,
                    null,
                    emptyList(),
                    false,
                    SortOrder.POSITION.order,
                    null
                )
            )
            cachedContent?.toMutableList()?.let { items ->
                for (item in items) {
                    mutableList.add(item)
                }
            }
            mutableList.toList()
        } else {
            content
        }
        contentLiveData.value = contentList
        liveData.value = ""
    }

    override fun onError(reason: String) {
        Logger.warn("onApiRequestFailed(): $reason")
        liveData.value = reason
    }

    private var cachedContent: List<StartPageContent>? = null

    private var showIntroduction = false

    val contentLiveData = MutableLiveData<List<StartPageContent>>()

    private var cachedThemeId = -1

    fun loadStartPageContent(themeId: Int, shouldShowIntroduction: Boolean) {
        showIntroduction = shouldShowIntroduction
        // A cache hit needs both the same theme and non-null content. Content is cleared before
        // each fetch, so after a failed request the next call fetches again.
        if (themeId == cachedThemeId && cachedContent != null) {
            Logger.info("getStartPageContent(): using cashed data")
            onSuccess(cachedContent)
            liveData.value = ""
        } else {
            Logger.info("getStartPageContent(): getting fresh data")
            cachedThemeId = themeId
            cachedContent = null
            remoteDataRepository.getStartPageContent(themeId, this)
        }
    }
}
