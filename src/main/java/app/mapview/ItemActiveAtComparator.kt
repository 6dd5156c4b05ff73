package app.mapview

import com.draritec.berlinhistory.data.model.POI
import java.sql.Timestamp

/**
 * This is a Function2 rather than a Comparator. Both itemActiveAt values must parse with
 * Timestamp.valueOf.
 */
object ItemActiveAtComparator
    : Function2<POI, POI, Int> {
    /**
     * @return Descending order of the [POI]s by their active-at time
     */
    override fun invoke(a: POI, b: POI): Int {
        // only sorting POis in the top
        val a1 = Timestamp.valueOf(a.itemActiveAt)
        val b1 = Timestamp.valueOf(b.itemActiveAt)
        // Reversed so the latest active-at time comes first.
        val result = b1.compareTo(a1)
        return result
    }
}
