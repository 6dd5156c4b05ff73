package app.poi

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class POIViewModelTest {
    private lateinit var viewModel: POIViewModel

    @Before
    fun setUp() {
        viewModel = POIViewModel(TestServer.startKoin().koin.get())
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun loadsAPoiACollectionAndTheThemesPois() {
        viewModel.loadPoiById(101, true)
        viewModel.loadCollectionById(151, true)
        viewModel.loadPoiListForTheme(2)
        TestServer.idleUntil {
            viewModel.poiLiveData.value != null && viewModel.collectionLiveData.value != null &&
                viewModel.poiListLiveData.value != null
        }

        assertEquals("Old Town Hall", viewModel.poiLiveData.value!!.title)
        assertTrue(viewModel.collectionLiveData.value!!.isCollection)
        assertEquals(listOf(201, 202, 203, 204), viewModel.poiListLiveData.value!!.map { it.id })
        assertEquals("", viewModel.liveData.value)
    }

    @Test
    fun aPoiWithOneContentOpensItFullScreenAndOthersShowTheirList() {
        viewModel.loadPoiById(102, true)
        TestServer.idleUntil { viewModel.poiLiveData.value != null }
        val poi = viewModel.poiLiveData.value!!
        val videoOnly = poi.copy(texts = emptyList(), galleries = emptyList())

        assertFalse(poi.shouldForwardToFullscreen())
        assertTrue(videoOnly.shouldForwardToFullscreen())
    }
}
