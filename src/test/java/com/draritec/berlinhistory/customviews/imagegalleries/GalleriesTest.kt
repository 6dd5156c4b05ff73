package com.draritec.berlinhistory.customviews.imagegalleries

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.ViewPager
import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.ClippableImageView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleriesTest {

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun beforeAfterClipFollowsTheSeekBar() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.before_after_view, FrameLayout(context), false)
        val seekBar = view.findViewById<SeekBar>(R.id.beforeAfterSeekBar)
        val before = view.findViewById<ClippableImageView>(R.id.before)

        seekBar.progress = 30
        assertEquals(0.3f, before.clipAt, 1e-6f)
        seekBar.progress = 85
        assertEquals(0.85f, before.clipAt, 1e-6f)
    }

    /**
     * Rating the interactive gallery's first after image (stand-in image 9312, rated 4.0) with two
     * stars: the stand-in averages it to 3.0, the gallery shows that, and the device keeps the two.
     */
    @Test
    fun ratingAnAfterImageIsSentAndKept() {
        val koin = TestServer.startKoin().koin
        try {
            val factory = TestServer.await<POI> { koin.get<ContentRepository>().getPoi2(103, true, it) }.content!!
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            activity.setTheme(R.style.AppTheme)
            val view = LayoutInflater.from(activity).inflate(R.layout.gallery_item, FrameLayout(activity), false)
                .findViewById<BerlinHistoryGalleryView>(R.id.galleryView)
                .apply { bindGallery(factory.interactiveGalleries.single(), 1, null, null, "blue", "Factory", null) }

            view.findViewById<RatingBar>(R.id.ratingStars).rating = 2f
            view.findViewById<View>(R.id.send_Rating).performClick()
            var thanks: Dialog? = null
            repeat(50) { if (thanks == null) { Thread.sleep(100); idle(100); thanks = ShadowDialog.getLatestDialog() } }
            (thanks as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle(0)

            assertEquals(3.0f, view.findViewById<RatingBar>(R.id.afterImageRating).rating, 1e-6f)
            assertEquals(2f, LocalDataRepository(RuntimeEnvironment.getApplication()).getImageRatings()[9312])
        } finally {
            stopKoin()
        }
    }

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
