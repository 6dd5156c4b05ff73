/*
 * Shows the installed app version in a start-page row and wires seven menu views to a callback.
 * The constructor looks up the version name once, formats it into the version label and sets a
 * spoken description for it. The menu entries get click listeners only from bindInteractions.
 */
package app.startpage

import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView

import androidx.core.content.pm.PackageInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R

class ThemeSettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        val context = view.context
        // Flag 0 requests only the basic package record, and the app's own package name is used,
        // so the lookup targets the running app.
        val packageInfo: PackageInfo = context.packageManager
            .getPackageInfo(context.packageName, 0)
        PackageInfoCompat.getLongVersionCode(packageInfo)
        val version = packageInfo.versionName

        // Build the version text string
        val versionText = context.getString(R.string.main_menu_version_a, version)

        // Combine with label for the content description
        itemView.findViewById<TextView>(R.id.version_textView).apply {
            text = versionText
            val rcDescription = context.getString(R.string.rcDescription)
            // For example, a label Info and version text V1 give the description Info: V1.
            contentDescription = "$rcDescription: $versionText"
        }
    }
    /**
     * Menu action codes run 1 through 7, one per selectItem view. Calling this again replaces each
     * earlier listener rather than adding a second one.
     */
    fun bindInteractions(interactionCallback: TemplateInteraction) {
        // Each lambda captures interactionCallback, so the callback stays referenced for as long
        // as these views keep their listeners.
        itemView.findViewById<View>(R.id.selectItem1).setOnClickListener {
            interactionCallback.handleMenuAction(1)
        }


        itemView.findViewById<View>(R.id.selectItem2).setOnClickListener {
            interactionCallback.handleMenuAction(2)
        }

        itemView.findViewById<View>(R.id.selectItem3).setOnClickListener {
            interactionCallback.handleMenuAction(3)
        }

        itemView.findViewById<View>(R.id.selectItem4).setOnClickListener {
            interactionCallback.handleMenuAction(4)
        }

        itemView.findViewById<View>(R.id.selectItem5).setOnClickListener {
            interactionCallback.handleMenuAction(5)
        }

        itemView.findViewById<View>(R.id.selectItem6).setOnClickListener {
            interactionCallback.handleMenuAction(6)
        }

        itemView.findViewById<View>(R.id.selectItem7).setOnClickListener {
            interactionCallback.handleMenuAction(7)
        }


    }
}
