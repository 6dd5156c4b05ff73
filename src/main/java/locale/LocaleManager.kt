package locale

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies a language to the app's resources: as the default locale and in the configuration of
 * the given context.
 */
class LocaleManager private constructor() {

    /**
     * The activity and the application both take the language, so later screens show it too.
     */
    fun setLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        setLocale(activity, locale)
        setLocale(activity.applicationContext, locale)
    }

    companion object {
        private val instance = LocaleManager()

        fun getInstance() = instance

        fun setLocale(context: Context, locale: Locale) {
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
    }
}
