/*
 * Dialog fragment that fills the screen and hides the system bars while shown. onCreate sets the
 * full-screen style, which onCreateDialog's dialog picks up through theme. onStart then sizes the
 * window, colors it and switches to immersive mode on every start. Arguments carry flags that
 * steer back press and dismissal: "ff" hands back press to the activity's dismiss listener, and
 * the two full-screen flags keep the activity from being forced to portrait.
 */
package app.navigation

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import app.mapview.getThemeColor
import com.draritec.berlinhistory.R

open class FullScreenDialogFragment : DialogFragment() {

    // Full-screen layout, drawn behind the hidden system bars
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Common full screen setup
            window?.apply {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // IMMERSIVE MODE logic
            window?.let { window ->
                window.decorView.setBackgroundColor(
                    getThemeColor(
                        window.context,
                        com.google.android.material.R.attr.colorPrimary
                    )
                )

                // Lets content lay out behind the system bars, which are then hidden; a swipe
                // shows them only for a while.
                WindowCompat.setDecorFitsSystemWindows(window, false)

                val controller =
                    WindowInsetsControllerCompat(window, window.decorView)
                controller.hide(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press may be handed to the hosting activity as a dismissal
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // Cleared first so the dismissal that follows no longer counts the gallery as full
                // screen; it does nothing when arguments is null.
                arguments?.putBoolean("galleryInFullScreen", false)
                if (activity is DialogInterface.OnDismissListener && arguments?.getBoolean("ff", false) == true) {
                    (activity as DialogInterface.OnDismissListener).onDismiss(getDialog())
                } else {
                    // Default handling cancels the dialog, which leads to onDismiss below.
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to come before onCreateDialog, which builds the dialog with the theme set
        // here.
        super.onCreate(savedInstanceState)
        // Full-screen dialog style
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Unless a video or gallery is in full screen, return to portrait
        if ((arguments?.getBoolean("videoInFullScreen", false) != true &&
                    arguments?.getBoolean("galleryInFullScreen", false) != true)
        ) {
            // Runs only when neither flag is true; a null arguments bundle also counts as not full
            // screen.
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDismiss(dialog)
    }

    companion object
}
