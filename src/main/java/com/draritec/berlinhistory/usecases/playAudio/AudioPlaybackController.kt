package com.draritec.berlinhistory.usecases.playAudio

import android.net.Uri
import androidx.media3.common.Player
import com.draritec.berlinhistory.data.model.AudioContent

class AudioPlaybackController(
    private val callback: PlaybackCallback,
    private val skipOnPlaybackCompleted: Boolean = true,
    private val isTourAudioPlayer: Boolean = false,
) : BerlinHistoryAudioPlayer.AudioPlayerActionListener,
    BerlinHistoryAudioPlayer.AudioPlayerState {

    private var service: AudioPlayerService? = null

    interface PlaybackCallback {
        fun setItemRunning(recyclerPosition: Int, isRunning: Boolean)
        fun next()
        fun previous()
        fun audioClosed(shouldStop: Boolean = false)
    }

    override fun onPlaybackPaused() = updateRunningState(false)
    override fun onPlaybackStarted() = updateRunningState(true)
    override fun hasService() = service != null
    override fun getCurrentContent(): AudioContent? = service?.audioContent

    override fun onFastForward() {
        service?.fastForward()
    }

    override fun onRewind() {
        service?.rewind()
    }

    override fun onNext() {
        callback.next()
    }

    override fun onPrevious() {
        callback.previous()
    }

    /**
     * The running flag is cleared before resetPlayer drops the content. In the other order,
     * updateRunningState would find no content and the list row would stay marked as running.
     */
    override fun onClose() {
        updateRunningState(false)
        resetPlayer()
        callback.audioClosed()
    }

    /**
     * The running flag is cleared while the finished item is still the current content. With
     * skipping on, the finished player is then released before the next item is requested.
     */
    override fun onPlaybackCompleted() {
        updateRunningState(false)
        if (skipOnPlaybackCompleted) {
            service?.releasePlayer()
            callback.next()
        }
    }

    /**
     * Does nothing while no content is loaded, so pause or start events after resetPlayer never
     * reach the list.
     */
    private fun updateRunningState(isPlaying: Boolean) {
        getCurrentContent()?.run {
            isRunning = isPlaying
            callback.setItemRunning(recyclerPosition, isPlaying)
        }
    }

    fun getService() = service

    fun playContent(audioContent: AudioContent, autoplay: Boolean): Player? {
        // The player is released unless notificationState is 20 with this same content: other
        // content starts from scratch, and the content it replaces no longer runs. The call returns
        // null while no service is set.
        if (service?.getNotificationState() != 20 || isDifferentContent(audioContent)) {
            updateRunningState(false)
            service?.releasePlayer()
        }
        service?.audioContent = audioContent
        return service?.initializePlayer(Uri.parse(audioContent.src), autoplay, isTourAudioPlayer)
    }

    /**
     * Makes this controller the service's listener. Passing null leaves any earlier service still
     * pointing at this controller.
     */
    fun setService(theAudioPlayerService: AudioPlayerService?) {
        service = theAudioPlayerService
        service?.playerListener = this
    }

    fun stopPlayback() {
        service?.audioContent?.isRunning = false
        service?.pausePlayer()
    }

    fun resumePlayback() {
        service?.audioContent?.let { playContent(it, true) }
    }

    /**
     * The same content resumes and other content starts from scratch. The callback gets the
     * position of the content held before the call, or null if there was none.
     */
    fun togglePlayback(audioContent: AudioContent, uiCallback: (pausedPosition: Int?) -> Unit) {
        val audiContentRecyclerPosition = service?.audioContent?.recyclerPosition
        if (service?.audioContent == audioContent) {
            service?.resumePlayer()
            // A paused player resumes without a new state to report, so it is reported here, as
            // the notification's play action does.
            onPlaybackStarted()
        } else {
            playContent(audioContent, true)
        }
        uiCallback(audiContentRecyclerPosition)
    }

    fun isDifferentContent(audioContent: AudioContent): Boolean {
        return service?.audioContent != audioContent
    }

    fun resetPlayer() {
        service?.releasePlayer()
        service?.audioContent = null
    }

}
