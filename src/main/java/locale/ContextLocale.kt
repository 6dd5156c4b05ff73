package locale

import android.content.Context
import java.util.Locale

object ContextLocale {
    /** The first locale of the context's configuration, or the default one when it has none. */
    fun getLocale(context: Context): Locale =
        context.resources.configuration.locales.let { if (it.isEmpty) Locale.getDefault() else it[0] }
}
