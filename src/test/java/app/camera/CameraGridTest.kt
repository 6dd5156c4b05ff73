package app.camera

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.FrameLayout
import app.camera.grid.CameraGridAdapter
import app.camera.model.CameraGridItem
import app.databinding.CardItemBinding
import app.network.ContentRepository
import app.poi.POIViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.interactiveBeforeAfter.grid.CameraBeforeImagesGridActivity
import com.draritec.berlinhistory.usecases.startpages.ThemesListActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
class CameraGridTest {

    @After
    fun tearDown() = stopKoin()

    /** The Memorials theme's bottom bar has the camera item; its grid shows the before image of a place 65 m away, which a tap opens. */
    @Test
    fun theCameraItemOpensTheGridOfBeforeImagesByDistance() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        TestServer.await<List<Theme>> { repository.getThemesList2(it) }
        val list = Robolectric.buildActivity(ThemesListActivity::class.java).setup().get()
        list.tap("Memorials")
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()

        overview.bottomNavigationView.selectedItemId = 1
        val opened = shadowOf(overview).nextStartedActivity
        assertEquals(CameraBeforeImagesGridActivity::class.java.name, opened.component!!.className)
        val grid = Robolectric.buildActivity(CameraBeforeImagesGridActivity::class.java, opened).setup().get()
        TestServer.idleUntil {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.525; longitude = 13.3935; time = System.currentTimeMillis() })
            grid.shown("65 m").isNotEmpty()
        }
        grid.tap("65 m")
        assertEquals(303 to "poi", shadowOf(grid).nextStartedActivity.getSerializableExtra("ARG_POI_DETAIL"))
    }

    @Test
    fun beforeAfterAndArPlacesAreEachFilteredAndSortedByDistance() {
        val viewModel = POIViewModel(TestServer.startKoin().koin.get())
        viewModel.loadPoiListForTheme(1)
        TestServer.idleUntil { viewModel.poiListLiveData.value != null }
        val pois = viewModel.poiListLiveData.value!!
        // A second place of each kind, far away from the user, next to the stand-in's ones.
        viewModel.poiListLiveData.value = pois +
            pois.first { it.id == 103 }.copy(id = 903, latitude = 52.40, longitude = 13.05) +
            pois.first { it.id == 105 }.copy(id = 905, latitude = 52.40, longitude = 13.05)
        val user = Location("").apply { latitude = 52.507; longitude = 13.392 }

        val gallery = viewModel.sortedGalleryPoiDistances(user)
        val ar = viewModel.sortedArPoiDistances(user)

        assertEquals(listOf(103, 903), gallery.map { it.keys.first().id })
        assertEquals(listOf(105, 905), ar.map { it.keys.first().id })
        val (image, distance) = gallery.first().values.first()
        assertEquals(pois.first { it.id == 103 }.interactiveGalleries[0].images.first().galleryImage!!.url, image)
        assertEquals(2710f, distance, 20f)
        assertEquals(56f, ar.first().values.first().second, 2f)
    }

    @Test
    fun cellsShowTheDistanceInMetresOrKilometresAfterTheLocationCell() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.AppTheme)
        val clicked = mutableListOf<Int>()
        val adapter = CameraGridAdapter(1, object : CameraGridAdapter.CameraGridItemClickListener {
            override fun onCameraGridItemClick(position: Int) { clicked += position }
        })
        adapter.submitItems(listOf(CameraGridItem("Near", "a", null, 420.6f), CameraGridItem("Far", "b", null, 1500f)), false)
        val parent = FrameLayout(context)

        assertEquals(3, adapter.itemCount)
        assertEquals(0, adapter.getItemViewType(0))
        val cells = (1..2).map { position ->
            adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                as CameraGridAdapter.CameraGridViewHolder
        }
        cells[1].itemView.performClick()

        assertEquals(listOf("421 m", "1,5 km"), cells.map { it.binding.cameraGridItemDistance.text.toString() })
        assertEquals("Far", cells[1].binding.caption.text.toString())
        assertEquals(listOf(1), clicked)
    }
}
