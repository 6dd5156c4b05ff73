/*
 * Shows playback controls for a media3 player but sends the next, previous, close, fast-forward
 * and rewind buttons to an AudioPlayerActionListener instead of the player. setUIControlCallBack
 * wires those buttons after the layout is inflated, and setPlayer hands the parent view a wrapped
 * player so previous and next stay enabled. The two nested interfaces describe the listener's
 * callbacks and a read-only view of the playback side; AudioPlaybackController implements both.
 */
package com.draritec.berlinhistory.usecases.playAudio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.LifecycleObserver
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.Player.COMMAND_SEEK_TO_NEXT
import androidx.media3.common.Player.COMMAND_SEEK_TO_PREVIOUS
import androidx.media3.ui.PlayerControlView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.AudioContent
import logging.Logger

class BerlinHistoryAudioPlayer(context: Context, attrs: AttributeSet) : PlayerControlView(context, attrs),
    LifecycleObserver {

    /**
     * The button callbacks come from this view; the onPlayback callbacks report player state and
     * are not called from this class.
     */
    interface AudioPlayerActionListener {
        fun onClose()
        fun onPrevious()
        fun onNext()
        fun onRewind()
        fun onFastForward()
        fun onPlaybackPaused()
        fun onPlaybackCompleted()
        fun onPlaybackStarted()
    }

    /**
     * Lets callers ask whether an AudioPlayerService is attached and which content it holds,
     * without reaching the service itself.
     */
    interface AudioPlayerState {
        fun hasService(): Boolean
        fun getCurrentContent(): AudioContent?
    }

    /**
     * Calling it again swaps in the new listener for every button found.
     */
    fun setUIControlCallBack(audioPlayerActionListener: AudioPlayerActionListener) {
        Logger.debug("setUIControlCallBack initialized")

        // setOnClickListener replaces any handler the parent view gave this button, so a click
        // goes only to the listener; a missing button is logged and skipped.
        findViewById<ImageButton>(R.id.exo_next)?.let { button ->
            button.setOnClickListener { view: View ->
                handleNextClick(audioPlayerActionListener, view)
            }
        } ?: Logger.warn("Could not find onNextButton")

        findViewById<ImageButton>(R.id.exo_prev)?.let { button ->
            button.setOnClickListener { view: View ->
                handlePreviousClick(audioPlayerActionListener, view)
            }
        } ?: Logger.warn("Could not find onPreviousButton")

        findViewById<View>(R.id.close)?.let { button ->
            button.setOnClickListener { view: View ->
                handleCloseClick(audioPlayerActionListener, view)
            }
        } ?: Logger.warn("Could not find onClose")

        findViewById<View>(R.id.exo_ffwd)?.let { button ->
            button.setOnClickListener { view: View ->
                handleFastForwardClick(audioPlayerActionListener, view)
            }
        } ?: Logger.warn("Could not find onFastForwardButton")

        findViewById<View>(R.id.exo_rew)?.let { button ->
            button.setOnClickListener { view: View ->
                handleRewindClick(audioPlayerActionListener, view)
            }
        } ?: Logger.warn("Could not find onRewindButton")
    }

    /**
     * The view gets the player behind a wrapper that offers previous and next always: the buttons
     * act for the listener, so the player's own lack of a next item must not turn them off.
     */
    override fun setPlayer(player: Player?) = super.setPlayer(player?.let {
        object : ForwardingPlayer(it) {
            /**
             * Previous and next report as available whatever the wrapped player says; every other
             * command is answered by the player.
             */
            override fun isCommandAvailable(command: Int) =
                command == COMMAND_SEEK_TO_PREVIOUS || command == COMMAND_SEEK_TO_NEXT || super.isCommandAvailable(command)
        }
    })

    /**
     * Each handler logs the click and forwards one call to the listener; the clicked view is
     * passed along but not read.
     */
    private fun handleNextClick(listener: AudioPlayerActionListener, args: View) {
        Logger.debug("onNextButtonClicked(): ")
        listener.onNext()
    }

    private fun handlePreviousClick(listener: AudioPlayerActionListener, args: View) {
        Logger.debug("onPreviousButtonClicked(): ")
        listener.onPrevious()
    }

    private fun handleCloseClick(listener: AudioPlayerActionListener, args: View) {
        Logger.debug("onCloseButtonClicked(): ")
        listener.onClose()
    }

    private fun handleFastForwardClick(listener: AudioPlayerActionListener, args: View) {
        Logger.debug("onFastForwardButtonClicked(): ")
        listener.onFastForward()
    }

    private fun handleRewindClick(listener: AudioPlayerActionListener, args: View) {
        Logger.debug("onRewindButtonClicked(): ")
        listener.onRewind()
    }
}
