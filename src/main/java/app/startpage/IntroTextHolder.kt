/*
 * Shows the start page's HTML intro string in a recycler row as styled text with underlines
 * removed.
 */
package app.startpage

import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mapview.removeUnderlines
import com.draritec.berlinhistory.R

class IntroTextHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setIntroText(introText: String) {
        val introTextView = itemView.findViewById<TextView>(R.id.introTextContentView)
        // The parsed spans are copied into an editable builder, and the text returned by
        // removeUnderlines is what the view shows.
        introTextView.text = SpannableStringBuilder(Html.fromHtml(introText))
            .removeUnderlines()
    }
}
