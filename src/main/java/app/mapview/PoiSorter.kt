/*
 * Sorts a POI list according to a CategorySortOrder by choosing a comparator for each order. For
 * PROXIMITY and TIMESTAMP it splits the list into a sorted top group and a trailing bottom group.
 * Proximity distances are measured from the given location or, when that is null, from a default
 * location that is built once and then reused. Each branch returns a new list and leaves the input
 * unchanged.
 */
package app.mapview

import android.location.Location
import com.draritec.berlinhistory.data.model.CategorySortOrder
import com.draritec.berlinhistory.data.model.POI

object PoiSorter {

    internal fun getDefaultLocation(): Location {
        return defaultLocationLazy.value
    }

    /**
     * lazy runs DefaultLocationSupplier only on first access, so every later call shares that one
     * Location.
     */
    private val defaultLocationLazy = lazy(DefaultLocationSupplier)

    internal fun computeDistance(poiLocation: Location, currentUserLocation: Location?): Float =
        poiLocation.distanceTo(currentUserLocation ?: getDefaultLocation())

    fun sortPois(
        categorySortOrder: CategorySortOrder,
        poiList: List<POI>,
        currentLocation: Location? = null
    ): List<POI> {
        val sortedPois = when (categorySortOrder) {
            CategorySortOrder.PROXIMITY -> {
                // Collections go after all other POIs and are ordered by title, not distance.
                val bottomItems = poiList.filter { it.isCollection }
                val topItems = (poiList - bottomItems)
                    .sortedWith(ProximityComparator(currentLocation))
                listOf(
                    topItems,
                    bottomItems.sortedWith(TitleComparator)
                ).flatten()
            }

            CategorySortOrder.TIMESTAMP -> {
                // POIs with an empty itemActiveAt are kept out of the sort because
                // Timestamp.valueOf would throw on them; they follow in their input order.
                val bottomItems = poiList.filter { it.itemActiveAt.isEmpty() }
                val topItems: List<POI> = poiList.filter { it.itemActiveAt.isNotEmpty() }
                    .toMutableList().apply {
                        sortWith(ItemActiveAtComparator)
                    }
                listOf(
                    topItems,
                    bottomItems
                ).flatten()
            }

            CategorySortOrder.LAST_UPDATED -> {
                poiList.sortedWith(LastUpdatedComparator)
            }

            CategorySortOrder.IMAGE_RATING -> {
                poiList.sortedWith(RatingComparator)
            }

            else -> poiList.sortedWith(DefaultTitleComparator)
        }
        return sortedPois
    }
}
