package app.mapview

import com.draritec.berlinhistory.data.model.POI
import java.sql.Timestamp

object LastUpdatedComparator : Comparator<POI> {
    /**
     * @return Descending order of the [POI]s by last update time
     */
    override fun compare(a: POI?, b: POI?): Int {
        // lastUpdatedAt must be in yyyy-[m]m-[d]d hh:mm:ss[.f] form, or Timestamp.valueOf throws
        // IllegalArgumentException.
        val a1 = Timestamp.valueOf(a!!.lastUpdatedAt)
        val b1 = Timestamp.valueOf(b!!.lastUpdatedAt)
        // The arguments are swapped so the newest update comes first.
        val result = b1.compareTo(a1)
        return result
    }
}
