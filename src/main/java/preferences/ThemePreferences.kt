package preferences

import app.mapview.getDefaultPreferences
import com.draritec.berlinhistory.BerlinHistoryApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean property kept in the app's default preferences under the property's name; false while
 * nothing is stored. Needs the application to have been created.
 */
class ThemePreferences : ReadWriteProperty<Any?, Boolean> {

    private val preferences get() = getDefaultPreferences(BerlinHistoryApplication.getApplication())

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        preferences.getBoolean(property.name, false)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(property.name, value).apply()
    }
}
