/*
 * Holds the themes fetched from a remote repository and tracks which theme is current, storing
 * that choice in the local repository. The init block starts loadThemes, which passes this view
 * model to the repository as the callback. onSuccess replaces themeList and publishes it to
 * themesLiveData, while onError posts the reason to errorLiveData. Each assignment to
 * currentThemeId runs ThemeIdProperty.afterChange, which writes the id to the local store, clears
 * the ticker, logs an analytics event and copies the theme's ticker collection id. Lookups by id
 * return null until a non-empty list has arrived.
 */
package app.sidemenu.theme

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ContentRepository
import com.draritec.berlinhistory.BerlinHistoryApplication
import app.data.LocalDataRepository
import com.draritec.berlinhistory.data.model.Theme
import logging.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class ThemeViewModel(private val remoteRepository: ContentRepository,
                     private val localRepository: LocalDataRepository):

        ViewModel(),
        KoinComponent,
        ContentRepository.ResultCallback<List<Theme>> {

    /**
     * ObservableProperty calls afterChange on every assignment, even one that repeats the value.
     * The initial value read from localRepository does not trigger it.
     */
    private inner class ThemeIdProperty(
        value: Int
    ) : ObservableProperty<Int>(value) {

        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            localRepository.currentThemeId = newValue
            localRepository.currentTicker = null

            val bundle = Bundle()
            bundle.putString("theme_id", newValue.toString())
            // afterChange runs after the new id is stored, so this finds the newly chosen theme.
            // If the list is still empty, the title is "" and the ticker collection id below stays
            // unchanged.
            bundle.putString("theme_title", getCurrentTheme()?.title ?: "")
            BerlinHistoryApplication.getApplication().logEvent("open_theme", bundle)

            getCurrentTheme()?.let { theme ->
                localRepository.tickerCollectionId = theme.tickerCollectionId
            }
        }
    }

    var themeList: List<Theme>
        private set
    val themesLiveData: MutableLiveData<List<Theme>>
    val errorLiveData: MutableLiveData<String>
    var currentThemeId: Int by ThemeIdProperty(localRepository.currentThemeId)

    init {
        themeList = ArrayList()
        themesLiveData = MutableLiveData<List<Theme>>()
        errorLiveData = MutableLiveData<String>()
        viewModelScope.launch {
            loadThemes()
        }
    }

    override fun onError(reason: String) {
        // LiveData's value setter must run on the main thread, so the repository has to deliver
        // this callback there.
        errorLiveData.value = reason
        Logger.error("onApiRequestFailed(): reason: $reason")
    }

    fun hasIntroduction(): Boolean {
        if (themeList.isEmpty()) {
            return false
        }
        // Returns false when no theme has the id, because the lookup gives null and isNullOrEmpty
        // treats null as empty.
        return themeList.firstOrNull { it.id == currentThemeId }?.introduction.isNullOrEmpty().not()
    }

    /**
     * The same as getCurrentTheme(), for the callers that read it as a property.
     */
    val currentTheme: Theme?
        @JvmName("currentThemeOrNull") get() = getCurrentTheme()

    /** The current theme and its id, for the callers that ask for them as functions. */
    fun currentTheme(): Theme? = getCurrentTheme()

    fun currentThemeId(): Int = currentThemeId

    fun getCurrentTheme(): Theme? {
        if(themeList.isEmpty()) {
            return null
        }
        // If two themes share an id, the first one in the list wins.
        return themeList.firstOrNull { it.id == currentThemeId }
    }

    override fun onSuccess(content: List<Theme>?) {
        Logger.debug("onApiRequestSucceeded(List<Theme>): " + content?.size)
        // A null or empty result keeps the previous list and LiveData value, so an empty reply
        // never clears themes already shown.
        if (!content.isNullOrEmpty()) {
            themeList = content
            themesLiveData.value = content
        }
    }

    fun hasLocalData(): Boolean {
        return localRepository.hasLocalData()
    }

    fun setFirstRun(isFirstRun: Boolean) {
        localRepository.firstRun = isFirstRun
    }

    fun loadThemes() {
        remoteRepository.getThemesList(this)
    }

}
