/*
 * Robolectric tests of the index screen against the test server. They cover the category list and
 * its search, the search inside a category, opening a historic map layer from the index, and the
 * sort orders of a category's galleries. Each UI test builds IndexActivity through index(), which
 * starts Koin, then waits with TestServer.idleUntil for background loading before it asserts.
 * tearDown stops Koin so the next test can start it again. The sort test skips the activity and
 * drives IndexDetailViewModel directly with fixture places.
 */
package app.index

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import app.navigation.BaseBottomNavActivity
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Category
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.usecases.index.IndexActivity
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.fasterxml.jackson.module.kotlin.readValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Fixtures
import testing.TestServer
import testing.shown
import testing.tap

@RunWith(RobolectricTestRunner::class)
class IndexTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The index as the bottom bar opens it. */
    private fun index(): IndexActivity {
        TestServer.startKoin()
        // The extras come from BaseBottomNavActivity.IndexExtras.applyExtras, so the activity
        // starts with the extras that applyExtras supplies.
        val intent = Intent(RuntimeEnvironment.getApplication(), IndexActivity::class.java)
            .putExtras(Bundle().also(BaseBottomNavActivity.IndexExtras::applyExtras))
        return Robolectric.buildActivity(IndexActivity::class.java, intent).setup().get()
    }

    /**
     * Every category of the theme, its media categories too, but not the ticker's; a search keeps
     * the categories whose places match.
     */
    @Test
    fun theIndexShowsAllTheThemesCategories() {
        val index = index()
        // Historic maps showing is taken as the sign that the list has loaded; the other titles
        // are then checked at once.
        TestServer.idleUntil { index.shown("Historic maps").isNotEmpty() }
        for (title in listOf("Town hall and churches", "Industry", "Walls and borders", "Photo galleries", "Then and now", "Timelines", "Videos", "Audio"))
            assertTrue(title, index.shown(title).isNotEmpty())
        // The ticker's category must be left out of the list.
        assertTrue(index.shown("History ticker").isEmpty())
        // Each row shows its own category's description (a reused row kept the one bound before).
        for ((title, description) in listOf("Photo galleries" to "All image galleries of this theme.", "Then and now" to "The same place, decades apart.",
                "Timelines" to "Places seen across the centuries.", "Videos" to "Films from the archive.", "Audio" to "Audio guides and recordings."))
            // Finds the one view showing the description, goes up to its row and reads that row's
            // title. A description bound to the wrong row therefore fails, with the description as
            // the message.
            assertEquals(description, title, (index.shown(description).single().parent as View).findViewById<TextView>(R.id.index_item_title).text.toString())

        index.findViewById<EditText>(R.id.index_search).setText("wall")
        // The search applies asynchronously; Industry disappearing marks it as applied, and Walls
        // and borders must still be there.
        TestServer.idleUntil { index.shown("Industry").isEmpty() }
        assertTrue(index.shown("Walls and borders").isNotEmpty())
    }

    /** A search inside a category: one finding nothing leaves the category's header row alone, one finding a subcategory shows it. */
    @Test
    fun aSearchInsideACategoryShowsWhatItFinds() {
        val index = index()
        TestServer.idleUntil { index.shown("Industry").isNotEmpty() }
        // Opens Industry's content; the search field then looks among its subcategories.
        index.tap("Industry")
        val search = index.findViewById<EditText>(R.id.index_search)

        search.setText("qqq")
        TestServer.idleUntil { index.shown("Railways").isEmpty() }
        // A search finding nothing leaves a single item, the category's header row.
        assertEquals(1, index.findViewById<RecyclerView>(R.id.index_list).adapter!!.itemCount)
        search.setText("station")
        TestServer.idleUntil { index.shown("Railways").isNotEmpty() }
        // The search for station shows Railways but hides Factories.
        assertTrue(index.shown("Factories").isEmpty())
    }

    /** A historic map tapped in the index opens the map with that layer on and the camera on it. */
    @Test
    fun aHistoricMapOpensTheMapOnThatLayer() {
        val index = index()
        TestServer.idleUntil { index.shown("Historic maps").isNotEmpty() }
        index.tap("Historic maps")
        // Taps the map's row, then checks that the layer is enabled in the index's filter view
        // model. It builds the map activity from the intent the index started and waits until the
        // camera centre equals the point exactly. Finally it checks that the layer is enabled in
        // the map's filter view model as well.
        fun open(title: String, center: Point): PoiMapActivity {
            TestServer.idleUntil { index.shown(title).isNotEmpty() }
            index.tap(title)
            assertTrue(index.mapFilterViewModel().getMapLayerStates().value!!.single { it.title == title }.enabled)
            val map = Robolectric.buildActivity(PoiMapActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
            TestServer.idleUntil { map.binding.mapView.getMapboxMap().cameraState.center == center }
            assertTrue(map.mapFilterViewModel().getMapLayerStates().value!!.single { it.title == title }.enabled)
            return map
        }
        val plan = open("Plan of 1750", Point.fromLngLat(13.4, 52.517))
        // Besides the enabled flag, the first map's style layer must be visible.
        assertEquals(Visibility.VISIBLE, plan.binding.mapView.getMapboxMap().getStyle()!!.getLayer("layer-plan-1750")!!.visibility)
        open("Border of 1961", Point.fromLngLat(13.39, 52.51)) // a layer of the map's style, which the stand-in's lacks
    }

    /** A gallery category's content in each of the orders a category can ask for. */
    @Test
    fun galleriesAreSortedByLastUpdateRatingOrTitle() {
        val context = RuntimeEnvironment.getApplication() as Application
        // Built directly on the application context, so the sort test needs no activity.
        val viewModel = IndexDetailViewModel(ContentRepository(context), LocalDataRepository(context))
        // Each fixture gallery carries filter id 2, one image with the given rating, and the given
        // title and update time.
        fun gallery(title: String, updatedAt: String, rating: Float) = Fixtures.mapper.readValue<GalleryContent>(
            """{"pos":1,"type":"gallery","thumbnail":null,"isLocked":false,"images":[${Fixtures.imageJson(1, rating)}],
            "metadata":{"title":"$title"},"filters":[{"id":2,"theme_id":1,"title":"f","colour":"red"}],
            "excludeFromRegister":false,"id":1,"isPortrait":false,"updatedAt":"$updatedAt"}"""
        )
        viewModel.setPois(listOf(Fixtures.poi(1).copy(galleries = listOf(
            gallery("B", "2024-03-01T00:00:00Z", 2f), gallery("c", "2024-01-01T00:00:00Z", 5f), gallery("A", "2024-02-01T00:00:00Z", 1f)
        ))))
        // Selecting filter 2 lets all three galleries through.
        viewModel.setSelectedFilterIds(listOf(2))
        // Each call builds category 15 with the given sortOrder, loads POI 1's galleries for it
        // and returns their titles in the order galleryLiveData holds them.
        val sorted = { order: String ->
            val category = Fixtures.mapper.readValue<Category>(
                """{"id":15,"title":"G","subtitle":"","description":"","pos":1,"type":"gallery","sortOrder":"$order","excludeFromRegister":false}"""
            )
            viewModel.loadGalleryContent(1, category, null)
            viewModel.galleryLiveData.value.orEmpty().map { it!!.metadata.title }
        }

        // Newest update first: B was updated after A, and A after c.
        assertEquals(listOf("B", "A", "c"), sorted("last_updated"))
        // Highest rating first: c at 5, B at 2, A at 1.
        assertEquals(listOf("c", "B", "A"), sorted("image_rating"))
        // Titles in ascending order, with the lowercase c last.
        assertEquals(listOf("A", "B", "c"), sorted("alphabetical"))
    }
}
