package app.poi.detail

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imagegalleries.ImageGalleryDialogFragment
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer

/** The POI page as the map or a list opens it, on the stand-in's content. */
@RunWith(RobolectricTestRunner::class)
class MediaContentAdapterTest {

    @After
    fun tearDown() = stopKoin()

    private fun open(id: Int, type: String): POIDetailActivity {
        TestServer.startKoin()
        val intent = Intent(RuntimeEnvironment.getApplication(), POIDetailActivity::class.java)
            .putExtra(POIDetailActivity.ARG_POI_DETAIL, id to type)
        return Robolectric.buildActivity(POIDetailActivity::class.java, intent).setup().get()
    }

    /**
     * POI 101: the thumbnail heads the texts, then the contents by position (text 1, audio 2, box 3,
     * gallery 4, links 5 and 6, link list 7, map preview 9), the share row, and the show-on-map row.
     */
    @Test
    fun rowsFollowTheContentOrderWithTheShareRowLast() {
        val list = open(101, "poi").findViewById<RecyclerView>(R.id.media_contents_list)
        TestServer.idleUntil { list.adapter != null }
        val rows = (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)!!.javaClass.simpleName.removeSuffix("ViewHolder")
        }
        assertEquals(
            listOf("Gallery", "Text", "Audio", "BoxText", "Gallery", "Link", "LinkBox", "LinkList", "MapLink", "Share", "MapPoint"),
            rows
        )
    }

    /** Collection 153 holds only a timeline: it opens full screen, with no list behind it. */
    @Test
    fun aSingleContentOpensFullScreen() {
        val activity = open(153, "collection")
        TestServer.idleUntil { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is ImageGalleryDialogFragment)
        assertNull(activity.findViewById<RecyclerView>(R.id.media_contents_list).adapter)
    }
}
