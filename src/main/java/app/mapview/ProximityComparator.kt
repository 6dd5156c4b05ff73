package app.mapview

import android.location.Location
import com.draritec.berlinhistory.data.model.POI

class ProximityComparator(private val currentLocation: Location?) : Comparator<POI> {

    /**
     * @return Ascending order of POIs by their distance to [currentLocation],
     * or to the default location if it is null
     */
    override fun compare(a: POI?, b: POI?): Int {
        // Both POIs need non-null latitude and longitude, or this throws. Distances are recomputed
        // on every comparison rather than once per POI.
        val distanceA = PoiSorter.computeDistance(
            Location("")
            .apply {
                this.latitude = a!!.latitude!!
                this.longitude = a.longitude!!
            },
            currentLocation ?: PoiSorter.getDefaultLocation()
        )
        val distanceB = PoiSorter.computeDistance(
            Location("")
                .apply {
                    this.latitude = b!!.latitude!!
                    this.longitude = b.longitude!!
                },
            currentLocation ?:
            PoiSorter.getDefaultLocation()
        )
        // Compares in metres, nearest first.
        return distanceA.compareTo(distanceB)
    }
}
