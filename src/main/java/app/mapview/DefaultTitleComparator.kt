/*
 * Orders POIs by title in ascending order after toLowerCaseLocale; a null title is compared as an
 * empty string, so it sorts before any non-empty title.
 */
package app.mapview

import com.draritec.berlinhistory.data.model.POI

object DefaultTitleComparator : Comparator<POI> {
    /**
     * @return Ascending order of the [POI]s by title
     */
    override fun compare(a: POI?, b: POI?): Int {
        // A null POI throws here rather than being ordered.
        val localizedTitleA = a!!.title?.toLowerCaseLocale() ?: ""
        val localizedTitleB = b!!.title?.toLowerCaseLocale() ?: ""
        val result = localizedTitleA.compareTo(localizedTitleB)
        return result
    }
}
