package com.draritec.berlinhistory.usecases.playAudio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.network.ContentRepository
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.POI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {

    private val events = mutableListOf<String>()
    private val controller = AudioPlaybackController(object : AudioPlaybackController.PlaybackCallback {
        override fun setItemRunning(recyclerPosition: Int, isRunning: Boolean) {
            events += "running $recyclerPosition $isRunning"
        }
        override fun next() { events += "next" }
        override fun previous() { events += "previous" }
        override fun audioClosed(shouldStop: Boolean) { events += "closed" }
    })

    private lateinit var repository: ContentRepository

    @Before
    fun start() {
        repository = TestServer.startKoin().koin.get()
    }

    @After
    fun stop() = stopKoin()

    /** Lets the player's threads and the main looper run (advancing the clock) until the condition holds. */
    private fun runUntil(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        throw AssertionError("condition not reached; events: $events")
    }

    @Test
    fun playsAnAudioContentThroughTheServiceAndReportsStartedAndPaused() {
        val audio = TestServer.await<POI> { repository.getPoi2(101, false, it) }.content!!.audios.first()
        audio.recyclerPosition = 2
        val service = Robolectric.buildService(AudioPlayerService::class.java).create().get()
        controller.setService(service)

        val player = controller.playContent(audio, autoplay = true)!!
        assertEquals(Uri.parse(audio.src), player.currentMediaItem?.localConfiguration?.uri)
        // The player's first start sends the service its start action, which shows the foreground notification
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("music.action.start", start.action)
        service.onStartCommand(start, 0, 1)
        assertEquals(8466503, shadowOf(service).lastForegroundNotificationId)
        runUntil { events.isNotEmpty() }
        assertEquals(listOf("running 2 true"), events)
        assertTrue(audio.isRunning)

        // The notification's pause action
        service.onStartCommand(Intent("music.action.pause"), 0, 2)
        assertEquals(listOf("running 2 true", "running 2 false"), events)
        assertEquals(false, player.playWhenReady)
        assertEquals(false, audio.isRunning)
    }

    @Test
    fun playerButtonsReachTheListener() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.audio_player, null)
        val audioPlayer = root.findViewById<BerlinHistoryAudioPlayer>(R.id.audio_player_view)!!
        audioPlayer.setUIControlCallBack(controller)

        listOf(R.id.exo_next, R.id.exo_prev, R.id.close).forEach { audioPlayer.findViewById<View>(it)!!.performClick() }
        assertEquals(listOf("next", "previous", "closed"), events)
    }
}
