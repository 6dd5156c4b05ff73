/*
 * Robolectric tests of the POI map and its filters. Before each test a Koin graph from TestServer
 * supplies the ContentRepository, and a POIViewModel has loaded theme 1's POI list; after each
 * test its timers and Koin are stopped. The map tests open PoiMapActivity, tap through it, and
 * read pin ids back out of the Mapbox style's GeoJSON sources. The other tests check
 * PinLayerFactory's grouping and layer sizes directly, and check that MapFilterViewModel keeps
 * layer states per theme in LocalDataRepository.
 */
package app.map

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import app.maplayers.PinLayerFactory
import app.navigation.BaseBottomNavActivity
import app.network.ContentRepository
import app.poi.POIViewModel
import app.sidemenu.theme.MapFilterViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView
import com.draritec.berlinhistory.data.model.LinkType
import com.draritec.berlinhistory.data.model.PinPriorityVisualisation
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.map.PoiMapActivity
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.shown
import testing.tap

@RunWith(RobolectricTestRunner::class)
class PoiMapTest {
    /**
     * Wrapping the application in AppTheme lets views built here, such as the BerlinHistoryMapView
     * in the factory test, resolve themed attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * The layer test sets currentThemeId on this repository and passes it to each
     * MapFilterViewModel, so every view model reads and writes the same stored layer states.
     */
    private val local = LocalDataRepository(context)
    /**
     * Set only in setUp, once Koin is running; reading it earlier throws.
     */
    private lateinit var repository: ContentRepository
    private lateinit var pois: POIViewModel

    @Before
    fun setUp() {
        repository = TestServer.startKoin().koin.get()
        // loadPoiListForTheme only starts the load; the next line idles the looper until the list
        // is there, so each test starts with theme 1 loaded.
        pois = POIViewModel(repository).apply { loadPoiListForTheme(1) }
        TestServer.idleUntil { pois.poiListLiveData.value != null }
    }

    @After
    fun tearDown() {
        // Stopped before stopKoin so that no timer of this view model keeps running into the next
        // test's fresh Koin context.
        pois.stopTimers()
        stopKoin()
    }

    /** POIs with future dates (111) are built on the refresh timer and delivered on the main looper. */
    private fun features(load: (List<Int>, (FeatureCollection) -> Unit) -> Unit, filters: List<Int>): List<Feature> {
        // The refresh timer can deliver more than once; the null check in the callback keeps only
        // the first collection.
        var delivered: List<Feature>? = null
        load(filters) { if (delivered == null) delivered = it.features()!! }
        // Delivery is posted to the main looper, so the looper has to be idled before the list
        // exists.
        TestServer.idleUntil { delivered != null }
        return delivered!!
    }

    /**
     * A set, so assertions ignore the order and duplicates of the features; the "id" property
     * arrives as a Number and is narrowed to Int.
     */
    private fun ids(features: List<Feature>) = features.map { it.getNumberProperty("id").toInt() }.toSet()

    /** The map as the bottom bar opens it, once the theme's pins and tour starts are on it. */
    private fun openMap(): PoiMapActivity {
        // The bundle is filled by PoiMapExtras.applyExtras, so the activity gets the extras the
        // bottom bar would give it.
        val intent = Intent(context, PoiMapActivity::class.java).putExtras(Bundle().also(BaseBottomNavActivity.PoiMapExtras::applyExtras))
        // The sources fill asynchronously after setup(), so this waits for POI 102 and at least
        // one tour start before any test reads the map.
        return Robolectric.buildActivity(PoiMapActivity::class.java, intent).setup().get()
            .also { map -> TestServer.idleUntil { 102 in map.pins("poiSource") && map.pins("tourSource").isNotEmpty() } }
    }

    /**
     * Before the style loads, or while the source is absent, this yields an empty set instead of
     * throwing, so the idleUntil conditions simply keep waiting.
     */
    private fun PoiMapActivity.pins(source: String) =
        ids((binding.mapView.getMapboxMap().getStyle()?.getSource(source) as GeoJsonSource?)?.features.orEmpty())

    /**
     * The theme's pins (not the story that expired in 2022, 113), lines and tour starts; a pin's
     * callout opens its page; a filter turned off takes its pins and lines off the map.
     */
    @Test
    fun theMapShowsTheThemesPinsOpensAPinsPageAndDropsTheFilterTurnedOffInTheSideMenu() {
        val map = openMap()
        assertTrue(map.pins("poiSource").containsAll(listOf(101, 102, 105, 112)) && 113 !in map.pins("poiSource"))
        assertEquals(setOf(106), map.pins("lineSource"))
        assertEquals(setOf(401, 402), map.pins("tourSource"))

        // pixelForCoordinate turns the church's coordinates into a screen point, and the click
        // there opens the pin's callout, whose title is tapped next.
        val church = map.binding.mapView.getMapboxMap().pixelForCoordinate(Point.fromLngLat(13.4068, 52.5176))
        map.binding.mapView.performMapClick(church.x.toFloat(), church.y.toFloat())
        map.tap("Market Church")
        val page = shadowOf(map).nextStartedActivity
        assertEquals(POIDetailActivity::class.java.name, page.component!!.className)
        // The detail page gets its target as a serializable pair of the POI id and the link type's
        // string.
        assertEquals(102 to LinkType.POI.type, page.getSerializableExtra("ARG_POI_DETAIL"))

        map.binding.locationButton.performClick() // markers still follow the filters after it
        // The side menu holds the theme filters; tapping "Middle Ages" switches that filter off.
        map.sideMenuToggle!!.performClick()
        map.tap("Middle Ages")
        // Filtering runs asynchronously, so the test waits for 102 to leave the source before
        // checking the rest; 105 stays because it is not under the filter.
        TestServer.idleUntil { 102 !in map.pins("poiSource") }
        assertTrue(map.pins("poiSource").none { it in listOf(101, 112) } && 105 in map.pins("poiSource"))
        assertTrue(map.pins("lineSource").isEmpty())
    }

    /** The map's search lists the theme's places, tours and the city's addresses that match; an empty query lists none. */
    @Test
    fun mapSearchFindsPlacesToursAndAddressesByName() {
        val map = openMap()
        // This click opens the search bar; the query field is the SearchView's own text field.
        map.binding.bottomIcon.performClick()
        val query = map.findViewById<TextView>(R.id.search_src_text)!!
        query.text = "mark"
        // Results come back asynchronously; the wait is on the tour row, and then the place row is
        // checked.
        TestServer.idleUntil { map.shown("Old Town walk").isNotEmpty() }
        assertTrue(map.shown("Market Church").isNotEmpty())
        // Below them, once the list is scrolled, the city's addresses.
        map.findViewById<RecyclerView>(R.id.recycler_toolbar_list).scrollToPosition(5)
        assertTrue(listOf("Gendarmenmarkt", "Hackescher Markt").all { map.shown(it).isNotEmpty() })
        query.text = ""
        TestServer.idleUntil { map.shown("Market Church").isEmpty() }
    }

    @Test
    fun pinsAreGroupedAndScaledByPriority() {
        val factory = PinLayerFactory(BerlinHistoryMapView(context, null))
        // Layers 2, 3 and 4 are loaded as point features, and the factory buckets them by
        // priority; it takes a mutable list.
        val groups = factory.groupFeaturesByPriority(features(pois::loadPointFeatures, listOf(2, 3, 4)).toMutableList())!!
        // The group keys are expected in ascending order, not just as a set.
        assertEquals(listOf(0, 1, 2), groups.keys.toList())
        assertEquals(setOf(101, 102), ids(groups[1]!!))
        assertEquals(setOf(105), ids(groups[2]!!))

        // Finds every numeric literal in the icon-size expression's text and takes the last one,
        // which these asserts treat as the layer's largest size.
        fun largest(layer: SymbolLayer) = Regex("[0-9.]+").findAll(layer.iconSize.toString()).last().value.toDouble()
        val scaled = factory.createPoiLayer("poiLayer", PinPriorityVisualisation.SCALE, 1, 0)
        assertEquals(3.2, largest(scaled), 1e-6)
        assertEquals(1.8, largest(factory.createPoiLayer("poiLayer", PinPriorityVisualisation.SCALE, 2, 1)), 1e-6)
        val faded = factory.createPoiLayer("poiLayer", PinPriorityVisualisation.FADE, 3, 2)
        assertEquals(2.0, largest(faded), 1e-6)
        assertEquals(2.0, faded.minZoom!!, 0.0)
        // The third argument is appended to the id: "poiLayer" with 3 gives "poiLayer-3".
        assertEquals("poiLayer-3", faded.layerId)
        // SCALE layers leave the opacity unset.
        assertEquals(null, scaled.iconOpacity)
    }

    @Test
    fun aLayerSwitchedOnStaysOnForItsThemeInANewViewModel() {
        val themes = TestServer.await<List<Theme>> { repository.getThemesList(it) }.content!!
        // As the server sends them: every layer off.
        fun fresh() = themes.map { it.copy(layers = it.layers?.map { layer -> layer.copy() }) }
        local.currentThemeId = 1
        val first = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        // The layer is switched on in place and then handed to enableLayer, which records it
        // against the current theme, 1.
        first.enableLayer(first.getMapLayerStates().value!!.first { it.id == 2 }.apply { enabled = true })

        val again = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        assertEquals(mapOf(1 to false, 2 to true), again.getMapLayerStates().value!!.associate { it.id to it.enabled })
        // A state saved under theme 1 must not show up for theme 2.
        local.currentThemeId = 2
        val other = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        assertTrue(other.getMapLayerStates().value!!.none { it.enabled })
    }
}
