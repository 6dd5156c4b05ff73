package app.poi.detail

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import ar.ArTapFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.ar.ArViewActivity
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import com.draritec.berlinhistory.usecases.playAudio.AudioPlayerService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testing.TestServer
import vimeo.VimeoPlayerDialog

/** Audio, video and AR on a POI page, opened as the app opens it, on the stand-in's content. */
@RunWith(RobolectricTestRunner::class)
class PoiMediaTest {

    @Before
    fun start() {
        TestServer.startKoin()
    }

    @After
    fun tearDown() = stopKoin()

    private fun intent(id: Int, type: String) = Intent(RuntimeEnvironment.getApplication(), POIDetailActivity::class.java)
        .putExtra(POIDetailActivity.ARG_POI_DETAIL, id to type)

    /** Runs the main looper and the app's clock until [done] holds. */
    private fun until(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        throw AssertionError("not reached")
    }

    private fun row(page: POIDetailActivity, position: Int): View {
        val list = page.findViewById<RecyclerView>(R.id.media_contents_list)
        until { list.adapter != null }
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The audio walk's chapters (rows 2 and 3): the second tapped replaces the first in the player. */
    @Test
    fun twoAudioItemsPlayInTurn() {
        val page = Robolectric.buildActivity(POIDetailActivity::class.java, intent(152, "collection")).setup().get()
        val service = ReflectionHelpers.getField<AudioPlayerService>(page, "audioService")
        fun button(position: Int) = row(page, position).findViewById<View>(R.id.mediaPlayerImageView)

        button(2).performClick()
        until { service.player?.isPlaying == true }
        assertEquals("Pause the audio", button(2).contentDescription)

        button(3).performClick()
        until { service.player?.isPlaying == true }
        assertTrue(service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("silence.mp3?chapter=2"))
        assertEquals(listOf("Play the audio", "Pause the audio"), listOf(2, 3).map { button(it).contentDescription })

        // Paused and resumed from its row.
        button(3).performClick()
        assertEquals(false to "Play the audio", service.player!!.playWhenReady to button(3).contentDescription)
        button(3).performClick()
        assertEquals(true to "Pause the audio", service.player!!.playWhenReady to button(3).contentDescription)
    }

    /**
     * North Station's film plays inline with the subtitles of the app's language (German); a page
     * holding only a film opens it full screen under the title the video API gives it.
     */
    @Test
    fun vimeoVideoPlaysWithSubtitlesAndItsTitleFromTheVideoApi() {
        val station = Robolectric.buildActivity(POIDetailActivity::class.java, intent(104, "poi")).setup().get()
        val player = row(station, 2).findViewById<PlayerView>(R.id.playerView)
        until { player.player?.currentMediaItem != null }
        val item = player.player!!.currentMediaItem!!.localConfiguration!!
        assertTrue(item.uri.toString().endsWith("/files/video/clip.mp4"))
        assertTrue(item.subtitleConfigurations.single().uri.toString().endsWith("/files/subtitles/clip-de.vtt"))

        val film = Robolectric.buildActivity(POIDetailActivity::class.java, intent(154, "collection")).setup().get()
        until { film.supportFragmentManager.findFragmentByTag("vimeoPlayer") != null }
        val dialog = film.supportFragmentManager.findFragmentByTag("vimeoPlayer") as VimeoPlayerDialog
        assertEquals("North Station, 1925", dialog.requireView().findViewById<TextView>(R.id.vimeo_player_title).text.toString())
    }

    /**
     * Border Watchtower's AR row opens the AR view, locked outside its 80 m fence (a GPS fix 1.9 km away) and open
     * inside it; Start places the video and plays it.
     */
    @Test
    fun arTapVideoPlaysInsideItsFence() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fixAt(latitude: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = 13.392
            it.time = System.currentTimeMillis()
        })
        fixAt(52.5235)
        val page = Robolectric.buildActivity(POIDetailActivity::class.java, intent(105, "poi")).setup().get()
        row(page, 3).performClick()
        val ar = Robolectric.buildActivity(ArViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val start = ar.findViewById<View>(R.id.ar_start_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(start.isEnabled)
        fixAt(52.5067)
        until { start.isEnabled }

        start.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = ar.supportFragmentManager.fragments.single() as ArTapFragment
        assertTrue(fragment.arViewModel.player.isPlaying)
        assertEquals("is_media_playing", fragment.arViewModel.mediaEvents.value)
    }

    /** A re-created page (as the landscape camera re-creates it) shows its list in one media fragment. */
    @Test
    fun recreatedPageHoldsOneMediaFragment() {
        val controller = Robolectric.buildActivity(POIDetailActivity::class.java, intent(101, "poi")).setup()
        row(controller.get(), 2)
        controller.recreate()
        row(controller.get(), 2)
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is PoiMediaFragment })
    }
}
