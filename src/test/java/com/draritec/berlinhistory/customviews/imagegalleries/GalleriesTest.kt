package com.draritec.berlinhistory.customviews.imagegalleries

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.POI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class GalleriesTest {

    /**
     * The stand-in's galleries as POI 101 (pager), 102 (timeline) and 103 (before/after and
     * interactive before/after) hold them, each bound in the media list's row of a themed activity.
     */
    @Test
    fun galleryViewPicksThePresentationOfEachGalleryType() {
        val koin = TestServer.startKoin().koin
        try {
            val repository = koin.get<ContentRepository>()
            val (town, church, factory) = listOf(101, 102, 103).map { id ->
                TestServer.await<POI> { repository.getPoi2(id, true, it) }.content!!
            }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            activity.setTheme(R.style.AppTheme)
            fun bind(gallery: GalleryContent, position: Int = 1) = LayoutInflater.from(activity)
                .inflate(R.layout.gallery_item, FrameLayout(activity), false)
                .findViewById<BerlinHistoryGalleryView>(R.id.galleryView)
                .apply { bindGallery(gallery, position, null, null, "blue", "Old Town Hall", "Since 1290") }

            val pager = bind(town.galleries.single(), 0)
            assertEquals(3, (pager.findViewById<ViewGroup>(R.id.view_pager_layout).getChildAt(0) as ViewPager).adapter!!.count)
            assertEquals(View.VISIBLE, pager.findViewById<View>(R.id.indicator).visibility)
            assertEquals("Old Town Hall", pager.findViewById<TextView>(R.id.poiDetailCaptionTitle).text.toString())

            val timeline = bind(church.galleries.single())
            assertEquals(listOf("1230", "1470", "1985"), timeline.findViewById<LinearLayout>(R.id.ll_timeline)
                .let { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.image_timeline_chrono_text_view).text.toString() } })

            val slider = bind(factory.galleries.single())
            assertNotNull(slider.findViewById<BeforeAfterSlider>(R.id.before_after_slider))
            assertNull(slider.findViewById<View>(R.id.indicator))

            val interactive = bind(factory.interactiveGalleries.single())
            assertNotNull(interactive.findViewById<View>(R.id.ratingStars))
            assertNull(interactive.findViewById<View>(R.id.before_after_slider))
        } finally {
            stopKoin()
        }
    }
}
