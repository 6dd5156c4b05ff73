/*
 * Shows one YouTube video in a fullscreen dialog. show packs the video id, start second and flags
 * into the arguments, keeps the callback in the companion and displays the fragment. onCreateView
 * inflates and initializes the player, and onReady loads the video from a start second that
 * prefers saved state over the arguments. The VideoTracker follows playback, so
 * onSaveInstanceState and onDismiss can pass the current id, second and state on. onDismiss also
 * restores portrait orientation, releases the player and calls the shared callback.
 */
package com.draritec.berlinhistory.usecases.playVideo

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import logging.Logger
import app.navigation.FullScreenDialogFragment
import app.video.tracker.VideoTracker
import app.youtube.ui.CustomPlayerUi
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.VideoContent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import vimeo.player.SharedCallback

class FullScreenVideoFragment : FullScreenDialogFragment() {

    /**
     * Assigned in onCreateView; onDismiss uses it, so the view must have been created before the
     * dialog is dismissed.
     */
    private lateinit var fullScreenYoutubePlayer: YouTubePlayerView
    companion object Factory {
        /**
         * Held in the companion, so only one callback exists at a time and the latest show
         * call replaces it.
         */
        private var sharedCallback: SharedCallback? = null
        fun show(
            videoContent: VideoContent,
            fragmentManager: FragmentManager,
            videoId: String?,
            startTime: Float,
            listener: SharedCallback?,
            fastForward: Boolean = false) : FullScreenVideoFragment {
            val fragment = FullScreenVideoFragment()
            val args = Bundle()
            args.putString("videoId", videoId)
            args.putFloat("startSeconds", startTime)
            // The "ff" flag decides in closeFullScreen whether the activity is notified instead of
            // the dialog being dismissed.
            args.putBoolean("ff", fastForward)
            args.putBoolean("videoInFullScreen", true)
            fragment.arguments = args
            sharedCallback = listener
            fragment.videoContent = videoContent
            fragment.show(fragmentManager, "fullScreenYoutubePlayer")
            return fragment
        }
    }
    private lateinit var videoContent: VideoContent
    private var customPlayerUi: CustomPlayerUi? = null
    /**
     * Added as a player listener in onReady; its second and state are saved on recreation and sent
     * back on dismiss.
     */
    private val tracker = VideoTracker()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        Logger.helper.debug("onCreateView()")
        fullScreenYoutubePlayer = inflater.inflate(R.layout.fragment_video_full_screen, container, false)
                as YouTubePlayerView
        fullScreenYoutubePlayer.initialize(object: AbstractYouTubePlayerListener() {
            override fun onReady(fullScreenYouTubePlayer: YouTubePlayer) {
                Logger.helper.debug("onReady()")
                fullScreenYouTubePlayer.addListener(tracker)

                customPlayerUi = CustomPlayerUi(fullScreenYoutubePlayer, fullScreenYouTubePlayer).apply {
                    setAutoHideEnabled(false)
                    setControlsEnabled(true)
                    setFullscreenClickListener(::closeFullScreen)
                }
                fullScreenYoutubePlayer.setCustomPlayerUi(customPlayerUi!!.rootView)

                val initialVideoId = arguments?.getString("videoId")
                // A saved id wins; if the saved bundle lacks the key, the id from the arguments is
                // used.
                val videoId = savedInstanceState?.getString("videoId", initialVideoId) ?: initialVideoId

                // With arguments at 30 s and a saved state at 75 s, playback starts at 75; with
                // neither present it starts at 0.
                var startTime = 0f
                if (savedInstanceState != null) {
                    arguments?.let { startTime = it.getFloat("startSeconds", 0f) }
                    startTime = savedInstanceState.getFloat("startSeconds", startTime)
                }
                else {
                    arguments?.let { startTime = it.getFloat("startSeconds") }
                }

                // loadVideo starts playback at once; with no id the player stays empty.
                if (videoId != null) {
                    Logger.helper.debug("Starting player for $videoId at $startTime")
                    fullScreenYouTubePlayer.loadVideo(videoId, startTime)
                }
            }
            override fun onStateChange(fullScreenYouTubePlayer: YouTubePlayer, state: PlayerState) {
                Logger.helper.debug("onStateChange(): $state")
            }
        })
        (activity as AppCompatActivity).lifecycle.addObserver(fullScreenYoutubePlayer)
        // Lets the dialog rotate freely while open; onDismiss sets sensor portrait again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        return fullScreenYoutubePlayer
    }

    private fun closeFullScreen(view: View) {
        // When the "ff" flag is set and the activity listens for dismissals, the activity is told
        // with this dialog and the fragment stays open; otherwise the flag is cleared and the
        // dialog dismissed.
        if (activity is DialogInterface.OnDismissListener) {
            arguments?.let {
                if (it.getBoolean("ff", false))
                {
                    (activity as DialogInterface.OnDismissListener).onDismiss(requireDialog())
                    return
                }
            }
        }
        arguments?.putBoolean("videoInFullScreen", false)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        Logger.helper.debug("onDismiss()")
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        (activity as? AppCompatActivity)?.lifecycle?.removeObserver(fullScreenYoutubePlayer)
        fullScreenYoutubePlayer.release()
        // Sends the last tracked second and state; for the inline player this is its
        // onStateChanged, which resumes or pauses there.
        sharedCallback?.onStateChanged(tracker.startSeconds, tracker.state)
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys as the arguments, so onReady picks these values up after the fragment
        // is recreated.
        outState.putFloat("startSeconds", tracker.startSeconds)
        outState.putString("videoId", tracker.videoId)
        super.onSaveInstanceState(outState)
    }
}
