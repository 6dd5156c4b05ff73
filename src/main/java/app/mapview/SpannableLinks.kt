/*
 * Replaces each URLSpan in a Spannable with a URLSpanNoUnderline for the same URL over the same
 * range, editing the receiver in place; a null receiver returns a new empty SpannableString.
 */
package app.mapview

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import com.draritec.berlinhistory.util.URLSpanNoUnderline

fun Spannable?.removeUnderlines(): Spannable {
    val content = this ?: return SpannableString("")
    val spans = content.getSpans(0, content.length, URLSpan::class.java)
    for (oldSpan in spans) {
        val start = content.getSpanStart(oldSpan)
        val end = content.getSpanEnd(oldSpan)
        // The start and end are read before removeSpan, because a removed span no longer reports
        // its range.
        content.removeSpan(oldSpan)
        val url = oldSpan.url
        val newSpan = URLSpanNoUnderline(url)
        content.setSpan(newSpan, start, end, 0)
    }
    return content
}
