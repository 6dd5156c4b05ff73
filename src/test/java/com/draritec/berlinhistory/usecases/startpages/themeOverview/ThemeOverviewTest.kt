package com.draritec.berlinhistory.usecases.startpages.themeOverview

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ContentRepository
import app.startpage.StartPageAdapter
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.usecases.index.IndexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.TestServer
import testing.gpsFix
import testing.pickTheme
import testing.placeLinkIntent
import testing.startedActivity
import testing.shown
import testing.tap
import java.sql.Timestamp

/** City history's overview, picked in the theme list. */
@RunWith(RobolectricTestRunner::class)
class ThemeOverviewTest {

    @After
    fun tearDown() = stopKoin()

    private fun overview(): ActivityController<ThemeOverviewActivity> =
        Robolectric.buildActivity(ThemeOverviewActivity::class.java, pickTheme("City history")).setup()

    /** The overview's list once its rows are in, scrolled to its last row, the nearby grid. */
    private fun ThemeOverviewActivity.rows(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.crossfade_list_recycler_view)
        TestServer.idleUntil { list.adapter is StartPageAdapter }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return list
    }

    /**
     * Without the location permission the nearby grid's button opens the app's settings; allowed there,
     * at the Stone Bridge (Rivers and bridges), Refresh lists the theme's own places, nearest first.
     * Moved to the Cloth Factory, which the first list lacked, Refresh lists the places near there.
     * The Industry box opens the index at its category.
     */
    @Test
    fun nearbyGridListsTheThemesPlacesAndABoxOpensItsCategory() {
        TestServer.startKoin()
        val overview = overview().get()
        val list = overview.rows()
        TestServer.idleUntil { overview.shown("Allow location").isNotEmpty() }
        // The ticker row above grows once its stories come: scrolled down again before each tap.
        overview.rows()
        overview.tap("Allow location")
        val settings = shadowOf(overview).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", overview.packageName, null), settings.data)
        assertNull(shadowOf(overview).nextStartedActivity)

        shadowOf(overview.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Back from the settings, the placeholder gives way without a tap.
        shadowOf(overview).receiveResult(settings, Activity.RESULT_CANCELED, null)
        TestServer.idleUntil { overview.shown("Allow location").isEmpty() }
        gpsFix(52.51, 13.412)
        overview.rows()
        overview.tap("Refresh")
        fun nearest(): String? = overview.rows().findViewById<RecyclerView>(R.id.placeholder_layout)?.getChildAt(0)
            ?.findViewById<TextView>(R.id.card_progress_date_text)?.text?.toString()
        TestServer.idleUntil { nearest() == "Medieval City Wall" }
        gpsFix(52.531, 13.385)
        overview.tap("Refresh")
        TestServer.idleUntil { nearest() == "Cloth Factory" }

        val industry = 5
        list.scrollToPosition(industry)
        TestServer.idleUntil { overview.shown("Industry").isNotEmpty() }
        list.scrollToPosition(industry)
        overview.tap("Industry")
        val index = shadowOf(overview).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, index.component!!.className)
        assertEquals(12, index.getIntExtra("ARG_CATEGORY_ID", 0))
    }

    /** A link that reaches the running overview opens the place's page in the link's theme. */
    @Test
    fun aLinkToTheRunningOverviewOpensItsPage() {
        TestServer.startKoin()
        val controller = overview()
        controller.get().rows()
        controller.newIntent(placeLinkIntent())
        TestServer.idleUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        val page = startedActivity().get()
        TestServer.idleUntil { page.shown("Stones on Mill Street").isNotEmpty() }
    }

    /** A content slider that comes without slides: the overview shows its headline, not a crash. */
    @Test
    fun aContentSliderWithoutSlidesShowsItsHeadline() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        val rows = TestServer.await<List<StartPageContent>> { repository.getStartPageContent(1, it) }.content!!
        repository.cacheMap["theme_start"] = ContentRepository.CacheObject(1,
            rows.map { if (it.rowType == RowType.CONTENT_SLIDER) it.copy(holders = emptyList()) else it })
        val overview = overview().get()
        overview.rows().scrollToPosition(2)
        TestServer.idleUntil { overview.shown("Tours").isNotEmpty() }
    }

    /**
     * The ticker row, its story 111 to expire shortly: the overview's pause stops the ticker's refreshes,
     * its resume refreshes it, which drops the story that expired meanwhile.
     */
    @Test
    fun pauseStopsTheTickerAndResumeRefreshesIt() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        val pois = TestServer.await<List<POI>> { repository.getPoiList(1, it) }.content!!
        val expiry = System.currentTimeMillis() + 4000
        repository.cacheMap["pois"] = ContentRepository.CacheObject(1, pois.map {
            if (it.id == 111) it.copy(_itemExpiredAt = Timestamp(expiry).toString()) else it
        })
        val controller = overview()
        val overview = controller.get()
        TestServer.idleUntil { overview.shown("The first tram").isNotEmpty() }

        controller.pause()
        Thread.sleep(maxOf(0, expiry - System.currentTimeMillis() + 100))
        repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(1, overview.shown("The first tram").size)
        controller.resume()
        TestServer.idleUntil { overview.shown("The first tram").isEmpty() }
    }
}
