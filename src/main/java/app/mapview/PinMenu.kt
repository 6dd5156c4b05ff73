/*
 * Shows a popup menu anchored to a view that offers the help pages, an error report by email and a
 * reload request handed to a Listener. showMenu inflates R.layout.pin_menu, then wires or hides
 * each button according to the constructor flags, and each button dismisses the popup after its
 * action. The menuOpen flag is shared by showMenu, the dismiss listener and refresh, and it
 * decides whether the next showMenu call builds a popup at all.
 */
package app.mapview

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.sidemenu.theme.OnboardingAdapter
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.R

class PinMenu(
    var showHelp: Boolean = true,
    private val showReload: Boolean = false,
    private val poi: POI? = null,
    private val themeId: Int = -1,
    private val menuListener: Listener? = null
) {

    /**
     * True after showMenu has built a popup, until that popup is dismissed, refresh runs or
     * showMenu is called again.
     */
    private var menuOpen: Boolean = false

    fun showMenu(
        anchor: View,
        fragmentManager: FragmentManager?
    ) {
        // menuOpen flips on every call and is reset when the popup is dismissed.
        if (!menuOpen) {
            val popupInfo: PopupWindow = anchor.showPopupWindow(
                R.color.pin_menu_background,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.pin_menu
            )
            val popupWindow = popupInfo
            // Clears the flag however the popup closes, so the next showMenu call opens a new
            // popup instead of only flipping the flag.
            popupWindow.setOnDismissListener { menuOpen = false }

            // The !! throws if pin_menu lacks this id, so the layout must hold all three button
            // ids.
            val btnTheme = popupWindow.contentView.findViewById<ConstraintLayout>(R.id.theme_menu_button)!!
            if (showHelp) {
                btnTheme.setOnClickListener {
                    showThemeDialog(anchor.context, fragmentManager)
                    popupWindow.dismiss()
                }
            } else {
                btnTheme.visibility = View.GONE
            }
            popupWindow.contentView.findViewById<ConstraintLayout>(R.id.report_menu_button)!!
                .setOnClickListener {
                    sendErrorReport(anchor.context)
                    popupWindow.dismiss()
                }

            val btnReload = popupWindow.contentView.findViewById<ConstraintLayout>(R.id.reload_menu_button)!!
            if (showReload) {
                btnReload.setOnClickListener {
                    menuListener?.onReloadRequested()
                    popupWindow.dismiss()
                }
            } else {
                btnReload.visibility = View.GONE
            }
        }
        // Runs after either branch. A freshly built popup leaves the flag true, while a call made
        // with the flag already true only sets it to false and builds nothing.
        menuOpen = !menuOpen
    }

    private fun sendErrorReport(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName
        val systemVersion = Build.VERSION.RELEASE

        val emailSubject = context.getString(R.string.feedback_email_title)
        val emailText = context.getString(R.string.feedback_email_text)
        val supportMail = context.getString(R.string.support_mail_to)

        // feedback_email_text is the body's format string, with the filled-in poi-name text as its
        // only argument. A null poi gives an empty id, and the default themeId gives "-1".
        val feedbackTitle = String.format(
            emailText,
            context.getString(
                R.string.feedback_email_poi_name,
                poi?.id ?: "",
                themeId.toString(),
                versionName,
                systemVersion
            )
        )
        context.sendEmail(
            supportMail,
            emailSubject,
            feedbackTitle,
            "Report an error to CityGuide Team"
        )
    }

    fun showThemeDialog(context: Context, fragmentManager: FragmentManager?) {
        val map = HashMap<Int, Int>()
        // 1..<6 covers keys 1 to 5. Keys 1 and 3 map to layout_onboarding, and keys 2, 4 and 5 map
        // to layout_onboarding_boat_theme.
        for (layout in 1..<6) {
            if (layout in arrayOf(1, 3)) {
                map[layout] = R.layout.layout_onboarding
            } else {
                map[layout] = R.layout.layout_onboarding_boat_theme
            }
        }

        val currentTheme = OnboardingAdapter.newInstance()
        currentTheme.attach(context, map, fragmentManager, currentTheme)
    }

    /**
     * Closes the menu state and shows the help pages again where this menu offers them.
     */
    fun refresh(context: Context, fragmentManager: FragmentManager?) {
        // Clearing the flag here means the next showMenu call builds a popup even if one was shown
        // before.
        menuOpen = false
        if (showHelp) showThemeDialog(context, fragmentManager)
    }

    interface Listener {
        fun onReloadRequested()
    }
}
