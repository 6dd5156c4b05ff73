package app.startpage

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import app.network.ContentRepository
import app.ticker.TickerViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LayerLinkLocation
import com.draritec.berlinhistory.data.model.Link
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.startpages.HorizontalThemeSliderViewHolder
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.TestServer.await
import testing.shows
import java.sql.Timestamp

/**
 * The start pages' rows in the theme overview's form (isThemeLevel): the home form's small pins
 * (pin_<colour>_poi_small) are the map's.
 */
@RunWith(RobolectricTestRunner::class)
class StartPageAdapterTest {

    @After
    fun tearDown() = stopKoin()

    /** Records what the rows ask of the hosting screen. */
    private class Recorder : TemplateInteraction, PoiGridCallback {
        val calls = mutableListOf<String>()
        override fun applyPageWidth(vp: ViewPager2, pageWidth: Int) { calls += "pageWidth" }
        override fun onThemeClicked(themeId: Int) { calls += "theme $themeId" }
        override fun onPoiClicked(poi: POI) { calls += "poi ${poi.id}" }
        override fun onLinkClick(link: Link, linkParent: LayerLinkLocation?) { calls += "link ${link.type} ${link.typeId}" }
        override fun onShowAllClicked() { calls += "all" }
        override fun handleMenuAction(actionType: Int) { calls += "menu $actionType" }
        override fun shouldShowRationale() = false
        override fun hasPermission() = false
        override fun requestPermission(callback: (Boolean) -> Unit) = Unit
        override fun openAppSettings() { calls += "settings" }
        override fun isLocationServiceOn() = true
        override fun loadNearbyPoiList(displayPOIListFunction: (List<Pair<POI, Float>>) -> Unit, displayApiRequestFailedFunction: (String) -> Unit) = Unit
        override fun waitForReturnFromSettings(returnedToActivityCallback: () -> Unit) = Unit
    }

    @Test
    fun eachRowTypeGetsItsHolderAndIsBound() {
        val repository: ContentRepository = TestServer.startKoin().koin.get()
        val themes = await<List<Theme>> { repository.getThemesList2(it) }.content!!
        val rows = await<List<StartPageContent>> { repository.getAppStartPageContent2(it) }.content!! +
            await<List<StartPageContent>> { repository.getStartPageContent2(1, it) }.content!! +
            await<List<StartPageContent>> { repository.getStartPageContent2(3, it) }.content!!.last()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(parent)
        val recorder = Recorder()
        val adapter = StartPageAdapter(rows, recorder, themes, recorder, hasFooter = true, isThemeLevel = true, getTickerLinkListData = {})

        val holders = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        }

        assertEquals(
            listOf(
                HorizontalThemeSliderViewHolder::class, PoiGridViewHolder::class, StartPageGroupHolder::class,
                CarouselViewHolder::class, HorizontalThemeSliderViewHolder::class,
                StartPageGroupHolder::class, TickerViewHolder::class, StartPageSliderHolder::class,
                MediathekSliderHolder::class, StartPageSingleHolder::class, PoiGridViewHolder::class,
                CarouselViewHolder::class, ThemeSettingsViewHolder::class
            ),
            holders.map { it::class }
        )
        holders[2].itemView.findViewById<View>(R.id.topHolder).performClick()
        holders[9].itemView.performClick()
        holders[1].itemView.findViewById<View>(R.id.requestPermissionButton).performClick()
        holders.last().itemView.findViewById<View>(R.id.selectItem5).performClick()
        assertEquals(listOf("link poi 101", "link category 12", "settings", "menu 5"), recorder.calls)
    }

    /**
     * The ticker row of theme 1 as the theme overview builds it (the ticker view model's link list): the
     * screen's pause stops its refreshes, its resume refreshes it, which drops a story that expired meanwhile.
     */
    @Test
    fun pauseStopsTheTickerAndResumeRefreshesIt() {
        val koin = TestServer.startKoin().koin
        val local: LocalDataRepository = koin.get<LocalDataRepository>().apply { currentThemeId = 1; tickerCollectionId = 150 }
        val repository: ContentRepository = koin.get()
        val pois = await<List<POI>> { repository.getPoiList(1, it) }.content!!
        val expiry = System.currentTimeMillis() + 2000
        repository.cacheMap["pois"] = ContentRepository.CacheObject(1, pois.map {
            if (it.id == 111) it.copy(_itemExpiredAt = Timestamp(expiry).toString()) else it
        })
        val rows = await<List<StartPageContent>> { repository.getStartPageContent2(1, it) }.content!!
        val ticker = TickerViewModel(repository, local)
        val recorder = Recorder()
        val adapter = StartPageAdapter(rows, recorder, emptyList(), recorder, hasFooter = false, isThemeLevel = true,
            tickerCollectionID = ticker.getTickerId(), getTickerLinkListData = ticker::retrieveTickerLinkList)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also(activity::setContentView)
        val position = rows.indexOfFirst { it.rowType == RowType.TICKER }
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
        parent.addView(holder.itemView)
        adapter.bindViewHolder(holder, position)
        val shown = { holder.itemView.shows("The first tram") }
        TestServer.idleUntil(shown)

        Thread.sleep(maxOf(0, expiry - System.currentTimeMillis() + 100))
        adapter.pauseTicker()
        repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(shown())
        adapter.resumeTicker()
        TestServer.idleUntil { !shown() }
        adapter.pauseTicker()
    }
}
