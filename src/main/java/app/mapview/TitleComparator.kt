/*
 * Orders POIs the same way as DefaultTitleComparator: ascending by title after toLowerCaseLocale,
 * with null titles treated as empty and sorted first.
 */
package app.mapview

import com.draritec.berlinhistory.data.model.POI

object TitleComparator : Comparator<POI> {
    override fun compare(a: POI?, b: POI?): Int {
        val localizedTitleA = a!!.title?.toLowerCaseLocale() ?: ""
        val localizedTitleB = b!!.title?.toLowerCaseLocale() ?: ""
        val result = localizedTitleA.compareTo(localizedTitleB)
        return result
    }
}
