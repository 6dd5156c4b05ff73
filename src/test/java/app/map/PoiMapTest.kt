package app.map

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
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
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.search.result.SearchResult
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
import ui.tour.TourListViewModel

@RunWith(RobolectricTestRunner::class)
class PoiMapTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val local = LocalDataRepository(context)
    private lateinit var repository: ContentRepository
    private lateinit var pois: POIViewModel

    @Before
    fun setUp() {
        repository = TestServer.startKoin().koin.get()
        pois = POIViewModel(repository).apply { loadPoiListForTheme(1) }
        TestServer.idleUntil { pois.poiListLiveData.value != null }
    }

    @After
    fun tearDown() {
        pois.stopTimers()
        stopKoin()
    }

    /** POIs with future dates (111) are built on the refresh timer and delivered on the main looper. */
    private fun features(load: (List<Int>, (FeatureCollection) -> Unit) -> Unit, filters: List<Int>): List<Feature> {
        var delivered: List<Feature>? = null
        load(filters) { if (delivered == null) delivered = it.features()!! }
        TestServer.idleUntil { delivered != null }
        return delivered!!
    }

    private fun ids(features: List<Feature>) = features.map { it.getNumberProperty("id").toInt() }.toSet()

    /** The map as the bottom bar opens it, once the theme's pins and tour starts are on it. */
    private fun openMap(): PoiMapActivity {
        val intent = Intent(context, PoiMapActivity::class.java).putExtras(Bundle().also(BaseBottomNavActivity.PoiMapExtras::applyExtras))
        return Robolectric.buildActivity(PoiMapActivity::class.java, intent).setup().get()
            .also { map -> TestServer.idleUntil { 102 in map.pins("poiSource") && map.pins("tourSource").isNotEmpty() } }
    }

    private fun PoiMapActivity.pins(source: String) =
        ids((binding.mapView.getMapboxMap().getStyle()?.getSource(source) as GeoJsonSource?)?.features.orEmpty())

    @Test
    fun theMapShowsTheThemesPinsOpensAPinsPageAndDropsTheFilterTurnedOffInTheSideMenu() {
        val map = openMap()
        assertTrue(map.pins("poiSource").containsAll(listOf(101, 102, 105, 112)))
        assertEquals(setOf(106), map.pins("lineSource"))
        assertEquals(setOf(401, 402), map.pins("tourSource"))

        val church = map.binding.mapView.getMapboxMap().pixelForCoordinate(Point.fromLngLat(13.4068, 52.5176))
        map.binding.mapView.performMapClick(church.x.toFloat(), church.y.toFloat())
        map.tap("Market Church")
        val page = shadowOf(map).nextStartedActivity
        assertEquals(POIDetailActivity::class.java.name, page.component!!.className)
        assertEquals(102 to LinkType.POI.type, page.getSerializableExtra("ARG_POI_DETAIL"))

        map.sideMenuToggle!!.performClick()
        map.tap("Middle Ages")
        TestServer.idleUntil { 102 !in map.pins("poiSource") }
        assertTrue(map.pins("poiSource").none { it in listOf(101, 112) } && 105 in map.pins("poiSource"))
        assertTrue(map.pins("lineSource").isEmpty())
    }

    @Test
    fun mapSearchFindsAPoiByName() {
        val map = openMap()
        map.binding.bottomIcon.performClick()
        map.findViewById<TextView>(R.id.search_src_text)!!.text = "church"
        TestServer.idleUntil { map.shown("Market Church").isNotEmpty() }
    }

    @Test
    fun pinsAndLinesFollowTheActiveFilters() {
        // Filters 2 (Middle Ages) and 4 (divided city): the factory (filter 3) is absent, the wall is a line,
        // the ticker entry that expired in 2022 (113) is not shown.
        assertEquals(setOf(101, 102, 105, 112), ids(features(pois::loadPointFeatures, listOf(2, 4))))
        assertEquals(setOf(103, 104, 108, 111), ids(features(pois::loadPointFeatures, listOf(3))))
        val lines = features(pois::loadLineFeatures, listOf(2, 4))
        assertEquals(setOf(106), ids(lines))
        assertTrue(lines[0].geometry() is LineString && lines[0].getStringProperty("colorValue").startsWith("#"))
        assertTrue(features(pois::loadLineFeatures, listOf(3)).isEmpty())
    }

    @Test
    fun pinsAreGroupedAndScaledByPriority() {
        val factory = PinLayerFactory(BerlinHistoryMapView(context, null))
        val groups = factory.groupFeaturesByPriority(features(pois::loadPointFeatures, listOf(2, 3, 4)).toMutableList())!!
        assertEquals(listOf(0, 1, 2), groups.keys.toList())
        assertEquals(setOf(101, 102), ids(groups[1]!!))
        assertEquals(setOf(105), ids(groups[2]!!))

        fun largest(layer: SymbolLayer) = Regex("[0-9.]+").findAll(layer.iconSize.toString()).last().value.toDouble()
        val scaled = factory.createPoiLayer("poiLayer", PinPriorityVisualisation.SCALE, 1, 0)
        assertEquals(3.2, largest(scaled), 1e-6)
        assertEquals(1.8, largest(factory.createPoiLayer("poiLayer", PinPriorityVisualisation.SCALE, 2, 1)), 1e-6)
        val faded = factory.createPoiLayer("poiLayer", PinPriorityVisualisation.FADE, 3, 2)
        assertEquals(2.0, largest(faded), 1e-6)
        assertEquals(2.0, faded.minZoom!!, 0.0)
        assertEquals("poiLayer-3", faded.layerId)
        assertEquals(null, scaled.iconOpacity)
    }

    @Test
    fun aTapOnAPinOpensItsCalloutWhichOpensThePin() {
        val mapView = BerlinHistoryMapView(context, null).apply { layout(0, 0, 1080, 1920) }
        mapView.mapboxMap.loadStyleUri("style")
        shadowOf(Looper.getMainLooper()).idle()
        mapView.showPoiFeatures(FeatureCollection.fromFeatures(features(pois::loadPointFeatures, listOf(4))), PinPriorityVisualisation.FADE)
        val opened = ArrayList<Int>()
        mapView.registerMapClickListener(object : BerlinHistoryMapView.FeatureSelectListener {
            override fun onFeatureSelected(feature: Feature) { opened += feature.getNumberProperty("id").toInt() }
        })
        val tower = pois.poiListLiveData.value!!.first { it.id == 105 }
        mapView.moveCameraTo(Point.fromLngLat(tower.longitude!!, tower.latitude!!), 15.0, 0.0)
        val pixel = mapView.mapboxMap.pixelForCoordinate(Point.fromLngLat(tower.longitude!!, tower.latitude!!))

        mapView.performMapClick(pixel.x.toFloat(), pixel.y.toFloat())
        assertEquals("Border Watchtower", mapView.findViewById<TextView>(R.id.calloutTitle)!!.text.toString())
        mapView.findViewById<View>(R.id.calloutImageContainer)!!.performClick()
        assertEquals(listOf(105), opened)
    }

    @Test
    fun searchMergesPoisToursAndPlacesAndAnEmptyQueryFindsNothing() {
        val tours = TourListViewModel(repository).apply { getToursForTheme(1) }
        TestServer.idleUntil { tours.getToursLiveData().value != null }
        local.currentThemeId = 1
        local.saveActiveFilters(listOf(1, 2, 3, 4))
        val selected = ArrayList<Any>()
        val search = MapSearchViewModel(local)
        search.initialize(pois::filterPois, tours::getToursForFilter, object : SearchCallback {
            override fun onSearchResult(result: SearchResult) { selected += result.name }
            override fun onSearchResponse(result: MapSearchResultData) { selected += result.featureId!! }
        }, "token", "Local", "Places")

        search.search("mark")
        val items = search.itemsLiveData.value!!
        assertEquals(listOf("Local", "Market Church", "Old Town walk", "Places", "Gendarmenmarkt", "Hackescher Markt"),
            items.map { it.title })
        assertEquals(listOf(1, 3, 4, 1, 2, 2), items.map { it.type })
        search.onItemSelected(items[1])
        search.onItemSelected(items[5])
        assertEquals(listOf<Any>(102, "Hackescher Markt"), selected)

        search.search("")
        assertTrue(search.itemsLiveData.value!!.isEmpty())
    }

    @Test
    fun aLayerSwitchedOnStaysOnForItsThemeInANewViewModel() {
        val themes = TestServer.await<List<Theme>> { repository.getThemesList2(it) }.content!!
        // As the server sends them: every layer off.
        fun fresh() = themes.map { it.copy(layers = it.layers?.map { layer -> layer.copy() }) }
        local.currentThemeId = 1
        val first = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        first.enableLayer(first.getMapLayerStates().value!!.first { it.id == 2 }.apply { enabled = true })

        val again = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        assertEquals(mapOf(1 to false, 2 to true), again.getMapLayerStates().value!!.associate { it.id to it.enabled })
        local.currentThemeId = 2
        val other = MapFilterViewModel(RuntimeEnvironment.getApplication(), local).apply { setThemeData(fresh()) }
        assertTrue(other.getMapLayerStates().value!!.none { it.enabled })
    }
}
