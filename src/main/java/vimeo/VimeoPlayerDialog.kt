package vimeo

import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.ui.PlayerView
import app.navigation.FullScreenDialogFragment
import com.draritec.berlinhistory.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import videoplayer.VideoPlayerData
import vimeo.player.FullscreenPlayer
import vimeo.player.VideoPlayerViewModel
import vimeo.player.VimeoVideoPlayer
import vimeo.player.state.PlayerType
import vimeo.player.state.VideoState

/**
 * Full-screen player of a Vimeo video: plays the "SD" file of the video's quality URLs with its
 * subtitles, from the position and in the mute state of the state it is given. The full-screen
 * button and the back key close it; the state it closes with goes back through FullscreenPlayer.
 */
class VimeoPlayerDialog : FullScreenDialogFragment() {

    private val viewModel: VideoPlayerViewModel by viewModel()
    private var pendingState: VideoState? = null
    private var pendingTitle: String? = null
    private var player: VimeoVideoPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set by show() on a new dialog only; a recreated dialog finds its state in the view model.
        pendingState?.let {
            viewModel.videoState = it
            viewModel.title = pendingTitle
            pendingState = null
        }
        // The device may rotate while in full screen; dismissing returns to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        return inflater.inflate(R.layout.dialog_vimeo_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val state = viewModel.videoState ?: return
        view.findViewById<TextView>(R.id.vimeo_player_title)!!.text = viewModel.title
        val playerView = view.findViewById<PlayerView>(R.id.vimeo_player_view)!!
        // The player follows this dialog's view, not the activity, so it ends with the dialog.
        val viewLifecycle = viewLifecycleOwner.lifecycle
        val playerContext = object : ContextWrapper(requireActivity()), LifecycleOwner {
            override val lifecycle: Lifecycle get() = viewLifecycle
        }
        val videoPlayer = VimeoVideoPlayer(playerContext, playerView)
        player = videoPlayer
        viewLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // The first resume starts the video; later ones find the player rebuilt by its own
                // observer. Either way the full-screen button closes this dialog.
                if (playerView.player == null) {
                    videoPlayer.play(Uri.parse(state.videoQualityToURLMap[QUALITY]), state, null, PlayerType.FULLSCREEN)
                }
                playerView.findViewById<View>(R.id.exo_fullscreen_icon)?.setOnClickListener { close() }
            }
        })
    }

    /**
     * Opened directly ("ff"), an activity that listens for the dismissal closes itself instead.
     */
    private fun close() {
        if (arguments?.getBoolean("ff", false) == true && activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener).onDismiss(requireDialog())
            return
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        player?.let {
            it.pause()
            viewModel.videoState = it.videoState
            it.release()
        }
        player = null
        // A dialog dismissed for a configuration change comes back with the state kept above.
        if (activity?.isChangingConfigurations != true) {
            viewModel.videoState?.let { FullscreenPlayer.onClosed(it) }
        }
        super.onDismiss(dialog)
    }

    companion object {
        private const val QUALITY = "SD"

        fun show(fragmentManager: FragmentManager, data: VideoPlayerData, directFullscreen: Boolean): VimeoPlayerDialog =
            show(
                fragmentManager,
                VideoState(
                    videoThumbnail = data.thumbnail,
                    videoQualityToURLMap = data.vimeoVideoQualityToUrlMap,
                    playWhenReady = true,
                    playerType = PlayerType.FULLSCREEN,
                ),
                data.title,
                directFullscreen
            )

        fun show(fragmentManager: FragmentManager, videoState: VideoState, title: String?, directFullscreen: Boolean): VimeoPlayerDialog {
            val dialog = VimeoPlayerDialog()
            dialog.arguments = Bundle().apply { putBoolean("ff", directFullscreen) }
            dialog.pendingState = videoState
            dialog.pendingTitle = title
            dialog.show(fragmentManager, "vimeoPlayer")
            return dialog
        }
    }
}
