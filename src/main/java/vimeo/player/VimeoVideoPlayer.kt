package vimeo.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import logging.Logger
import app.poi.detail.MediaContentAdapter
import com.bumptech.glide.Glide
import vimeo.player.state.PlayerType
import vimeo.player.state.VideoPlayerStateListener
import vimeo.player.state.VideoState
import com.draritec.berlinhistory.R

/**
 * context must be a LifecycleOwner (init) and an AppCompatActivity (fullscreen), otherwise the
 * casts throw ClassCastException.
 */
class VimeoVideoPlayer(
    private val context: Context,
    val playerView: PlayerView,
    private val vimeoId: String = ""
) : VideoStateCallback, MediaContentAdapter.PlayerListener {

    private var exoPlayer: ExoPlayer? = null
    private lateinit var volumeButton: ImageView
    private var uri: Uri? = null
    /**
     * Starts at -1, so onPositionChanged pauses for any reported position until this is set.
     */
    var position = -1
    private var thumbnail: Drawable? = null
    private var subtitleLink: String? = null
    var videoState: VideoState = VideoState()
        private set
    private var playerStateListener: VideoPlayerStateListener? = null
    private var isMuted: Boolean = false
    private var isPaused: Boolean = false
    private var thumbnailShown: Boolean = false
    private var playerType: PlayerType = PlayerType.DEFAULT
    private val lifecycleObserver = PlayerLifecycleObserver(this)
    private val autoPlayEnabled: Boolean = true // Hardcoded for now

    init {
        // If the lifecycle is already resumed, addObserver calls onResume right away; resume()
        // then returns early because uri is still null.
        lifecycleObserver.observeLifecycle((context as LifecycleOwner).lifecycle) // Attach lifecycle observer to the context
    }

    // Helper function to update videoState based on exoPlayer
    private fun updatePlaybackState(playWhenReady: Boolean) {
        // Does nothing once the player is released. It builds a new VideoState, so any field not
        // listed falls back to its default; only the thumbnail, the subtitle link and the quality
        // URLs are carried over.
        exoPlayer?.let {
            videoState = VideoState(
                vimeoId = vimeoId,
                position = it.currentPosition,
                mediaItemIndex = 0,
                playWhenReady = playWhenReady && it.playWhenReady, // Check if is playing as well
                isMuted = isMuted,
                isPaused = isPaused,
                playerType = playerType,
                thumbnail = videoState.thumbnail,
                videoQualityToURLMap = videoState.videoQualityToURLMap
            ).apply {
                this.subtitleLink = this@VimeoVideoPlayer.subtitleLink
            }
        }
    }


    private fun setupViews() {
        // Initialize volume and fullscreen buttons
        if (!isPaused) {
            onInitialized()
        }
        val fullscreenButton = playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon)!!
        // Must be assigned before updateVolumeButton, which reads this lateinit field.
        volumeButton = playerView.findViewById<ImageView>(R.id.exo_volume_icon)!!
        updateVolumeButton()
        volumeButton.setOnClickListener(::onVolumeClicked)
        if (!isPaused) {
            FullscreenPlayer.register(this)
            fullscreenButton.setOnClickListener(::onFullscreenClicked)
        }
    }

    // Control "volume" via toggles
    private fun onVolumeClicked(view: View) {
        toggleMute(volumeButton)
    }

    private fun onFullscreenClicked(view: View) {
        // Read before pause(), so the fullscreen state keeps the value from before pausing.
        val playWhenReady = exoPlayer?.playWhenReady ?: false
        pause()
        playerStateListener?.onFullscreenRequested(position)

        // Changes the current videoState object in place, and FullscreenPlayer receives that same
        // instance.
        videoState.apply {
            this.isFullscreen = true
            this.playWhenReady = playWhenReady
            this.playerType = PlayerType.FULLSCREEN
            this.isMuted = this@VimeoVideoPlayer.isMuted
            this.thumbnail = this@VimeoVideoPlayer.thumbnail
            this.subtitleLink = this@VimeoVideoPlayer.subtitleLink
        }

        FullscreenPlayer.show((context as AppCompatActivity).supportFragmentManager, videoState)
    }

    private fun onInitialized() {
        // Nothing to initialize yet
    }

    //Pass the button instance as argument
    private fun toggleMute(audioControlView: ImageView) {
        if (isMuted) { //If we are muted
            exoPlayer?.volume = 1f //Set the volume to 1f (max)
            audioControlView.setImageResource(R.drawable.ui_audio) // Change the button icon
        } else {
            exoPlayer?.volume = 0f
            audioControlView.setImageResource(R.drawable.ui_no_audio) //Button icon
        }
        isMuted = !isMuted // Toggle the state
    }

    /**
     * Always the same lazy instance, so removeListener in stopPlayer matches the one added in
     * prepareMedia.
     */
    private val playerListener: Player.Listener by lazy {
        object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                val progressBarView = playerView.findViewById<ProgressBar>(R.id.loading_spinner)!!

                when (playbackState) {
                    //2 - buffering
                    Player.STATE_BUFFERING -> {
                        progressBarView.visibility = View.VISIBLE
                    }
                    //3 -  ready to play
                    Player.STATE_READY -> {
                        progressBarView.visibility = View.GONE // Hide the buffering spinner
                        // thumbnailShown stops repeated STATE_READY events, such as those after
                        // buffering, from loading the image again.
                        if (!thumbnailShown && thumbnail != null) {
                            // Display the thumbnail when the player becomes ready
                            val thumbnailView = playerView.findViewById<ImageView>(R.id.thumbnail)!!
                            Glide.with(thumbnailView.context.applicationContext)
                                .load(thumbnail).into(thumbnailView)
                            thumbnailView.visibility = View.VISIBLE
                            thumbnailShown = true // Ensure thumbnail is shown only once
                        }
                        if (autoPlayEnabled) {
                            //Scenario 1) Autoplay is active
                            thumbnail = null // Wipe out the thumbnail because we're going to hide it
                            clearThumbnail()

                            playerStateListener?.onPlaybackReady(position) // Callback
                        } else {
                            //Scenario 2) Autoplay is inactive
                            playerStateListener?.onPlaybackStarted() // Callback
                        }
                    }
                    //4 - ended
                    Player.STATE_ENDED -> {
                        playerStateListener?.onPlaybackEnded() // Callback
                    }
                }
                // Runs for every state: the screen stays on while buffering or ready, and is
                // released when idle or ended.
                playerView.keepScreenOn = !(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)
            }
        }
    }

    private fun clearThumbnail() {
        val thumbnailView = playerView.findViewById<ImageView>(R.id.thumbnail)
        // Layouts without an R.id.thumbnail view are tolerated, since stopPlayer calls this on
        // every release.
        if (thumbnailView != null) {
            // Remove the image from the ImageView
            thumbnailView.setImageDrawable(null)

            // Hide the thumbnail view
            thumbnailView.visibility = View.GONE
        }
    }

    // Apply the mute state to the player and the volume button
    private fun updateVolumeButton() {
        //Ensure the consistency for incoming states
        if (isMuted) { //If we are muted
            // Throws if setupViews has not run yet, because volumeButton is lateinit.
            exoPlayer?.volume = 0f //Set the volume to 0f to make sure
            volumeButton.setImageResource(R.drawable.ui_no_audio) //Button icon to "muted"
        } else {
            volumeButton.setImageResource(R.drawable.ui_audio) //Button icon "sound on"
            exoPlayer?.volume = 1f
        }
    }

    //Function to trigger the ready flag - triggered by the thumbnail
    private fun onThumbnailClicked(view: View) {
        exoPlayer?.playWhenReady = true //Initiate the player
    }

    private fun applyVideoState() {
        exoPlayer?.apply {
            var isAutoPlay = false
            // Autoplay only when the saved state came from the same player type and wanted to
            // play. For example, a FULLSCREEN state applied to a DEFAULT player passes false.
            if (playerType == videoState.playerType && videoState.playWhenReady) {
                isAutoPlay = true
            }
            playWhenReady = isAutoPlay
            // mediaItemIndex is always 0 in snapshots from updatePlaybackState, since only one
            // item is set.
            seekTo(
                videoState.mediaItemIndex,
                videoState.position
            ) // Seek to the correct position
        }
    }

    private fun prepareMedia(uri: Uri, subtitleLink: String?) {
        // The subtitled item is used whenever a subtitle link exists, otherwise a plain item for
        // uri.
        val mediaItem = subtitleLink?.let { createSubtitledMediaItem(it) } ?: createMediaItem(
            uri
        )

        exoPlayer?.addListener(playerListener)
        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
    }

    fun createMediaItem(uri: Uri): MediaItem {
        return MediaItem.fromUri(uri)
    }

    fun createSubtitledMediaItem(subtitleLink: String): MediaItem {
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleLink))
            .setMimeType(MimeTypes.TEXT_VTT)
            .setLanguage("de")
            .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
            .build()

        return MediaItem.Builder()
            .setUri(uri)
            .setSubtitleConfigurations(listOf(subtitle))
            .build()
    }

    fun play(
        uri: Uri?,
        videoState: VideoState,
        videoPlayerStateListener: VideoPlayerStateListener?,
        playerType: PlayerType
    ): ExoPlayer? {
        // A null uri leaves every field untouched, so resume() before any playback does nothing.
        if (uri == null) return null
        // Must be set before prepareMedia, because createSubtitledMediaItem builds from this
        // field, not from a parameter.
        this.uri = uri
        this.subtitleLink = videoState.subtitleLink
        this.playerType = playerType
        this.thumbnail = videoState.thumbnail
        this.isPaused = videoState.isPaused
        this.videoState = videoState
        this.playerStateListener = videoPlayerStateListener
        this.isMuted = videoState.isMuted
        Logger.instance.error("pos: $position - url: $uri - thumbnail: $thumbnail - exoPlayer: $exoPlayer")

        // Each call builds a new ExoPlayer, so the old one is released first along with its
        // listener.
        if (exoPlayer != null) {
            stopPlayer()
        }

        exoPlayer = ExoPlayer.Builder(context).build()
        playerView.setPlayer(exoPlayer)

        prepareMedia(uri, subtitleLink)

        // Runs after the new player exists, so updateVolumeButton applies the mute state to it.
        setupViews()
        applyVideoState()

        val thumbnailView = playerView.findViewById<ImageView>(R.id.thumbnail)!!
        thumbnailView.setOnClickListener(::onThumbnailClicked)

        return exoPlayer
    }

    fun pause() {
        if (!isPaused) {
            exoPlayer?.playWhenReady = false // Pause playback
        }
        // The value stored is true && the player's own value, which is simply the player's value.
        updatePlaybackState(true)
    }

    fun resume() {
        play(uri, videoState, playerStateListener, playerType)
    }

    fun release() {
        stopPlayer()
    }

    fun stopPlayer() {
        Logger.instance.debug("exo: Releasing player, $exoPlayer")
        // Snapshot before release while the player still exists; after exoPlayer = null it becomes
        // a no-op.
        updatePlaybackState(false)
        clearThumbnail()
        exoPlayer?.removeListener(playerListener) // Remove the listener from the current instance
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
    }

    // Callbacks --> Pass information on how to react depending on the created state callback
    override fun onVideoStateChanged(videoState: VideoState) {

        // Hide the thumbnail once the video has progressed
        if (videoState.position > 0L) {
            clearThumbnail()
        }
        // The listener sees the incoming state before this player adopts it.
        playerStateListener?.onStateUpdated(videoState)
        this.videoState = videoState
        this.isMuted = videoState.isMuted
        this.isPaused = videoState.isPaused
        // Compares this player's type with the incoming state's type to decide on autoplay.
        applyVideoState()
        updateVolumeButton()
    }

    override fun onPositionChanged(position: Int) {
        // Another item becoming current pauses this one; the same position keeps playing.
        if (this.position != position) {
            pause()
        }
    }

    override fun onRelease() {
        // Only pauses; the ExoPlayer is released later by stopPlayer.
        pause()
    }

    fun updateAdapterPosition(position: Int) {
        this.position = position
    }

    inner class PlayerLifecycleObserver(private val player: VimeoVideoPlayer) : LifecycleObserver {

        fun observeLifecycle(lifecycle: Lifecycle) {
            lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            // Nothing to do
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // Nothing to do
        }

        /**
         * ON_RESUME rebuilds the player from the saved state and ON_STOP releases it, so each
         * stop/resume cycle creates a new ExoPlayer.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Resume logic
            player.resume()

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Pause logic
            player.pause()
        }

        /**
         * ON_DESTROY releases again; with exoPlayer already null, that call only clears the
         * thumbnail and logs.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            // Deregister logic
            player.release()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Deregister logic
            player.release()
        }
    }
}
