/*
 * Tests PoiSorter.sortPois for each CategorySortOrder on POIs built by Fixtures, comparing only
 * the resulting ids. Each case passes its POIs in a scrambled order, so the expected order has to
 * come from the sort itself.
 */
package app.mapview

import android.location.Location
import com.draritec.berlinhistory.data.model.CategorySortOrder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Fixtures

@RunWith(RobolectricTestRunner::class)
class PoiSorterTest {

    /**
     * The location defaults to null, which the orders other than PROXIMITY are given.
     */
    private fun ids(order: CategorySortOrder, location: Location? = null, vararg pois: com.draritec.berlinhistory.data.model.POI) =
        PoiSorter.sortPois(order, pois.toList(), location).map { it.id }

    @Test
    fun sortOrders() {
        val here = Location("").apply { latitude = 52.50; longitude = 13.40 }
        val near = Fixtures.poi(1, "B", 52.501, 13.401)
        val far = Fixtures.poi(2, "a", 52.60, 13.50)
        val collection = Fixtures.poi(3, "C", null, null)
        // near lies about 0.001° from here and far about 0.1°, and the collection has no
        // coordinates, so it sorts last.
        assertEquals(listOf(1, 2, 3), ids(CategorySortOrder.PROXIMITY, here, far, collection, near))

        val older = Fixtures.poi(4, activeAt = "2020-01-01 10:00:00", updatedAt = "2021-01-01 00:00:00")
        val newer = Fixtures.poi(5, activeAt = "2022-01-01 10:00:00", updatedAt = "2020-01-01 00:00:00")
        val undated = Fixtures.poi(6, updatedAt = "2019-01-01 00:00:00")
        // The newest activeAt comes first (2022 before 2020), and a POI without activeAt goes last
        // whatever its updatedAt.
        assertEquals(listOf(5, 4, 6), ids(CategorySortOrder.TIMESTAMP, null, undated, older, newer))
        // The newest updatedAt comes first: 2021, then 2020, then 2019.
        assertEquals(listOf(4, 5, 6), ids(CategorySortOrder.LAST_UPDATED, null, newer, undated, older))
        assertEquals(listOf(4, 5, 9), ids(CategorySortOrder.LAST_UPDATED, null, Fixtures.poi(9), newer, older)) // 9 was never updated

        val rated = Fixtures.poi(7, interactiveImages = "[${Fixtures.imageJson(1, 5f)},${Fixtures.imageJson(2, 3f)}]")
        val top = Fixtures.poi(8, interactiveImages = "[${Fixtures.imageJson(3, 1f)},${Fixtures.imageJson(4, 4.5f)}]")
        assertEquals(listOf(top.id, rated.id), ids(CategorySortOrder.IMAGE_RATING, null, rated, top))

        // "a" sorts before "B", although 'B' (66) precedes 'a' (97) by code, so the comparison
        // ignores case.
        assertEquals(listOf(2, 1, 3), ids(CategorySortOrder.ALPHABETICAL, null, collection, near, far))
    }
}
