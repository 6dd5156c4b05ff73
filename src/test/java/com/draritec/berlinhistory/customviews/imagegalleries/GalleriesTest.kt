package com.draritec.berlinhistory.customviews.imagegalleries

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.ViewPager
import app.data.LocalDataRepository
import app.network.ContentRepository
import app.viewmodel.ImageGalleryViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.ClippableImageView
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.ImageElement
import com.draritec.berlinhistory.data.model.ImageElementType
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.RatingUploadResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rating.RatingRepository
import testing.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleriesTest {

    private fun image(year: String, weight: Int) = ImageContent(
        listOf(ImageElement(ImageElementType.MEDIUM, 800, 600, "http://127.0.0.1/$year.jpg")),
        null, null, weight, year, null, null, null, null
    )

    private fun gallery(type: String, vararg images: ImageContent) =
        GalleryContent(0, type, null, false, arrayListOf(*images), null, null, false, 1, false, null)

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Each image holds the timeline for its weight (100 steps of 50 ms per unit); pausing stops it. */
    @Test
    fun timelineStepsThroughImagesAndPauses() {
        val viewModel = ImageGalleryViewModel()
        viewModel.setGallery(gallery("timeline", image("1900", 1), image("1950", 2)))
        val shown = mutableListOf<String?>()
        viewModel.currentImage().observeForever { shown += it.date }
        viewModel.progress().observeForever { }
        assertEquals(300, viewModel.maxProgress())

        viewModel.startTimeline()
        idle(4_000)
        assertEquals(listOf("1900"), shown)
        idle(2_000)
        assertEquals(listOf("1900", "1950"), shown)
        val progress = viewModel.progress().value!!
        assertTrue(progress in 100f..130f)

        viewModel.togglePlayback()
        idle(2_000)
        assertEquals(true, viewModel.pausedState().value)
        assertEquals(progress, viewModel.progress().value)
    }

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

    /** The stand-in averages the image's 4.0 with the new 2; the user's own rating stays on the device. */
    @Test
    fun ratingIsSentAndKeptLocally() {
        val koin = TestServer.startKoin().koin
        try {
            val ratings = RatingRepository(koin.get(), koin.get())
            val answer = TestServer.await<RatingUploadResponse> { ratings.submitRating(9312, 2, it) }
            assertEquals(3.0f, answer.content!!.average, 1e-6f)
            assertTrue(ratings.isSubmitted())

            ratings.saveRating(9312, 2f)
            val later = RatingRepository(LocalDataRepository(RuntimeEnvironment.getApplication()), koin.get())
            assertEquals(mapOf(9312 to 2f), later.getUserRatings())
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
