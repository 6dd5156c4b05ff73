package app.mapview

import com.draritec.berlinhistory.data.model.POI
import java.sql.Timestamp

object LastUpdatedComparator : Comparator<POI> {
    /**
     * @return Descending order of the [POI]s by last update time
     */
    override fun compare(a: POI?, b: POI?): Int {
        // lastUpdatedAt comes as the API writes it (2024-02-01T09:00:00Z) and is read, as POI reads
        // its dates, in yyyy-[m]m-[d]d hh:mm:ss[.f] form; any other form throws
        // IllegalArgumentException.
        val a1 = a!!.lastUpdatedAt?.let { Timestamp.valueOf(it.replace("T", " ").replace("Z", "")) }
        val b1 = b!!.lastUpdatedAt?.let { Timestamp.valueOf(it.replace("T", " ").replace("Z", "")) }
        // The arguments are swapped so the newest update comes first and a POI without one last.
        val result = compareValues(b1, a1)
        return result
    }
}
