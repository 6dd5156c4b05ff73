package app.startpage

import app.network.ContentRepository
import app.overview.OverviewViewModel
import app.start.StartPageViewModel
import com.draritec.berlinhistory.data.model.RowType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testing.TestServer

/** The start pages' view models against the content-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartPageLoadingTest {

    private fun repository(): ContentRepository = TestServer.startKoin().koin.get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeRowsLoadInTheServersOrder() {
        val viewModel = OverviewViewModel(repository())
        viewModel.loadContent()
        TestServer.idleUntil { viewModel.loadingFinished().value == true }

        assertEquals(
            listOf(RowType.LARGE_THEME_SLIDER, RowType.NEARBY, RowType.REGULAR, RowType.CAROUSEL_LANDSCAPE, RowType.SMALL_THEME_SLIDER),
            viewModel.startPageContent().value!!.map { it.rowType }
        )
    }

    @Test
    fun aThemesRowsStartWithTheIntroductionRowOnlyWhenAskedFor() {
        val repository = repository()
        val (plain, withIntroduction) = listOf(false, true).map { introduction ->
            StartPageViewModel(repository).run {
                loadStartPageContent(2, introduction)
                TestServer.idleUntil { liveData.value != null }
                contentLiveData.value!!.map { it.rowType }
            }
        }

        assertEquals(listOf(RowType.REGULAR, RowType.CONTENT_SLIDER, RowType.CAROUSEL_LANDSCAPE), plain)
        assertEquals(listOf(RowType.INTRODUCTION) + plain, withIntroduction)
    }
}
