package app.settings

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import app.data.LocalDataRepository

/**
 * The settings screen's state: the language and the font-scale step the app keeps, whether the
 * user changed either since loadSettings, and the system and data-collection switches it shows.
 */
class SettingsViewModel(
    application: Application,
    private val localDataRepository: LocalDataRepository
) : AndroidViewModel(application) {

    private var loadedLanguage: String? = null
    private var loadedSliderValue: Int? = null

    private val audioManager get() = getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun loadSettings() {
        loadedLanguage = getLanguage()
        loadedSliderValue = sliderValue()
    }

    fun hasPendingChanges(): Boolean = getLanguage() != loadedLanguage || sliderValue() != loadedSliderValue

    fun getLanguage(): String = localDataRepository.language

    fun setLanguage(language: String) {
        localDataRepository.language = language
    }

    /**
     * The font-scale step, 0 to 4; the app applies it on its next start.
     */
    fun sliderValue(): Int = localDataRepository.getFontScaleStep()

    fun setSliderValue(value: Int) = localDataRepository.setFontScaleStep(value)

    fun isNotifyEnabled(): Boolean = NotificationManagerCompat.from(getApplication<Application>()).areNotificationsEnabled()

    fun isDarkModeEnabled(): Boolean =
        getApplication<Application>().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES

    fun isSoundEnabled(): Boolean = audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL

    fun isVibrateEnabled(): Boolean = audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT

    /**
     * The switch behind the data-collection dialog.
     */
    fun isAutoPlayEnabled(): Boolean = localDataRepository.isCollectionEnabled()
}
