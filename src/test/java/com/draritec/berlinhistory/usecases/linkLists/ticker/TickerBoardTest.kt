package com.draritec.berlinhistory.usecases.linkLists.ticker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

    /**
     * The ticker opened from the bottom bar of theme 1, which has it, after another theme without
     * a ticker was chosen: the board keeps theme 1's ticker, its stories under their days (113 has
     * expired), and a story tap opens its place.
     */
    @Test
    fun aStoryTapOpensItsPlaceAfterASwitchToAThemeWithoutTicker() {
        TestServer.startKoin()
        val overview = Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("City history")).setup().get()
        pickTheme("Rivers and bridges")

        overview.bottomNavigationView.selectedItemId = 2
        val opened = shadowOf(overview).nextStartedActivity
        assertEquals(TickerActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(TickerActivity::class.java, opened).setup()
        val ticker = controller.get()
        TestServer.idleUntil { ticker.shown("The first tram").isNotEmpty() }
        val board = generateSequence(ticker.shown("Latest stories").single()) { it.parent as? View }.first { it is TickerLinkListView }
        assertEquals(listOf("Latest stories", "01. Januar 2020", "The first tram", "01. Juni 2021", "Great fire"), headlines(board))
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
