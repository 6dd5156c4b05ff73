package loading

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.mapview.PinIcons
import app.ticker.TickerInteractionCallback
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContentData

/**
 * The body of a link list shown in [parent]: a progress bar while the entries load, then a title
 * and the entries, or a note that the list is empty. [getView] is the view to add to the parent.
 */
class LoadingIndicator(parent: ViewGroup) {

    private val context = parent.context

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val progressBar = ProgressBar(context).also { container.addView(it) }

    private val emptyView = TextView(context).apply {
        setText(R.string.link_list_empty)
        visibility = View.GONE
    }.also { container.addView(it) }

    fun getView(): View = container

    /**
     * Tints the progress bar with the colour of [colorName]; null keeps the theme's colour.
     */
    fun setAccentColor(colorName: String?) {
        colorName ?: return
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(PinIcons.getRgbForColorName(colorName)))
    }

    fun hide() {
        progressBar.visibility = View.GONE
    }

    fun showEmpty() {
        hide()
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Runs [block] once the list's view is in place (after the pending layout pass).
     */
    fun runWhenReady(block: () -> Unit) {
        container.post(block)
    }

    /**
     * Starts the list anew with its title (a list loaded again, as a re-bound row loads it, drops
     * the entries shown before), then runs [then] to add the entries.
     */
    fun addTitle(title: String, then: () -> Unit) {
        container.removeViews(2, container.childCount - 2)
        emptyView.visibility = View.GONE
        val titleView = TextView(context).apply { text = title }
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Title)
        container.addView(titleView)
        then()
    }

    /**
     * Adds an entry; a tap on it reports [data] to [callback].
     */
    fun addItem(itemView: View, data: LinkListContentData, callback: TickerInteractionCallback?) {
        container.addView(itemView)
        itemView.setOnClickListener { callback?.onLinkClicked(data) }
    }
}
