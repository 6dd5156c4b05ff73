package com.draritec.berlinhistory.usecases.linkLists.ticker

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.LocalDataRepository
import app.network.ContentRepository
import app.ticker.TickerInteractionCallback
import app.ticker.TickerViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.LinkListContentData
import com.draritec.berlinhistory.data.model.LinkListContentType
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.startpages.ThemesListActivity
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import com.draritec.berlinhistory.usecases.ticker.TickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.shown
import testing.tap
import java.sql.Timestamp

/**
 * The ticker collection of the stand-in's theme 1 (POI 150) and its board of the ticker category's
 * stories (111 to 113; 113 has expired).
 */
@RunWith(RobolectricTestRunner::class)
class TickerBoardTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun boardGroupsTheTickerStoriesByDateAndDropsAnExpiredOneOnRefresh() {
        TestServer.startKoin(module { factory { LinkListTickerPresenter(get(), get()) } })
        get<LocalDataRepository>(LocalDataRepository::class.java).tickerCollectionId = 150
        val repository = get<ContentRepository>(ContentRepository::class.java)
        val pois = TestServer.await<List<POI>> { repository.getPoiList(1, it) }.content!!

        // The ticker screen's view model: the collection, and its link list typed as the ticker.
        val tickerViewModel = TickerViewModel(repository, get(LocalDataRepository::class.java))
        tickerViewModel.reloadTickerCollection()
        TestServer.idleUntil { tickerViewModel.poiLiveData.value != null }
        var tickerList: LinkListContent? = null
        tickerViewModel.adjustTickerContent(tickerViewModel.poiLiveData.value!!.mediaContent) { content ->
            tickerList = content.linkListContents.single { it.getType() == LinkListContentType.TICKER }
        }
        TestServer.idleUntil { tickerList != null }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val board = TickerLinkListView(activity, Robolectric.buildAttributeSet().build())
            .apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(board)
        // The first tram (111) expires in a few seconds instead of in 2099 (the stand-in's list, as
        // the repository keeps it).
        val expiry = System.currentTimeMillis() + 3000
        repository.cacheMap["pois"] = ContentRepository.CacheObject(1, pois.map {
            if (it.id == 111) it.copy(_itemExpiredAt = Timestamp(expiry).toString()) else it
        })
        val tapped = mutableListOf<LinkListContentData>()
        board.setLinkListContent(tickerList!!, object : TickerInteractionCallback {
            override fun onLinkClicked(linkListContentData: LinkListContentData) { tapped += linkListContentData }
        }, 150, null)
        TestServer.idleUntil { headlines(board).size > 1 }

        // The expired story (113) is not on the board; the others stand under their days.
        assertEquals(
            listOf("Latest stories", "01. Januar 2020", "The first tram", "01. Juni 2021", "Great fire"),
            headlines(board)
        )
        val entry = ArrayList<View>().also { board.findViewsWithText(it, "The first tram", View.FIND_VIEWS_WITH_TEXT) }
        (entry.single().parent as View).performClick()
        assertEquals(listOf(111 to "poi"), tapped.map { it.id to it.type })

        // Past the first tram's expiry, a refresh leaves it out.
        Thread.sleep(maxOf(0, expiry - System.currentTimeMillis() + 100))
        board.resumeTicker()
        TestServer.idleUntil { headlines(board).size > 1 }
        assertEquals(listOf("Latest stories", "01. Juni 2021", "Great fire"), headlines(board))
        board.pauseTicker()
    }

    /**
     * The ticker opened from the bottom bar of theme 1, which has it, after another theme without
     * a ticker was chosen: the board keeps theme 1's ticker, and a story tap opens its place.
     */
    @Test
    fun aStoryTapOpensItsPlaceAfterASwitchToAThemeWithoutTicker() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        TestServer.await<List<Theme>> { repository.getThemesList2(it) }
        fun pick(theme: String) = Robolectric.buildActivity(ThemesListActivity::class.java).setup().get()
            .let { list -> list.tap(theme); shadowOf(list).nextStartedActivity }
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pick("City history")).setup().get()
        pick("Rivers and bridges")

        overview.bottomNavigationView.selectedItemId = 2
        val opened = shadowOf(overview).nextStartedActivity
        assertEquals(TickerActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(TickerActivity::class.java, opened).setup()
        val ticker = controller.get()
        TestServer.idleUntil { ticker.shown("The first tram").isNotEmpty() }
        ticker.tap("The first tram")
        assertEquals(111 to "poi", shadowOf(ticker).nextStartedActivity.getSerializableExtra("ARG_POI_DETAIL"))
        controller.pause().stop().destroy()
    }

    /** The board's title, day titles and entry titles, top to bottom. */
    private fun headlines(view: View): List<String> = when {
        view.id in listOf(R.id.link_list_item_subtitle, R.id.link_list_item_description, R.id.link_list_item_fullText) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { headlines(view.getChildAt(it)) }
        else -> emptyList()
    }
}
