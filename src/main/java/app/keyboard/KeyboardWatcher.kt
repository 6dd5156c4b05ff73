package app.keyboard

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Tells when the soft keyboard of an activity's window appears or goes, from the window insets
 * of its content view. A new listener replaces the one set before.
 */
object KeyboardWatcher {

    fun setListener(activity: Activity, listener: (Boolean) -> Unit) {
        val content = activity.findViewById<View>(android.R.id.content)!!
        var visible: Boolean? = null
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (keyboardVisible != visible) {
                visible = keyboardVisible
                listener(keyboardVisible)
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }
}
