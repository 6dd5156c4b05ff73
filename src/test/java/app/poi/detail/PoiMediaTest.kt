package app.poi.detail

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import ar.ArTapFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.ar.ArViewActivity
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
import testing.gpsFix
import testing.poiPage
import testing.row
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

    /** The audio walk's chapters (rows 2 and 3): the second tapped replaces the first in the player. */
    @Test
    fun twoAudioItemsPlayInTurn() {
        val page = poiPage(152, "collection").get()
        val service = ReflectionHelpers.getField<AudioPlayerService>(page, "audioService")
        fun button(position: Int) = page.row(position).findViewById<View>(R.id.mediaPlayerImageView)

        button(2).performClick()
        TestServer.idleUntil { service.player?.isPlaying == true }
        assertEquals("Pause the audio", button(2).contentDescription)

        button(3).performClick()
        TestServer.idleUntil { service.player?.isPlaying == true }
        assertTrue(service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("silence.mp3?chapter=2"))
        assertEquals(listOf("Play the audio", "Pause the audio"), listOf(2, 3).map { button(it).contentDescription })

        // Paused and resumed from its row, then paused from the notification.
        button(3).performClick()
        assertEquals(false to "Play the audio", service.player!!.playWhenReady to button(3).contentDescription)
        button(3).performClick()
        assertEquals(true to "Pause the audio", service.player!!.playWhenReady to button(3).contentDescription)
        service.onStartCommand(Intent("music.action.pause"), 0, 1)
        assertEquals(false to "Play the audio", service.player!!.playWhenReady to button(3).contentDescription)
    }

    /**
     * North Station's film plays inline with the subtitles of the app's language (German), and full
     * screen from where it was, and back; a page holding only a film opens it full screen under the
     * title the video API gives it.
     */
    @Test
    fun vimeoVideoPlaysWithSubtitlesAndItsTitleFromTheVideoApi() {
        val station = poiPage(104).get()
        val player = station.row(2).findViewById<PlayerView>(R.id.playerView)
        TestServer.idleUntil { player.player?.currentMediaItem != null }
        val inline = player.player!!
        val item = inline.currentMediaItem!!.localConfiguration!!
        assertTrue(item.uri.toString().endsWith("/files/video/clip.mp4"))
        assertTrue(item.subtitleConfigurations.single().uri.toString().endsWith("/files/subtitles/clip-de.vtt"))

        inline.seekTo(1200)
        player.findViewById<View>(R.id.exo_fullscreen_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val full = (station.supportFragmentManager.findFragmentByTag("vimeoPlayer") as VimeoPlayerDialog)
            .requireView().findViewById<PlayerView>(R.id.vimeo_player_view)
        assertEquals(1200L to item, full.player!!.currentPosition to full.player!!.currentMediaItem!!.localConfiguration)
        full.player!!.seekTo(1500)
        full.findViewById<View>(R.id.exo_fullscreen_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null to 1500L, station.supportFragmentManager.findFragmentByTag("vimeoPlayer") to inline.currentPosition)

        val film = poiPage(154, "collection").get()
        TestServer.idleUntil { film.supportFragmentManager.findFragmentByTag("vimeoPlayer") != null }
        val dialog = film.supportFragmentManager.findFragmentByTag("vimeoPlayer") as VimeoPlayerDialog
        assertEquals("North Station, 1925", dialog.requireView().findViewById<TextView>(R.id.vimeo_player_title).text.toString())
    }

    /**
     * Border Watchtower's AR row opens the AR view, locked outside its 80 m fence (a GPS fix 1.9 km away) and open
     * inside it, where the view stops watching the fence; Start places the video and plays it.
     */
    @Test
    fun arTapVideoPlaysInsideItsFence() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        gpsFix(52.5235, 13.392)
        val page = poiPage(105).get()
        page.row(3).performClick()
        val ar = Robolectric.buildActivity(ArViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val start = ar.findViewById<View>(R.id.ar_start_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(start.isEnabled)
        gpsFix(52.5067, 13.392)
        TestServer.idleUntil { start.isEnabled }

        start.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = ar.supportFragmentManager.fragments.single() as ArTapFragment
        assertTrue(fragment.arViewModel.player.isPlaying)
        assertEquals("is_media_playing", fragment.arViewModel.mediaEvents.value)
        assertFalse(fragment.locationViewModel.locationLiveData.hasObservers())
    }

    /** A re-created page (as the landscape camera re-creates it) shows its list in one media fragment. */
    @Test
    fun recreatedPageHoldsOneMediaFragment() {
        val controller = poiPage(101)
        controller.get().row(2)
        controller.recreate()
        controller.get().row(2)
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is PoiMediaFragment })
    }

    /** The page's menu, once closed, opens again at the next tap. */
    @Test
    fun menuOpensAgainAfterItWasClosed() {
        val page = poiPage(101).get()
        page.row(2)
        repeat(2) {
            page.toolbarActionIcon!!.performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(menu.isShowing)
            menu.dismiss()
        }
    }
}
