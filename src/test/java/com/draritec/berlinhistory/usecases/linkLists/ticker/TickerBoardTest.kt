package com.draritec.berlinhistory.usecases.linkLists.ticker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.poi.detail.PoiMediaFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.usecases.startpages.themeOverview.ThemeOverviewActivity
import com.draritec.berlinhistory.usecases.ticker.TickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.pickTheme
import testing.shown
import testing.tap
import java.time.Duration

/**
 * The ticker collection of the stand-in's theme 1 (POI 150) and its board of the ticker category's
 * stories (111 to 113).
 */
@RunWith(RobolectricTestRunner::class)
class TickerBoardTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Ten seconds of the app's clock, the board's stories as a user then sees them under its title. */
    private fun TickerActivity.board(): View {
        repeat(100) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return generateSequence(shown("Latest stories").single()) { it.parent as? View }.first { it is TickerLinkListView }
    }

    /**
     * The ticker of theme 1 opened from the overview's ticker row, left with Back, then opened
     * from the bottom bar: the second board too shows the stories under their days (113 has
     * expired), and a story tap opens its place.
     */
    @Test
    fun theBottomBarsBoardAfterTheTickerRowsBoardShowsTheStories() {
        TestServer.startKoin()
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("City history")).setup()
        TestServer.idleUntil { overview.get().shown("Ticker").any { it.id == R.id.btn_theme_to_list } }
        overview.get().shown("Ticker").single { it.id == R.id.btn_theme_to_list }.performClick()
        overview.pause()
        val first = Robolectric.buildActivity(TickerActivity::class.java, shadowOf(overview.get()).nextStartedActivity).setup()
        overview.stop()
        assertEquals(stories, headlines(first.get().board()))
        first.get().onBackPressed()
        first.pause()
        overview.restart().start().resume()
        first.stop().destroy()

        overview.get().bottomNavigationView.selectedItemId = 2
        val opened = shadowOf(overview.get()).nextStartedActivity
        assertEquals(TickerActivity::class.java.name, opened.component!!.className)
        overview.pause()
        val controller = Robolectric.buildActivity(TickerActivity::class.java, opened).setup()
        overview.stop()
        val ticker = controller.get()
        assertEquals(stories, headlines(ticker.board()))
        ticker.tap("The first tram")
        assertEquals(111 to "poi", shadowOf(ticker).nextStartedActivity.getSerializableExtra("ARG_POI_DETAIL"))
        controller.pause().stop().destroy()
    }

    /** The ticker turned (recreated) holds one media page: the new one replaces the restored one. */
    @Test
    fun theTurnedTickerShowsOneBoard() {
        TestServer.startKoin()
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("City history")).setup()
        TestServer.idleUntil { overview.get().shown("Ticker").any { it.id == R.id.btn_theme_to_list } }
        overview.get().bottomNavigationView.selectedItemId = 2
        val controller = Robolectric.buildActivity(TickerActivity::class.java, shadowOf(overview.get()).nextStartedActivity).setup()
        controller.get().board()
        controller.recreate().get().board()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is PoiMediaFragment })
        controller.pause().stop().destroy()
    }

    private val stories = listOf("Latest stories", "01. Januar 2020", "The first tram", "01. Juni 2021", "Great fire")

    /** The board's title, day titles and entry titles, top to bottom. */
    private fun headlines(view: View): List<String> = when {
        view.id in listOf(R.id.link_list_item_subtitle, R.id.link_list_item_description, R.id.link_list_item_fullText) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { headlines(view.getChildAt(it)) }
        else -> emptyList()
    }
}
