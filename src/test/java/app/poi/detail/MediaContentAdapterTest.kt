package app.poi.detail

import android.content.Intent
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.data.LocalDataRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imagegalleries.ImageGalleryDialogFragment
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer
import testing.poiPage
import testing.row
import testing.shows
import testing.tap

/** The POI page as the map or a list opens it, on the stand-in's content. */
@RunWith(RobolectricTestRunner::class)
class MediaContentAdapterTest {

    @Before
    fun start() {
        TestServer.startKoin()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * POI 101: the thumbnail heads the texts, then the contents by position (text 1, audio 2, box 3,
     * gallery 4, links 5 and 6, link list 7, map preview 9), the share row, and the show-on-map row;
     * the box shows its text; the gallery is a pager of its three photos.
     */
    @Test
    fun rowsFollowTheContentOrderWithTheShareRowLast() {
        val page = poiPage(101).get()
        val list = page.findViewById<RecyclerView>(R.id.media_contents_list)
        page.row(0)
        val rows = (0 until list.adapter!!.itemCount).map { i ->
            page.row(i)
            list.findViewHolderForAdapterPosition(i)!!.javaClass.simpleName.removeSuffix("ViewHolder")
        }
        assertEquals(
            listOf("Gallery", "Text", "Audio", "BoxText", "Gallery", "Link", "LinkBox", "LinkList", "MapLink", "Share", "MapPoint"),
            rows
        )
        assertTrue(page.row(3).shows("The council bell still rings at noon."))
        val gallery = page.row(4)
        assertEquals(3, (gallery.findViewById<ViewGroup>(R.id.view_pager_layout).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.indicator).visibility)
    }

    /**
     * Links on a page: POI 101's link rows open Market Church's page and the chronicle's address; its own list of a
     * place and a collection (its tour link makes no entry), once after the row was re-bound, and, in theme 3,
     * collection 350's list of its category's places without itself.
     */
    @Test
    fun linksOpenTheirTargetsAndLinkListsShowTheirPlacesAndCollections() {
        val town = poiPage(101).get()
        town.row(5); town.tap("Go to the church")
        val church = shadowOf(town).nextStartedActivity
        assertEquals(POIDetailActivity::class.java.name to (102 to "poi"), church.component!!.className to church.getSerializableExtra(POIDetailActivity.ARG_POI_DETAIL))
        town.row(6); town.tap("Open the chronicle")
        val chronicle = shadowOf(town).nextStartedActivity
        assertTrue(chronicle.action == Intent.ACTION_VIEW && chronicle.dataString!!.endsWith("/files/web/chronicle.html"))
        TestServer.idleUntil { town.row(7).shows("Photo archive") }
        assertTrue(town.row(7).shows("Market Church") && !town.row(7).shows("Old Town walk"))
        town.row(0); town.row(10) // scrolled away and back: the re-bound row loads its list again, once
        TestServer.idleUntil { town.row(7).shows("Photo archive") }
        assertEquals(1, ArrayList<View>().also { town.row(7).findViewsWithText(it, "Market Church", View.FIND_VIEWS_WITH_TEXT) }.size)

        LocalDataRepository(RuntimeEnvironment.getApplication()).currentThemeId = 3
        val plates = poiPage(350, "collection").get()
        TestServer.idleUntil { plates.row(2).shows("Plate for a printer") }
        assertTrue(plates.row(2).shows("Plate for a school founder") && !plates.row(2).shows("How the plates came about"))
    }

    /** Medieval City Wall's custom link row sets its title's second line 1.6 times as large. */
    @Test
    fun customLinkTitleSetsItsSecondLineLarger() {
        val title = poiPage(106).get().row(3).findViewById<TextView>(R.id.poiDetailCustomLinkItemTitle).text as Spanned
        val span = title.getSpans(0, title.length, RelativeSizeSpan::class.java).single()
        assertEquals("Sundays at ten" to 1.6f, title.substring(title.getSpanStart(span)) to span.sizeChange)
    }

    /** Collection 153 holds only a timeline: it opens full screen, with no list behind it. */
    @Test
    fun aSingleContentOpensFullScreen() {
        val activity = poiPage(153, "collection").get()
        TestServer.idleUntil { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is ImageGalleryDialogFragment)
        assertNull(activity.findViewById<RecyclerView>(R.id.media_contents_list).adapter)
    }
}
