package app.camera

import android.location.Location
import android.widget.FrameLayout
import app.camera.grid.CameraGridAdapter
import app.camera.model.CameraGridItem
import app.databinding.CardItemBinding
import app.poi.POIViewModel
import com.draritec.berlinhistory.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class CameraGridTest {

    @After
    fun tearDown() = stopKoin()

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
