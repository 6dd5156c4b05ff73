package theme

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.mapview.isThemeSwitched
import com.draritec.berlinhistory.R

/**
 * Decides how a detail page opens with respect to the current theme. A page opened right after
 * the user switched themes loads directly; any other opening first checks that the item belongs to
 * the current theme, and [onPoiNotInTheme] lets the user open it anyway or leave.
 */
class ThemeSwitchListener(private val activity: Activity) {

    private var loadContent: () -> Unit = {}

    fun load(verifyInTheme: () -> Unit, loadContent: () -> Unit) {
        this.loadContent = loadContent
        if (isThemeSwitched()) loadContent() else verifyInTheme()
    }

    fun onPoiNotInTheme() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.poi_not_in_theme_title)
            .setMessage(R.string.poi_not_in_theme_message)
            .setPositiveButton(R.string.poi_not_in_theme_open) { _, _ -> loadContent() }
            .setNegativeButton(R.string.cancel) { _, _ -> activity.finish() }
            .setCancelable(false)
            .show()
    }
}
