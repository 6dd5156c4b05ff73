package app.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ContentRepository
import com.draritec.berlinhistory.data.model.StartPageContent

/**
 * Loads the home page's start-page rows, across all themes. loadingFinished fires after every
 * answer, a failed one included, so the loading view can go.
 */
class OverviewViewModel(private val contentRepository: ContentRepository) :
    ViewModel(), ContentRepository.ResultCallback<List<StartPageContent>> {

    private val content = MutableLiveData<List<StartPageContent>?>()
    private val finished = MutableLiveData<Boolean>()

    fun loadContent() {
        contentRepository.getAppStartPageContent(this)
    }

    fun startPageContent(): LiveData<List<StartPageContent>?> = content

    fun loadingFinished(): LiveData<Boolean> = finished

    override fun onSuccess(content: List<StartPageContent>?) {
        this.content.value = content
        finished.value = true
    }

    override fun onError(reason: String) {
        finished.value = true
    }
}
