package widgets

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.mapview.PinIcons
import app.ticker.TickerInteractionCallback
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContentData

/**
 * The ticker board shown in [parent]: date sections, each a title followed by its entries.
 * [getView] is the board to add to the parent. The board keeps its place in the parent: [clear]
 * empties the parent, and the next [runWhenReady] block puts the board back after what the
 * block added there (such as the board's title).
 */
class BeforeAfterDialog(private val parent: ViewGroup) {

    private val context = parent.context

    private val board = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private var accentColor: Int? = null

    fun getView(): View = board

    /**
     * Colours the section titles with the colour of [colorName]; null keeps the theme's colour.
     */
    fun setAccentColor(colorName: String?) {
        accentColor = colorName?.let { Color.parseColor(PinIcons.getRgbForColorName(it)) }
    }

    fun hide() {
        board.visibility = View.GONE
    }

    fun clear() {
        board.removeAllViews()
        board.visibility = View.VISIBLE
        parent.removeAllViews()
    }

    /**
     * Runs [block] after the pending layout pass, then puts the board back into the parent.
     */
    fun runWhenReady(block: () -> Unit) {
        parent.post {
            block()
            if (board.parent == null) parent.addView(board)
        }
    }

    /**
     * Adds a section title to the board, then runs [then] to add the section's entries.
     */
    fun addTitle(title: String, then: () -> Unit) {
        val titleView = TextView(context).apply { text = title }
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Subhead)
        accentColor?.let { titleView.setTextColor(it) }
        board.addView(titleView)
        then()
    }

    /**
     * Adds an entry; a tap on it reports [data] to [callback].
     */
    fun addContent(itemView: View, data: LinkListContentData, callback: TickerInteractionCallback?) {
        board.addView(itemView)
        itemView.setOnClickListener { callback?.onLinkClicked(data) }
    }
}
