package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.ClippableImageView
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestServer
import testing.poiPage
import testing.row

/** The galleries of a POI page, each in its row of the page as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class PoiGalleriesTest {

    @After
    fun tearDown() = stopKoin()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun open(id: Int): POIDetailActivity = TestServer.startKoin().let { poiPage(id).get() }

    /** Market Church's timeline opens as a slideshow: five seconds an image, until it is paused. */
    @Test
    fun timelineSlideshowShowsTheYearsInTurnUntilPaused() {
        val page = open(102)
        page.row(2).findViewById<View>(R.id.iv_timeline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val slideshow = (page.supportFragmentManager.findFragmentByTag("dialog") as ImageGalleryDialogFragment).requireView()
        val meta = slideshow.findViewById<TextView>(R.id.image_meta)
        assertTrue(meta.text.startsWith("1230"))

        idle(5_500)
        assertTrue(meta.text.startsWith("1470"))
        slideshow.findViewById<View>(R.id.full_screen_button).performClick()
        val progress = slideshow.findViewById<ProgressBar>(R.id.full_screen_progress).progress
        idle(6_000)
        assertEquals(progress, slideshow.findViewById<ProgressBar>(R.id.full_screen_progress).progress)
        assertTrue(meta.text.startsWith("1470"))
    }

    /** Market Church's timeline, bound again as the list scrolls back to it, moves only its new bar. */
    @Test
    fun aTimelineBoundAgainLeavesItsEarlierBarAlone() {
        val page = open(102)
        val earlier = page.row(2).findViewById<ProgressBar>(R.id.progress_timeline)
        page.row(4); page.row(0)
        val bar = page.row(2).findViewById<ProgressBar>(R.id.progress_timeline)
        val progress = earlier.progress
        idle(5_500)
        assertTrue(bar.progress > progress && earlier.progress == progress)
    }

    /** Cloth Factory's before/after row: the seek bar uncovers the after image; a tap opens it full screen. */
    @Test
    fun beforeAfterSliderUncoversTheAfterImage() {
        val page = open(103)
        val slider = page.row(2).findViewById<BeforeAfterSlider>(R.id.before_after_slider)
        slider.findViewById<SeekBar>(R.id.beforeAfterSeekBar).progress = 30
        assertEquals(0.3f, slider.findViewById<ClippableImageView>(R.id.before).clipAt, 1e-6f)

        slider.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentByTag("dialog") is BeforeAfterGalleryFragment)
    }

    private fun selectSunsetPhoto(gallery: View) {
        val photos = gallery.findViewById<RecyclerView>(R.id.afterImages).apply { scrollToPosition(1) }
        shadowOf(Looper.getMainLooper()).idle()
        photos.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.photoImage).performClick()
    }

    /**
     * Cloth Factory's photo of the gate at sunset (rated 3.5): two stars go to the stand-in, which
     * answers the new average 2.75; rated once, the photo takes no second rating.
     */
    @Test
    fun interactiveRatingIsSentOnceThenRefused() {
        val gallery = open(103).row(3)
        selectSunsetPhoto(gallery)
        val stars = gallery.findViewById<RatingBar>(R.id.ratingStars)
        val send = gallery.findViewById<TextView>(R.id.send_Rating)
        assertFalse(send.isEnabled)
        stars.rating = 2f
        send.performClick()
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2.75", gallery.findViewById<TextView>(R.id.afterImageRatingValue).text.toString())

        // Again, as the page shows it when opened anew: the user's two stars, fixed, and nothing to send.
        val again = open(103).row(3)
        selectSunsetPhoto(again)
        assertEquals(2f, again.findViewById<RatingBar>(R.id.ratingStars).rating)
        assertTrue(again.findViewById<RatingBar>(R.id.ratingStars).isIndicator)
        assertFalse(again.findViewById<TextView>(R.id.send_Rating).isEnabled)
    }

    /** The sunset photo is rated, then the first photo chosen before the answer: its rating stays its own. */
    @Test
    fun theNewAverageStaysWithTheRatedPhoto() {
        val gallery = open(103).row(3)
        selectSunsetPhoto(gallery)
        shadowOf(Looper.getMainLooper()).idle()
        gallery.findViewById<RatingBar>(R.id.ratingStars).rating = 2f
        gallery.findViewById<TextView>(R.id.send_Rating).performClick()
        gallery.findViewById<RecyclerView>(R.id.afterImages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.photoImage).performClick()
        val shown = gallery.findViewById<TextView>(R.id.afterImageRatingValue).text.toString()
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, gallery.findViewById<TextView>(R.id.afterImageRatingValue).text.toString())
    }
}
