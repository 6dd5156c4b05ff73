/*
 * Runs one AR video scene: bindContent stores the marker and video URLs, loadBitmapFromUrl
 * downloads the marker image, and createMediaPlayer prepares the video stream with a few retries.
 * Once the player is prepared, a VideoNode is built from it, and createArNode returns a node whose
 * tracking callback starts playback when the marker is seen. All steps report progress as string
 * tokens in three LiveData streams and share the isMediaPrepared flag. bindContent must run first,
 * and createArNode needs a successful marker download because it reads the lateinit bitmap.
 */
package ar

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import augment.AugNode
import com.bumptech.glide.Glide
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.ArContent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.core.component.KoinComponent
import app.scene.VideoNode
import util.ResourceUtils

class ArViewModel(application: Application) : AndroidViewModel(application), KoinComponent {
    companion object {
        /**
         * Sets the flag that lets the tracking callback start playback, then builds the video node
         * around the now-prepared player.
         */
        private fun onMediaPrepared(
            viewModel: ArViewModel,
            context: Context,
            player: MediaPlayer,
        ) {
            viewModel.isMediaPrepared = true
            viewModel.addVideoNode(context)
        }

        // Retries loading the stream until maxRetries is reached, then reports the failure.
        private fun onMediaError(
            retryCounters: Ref.IntRef,
            maxRetries: Int,
            thisApply: MediaPlayer,
            context: Context,
            viewModel: ArViewModel,
            loadFailHandler: (() -> Unit)?,
            player: MediaPlayer,
            what: Int,
            extra: Int,
        ): Boolean {
            // One counter serves every error of a player; with maxRetries 3, errors one and two
            // re-prepare the stream and the third calls loadFailHandler.
            retryCounters.element++
            Logger.error("#AR: createMediaPlayer error, count ${retryCounters.element}, $player, $what, $extra")
            if (retryCounters.element < maxRetries) {
                // Clears the flag so tracking cannot start playback while the stream is being
                // prepared again.
                viewModel.isMediaPrepared = false
                // reset returns the player to its idle state, which setDataSource requires before
                // it can be called again.
                thisApply.reset()
                thisApply.setDataSource(context, Uri.parse(viewModel.videoURL))
                thisApply.prepareAsync()
            } else {
                loadFailHandler?.invoke()
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true
        }

        private fun onMediaCompletion(
            viewModel: ArViewModel,
            player: MediaPlayer,
        ) {
            viewModel.onMediaComplete()
        }
    }

    lateinit var arContent: ArContent
    lateinit var markerURL: String
    lateinit var downloadedMarker: Bitmap
    lateinit var videoURL: String
    lateinit var videoNode: VideoNode
    lateinit var player: MediaPlayer

    /**
     * Written from player listeners and read in the tracking callback, so volatile makes each
     * write visible to the other thread.
     */
    @Volatile
    private var isMediaPrepared = false
    val loadEvents = MutableLiveData<String>()
    /**
     * Holds the last playback state; playMedia and the tracking callback read its value, which
     * postValue updates only later on the main thread.
     */
    val mediaEvents = MutableLiveData<String>()
    val nodeEvents = MutableLiveData<String>()

    private fun addVideoNode(context: Context) {
        videoNode =
            VideoNode(
                player = player,
                placeholderBgrColor = context.getColor(R.color.colorVideoBgr),
                isVideoMaterial = true,
                errorString = ResourceUtils.getString(context, R.string.video_load_error),
                errorCallback = { e -> Logger.debug("#AR: create video node error $e") },
                aspectVideo = 2.3f,
            )
        // Observers learn from this token that the lateinit videoNode can now be read.
        nodeEvents.postValue("is_media_node_created")
    }

    fun loadBitmapFromUrl(context: Context) {
        // submit().get() blocks until the image arrives, so the download runs on the IO
        // dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            val bitmapRequest =
                Glide.with(context)
                    .asBitmap()
                    .load(markerURL)
            downloadedMarker =
                try {
                    bitmapRequest
                        .submit()
                        .get()
                } catch (e: Exception) {
                    Logger.error("#AR: marker download error $e")
                    loadEvents.postValue("is_error")
                    // Leaving early keeps downloadedMarker unassigned, so createArNode must not
                    // follow an error.
                    return@launch
                }
            when {
                // A decoded bitmap with zero bytes counts as a failed download.
                downloadedMarker.byteCount > 0 -> {
                    loadEvents.postValue("is_success")
                }

                else -> {
                    loadEvents.postValue("is_error")
                }
            }
        }
    }

    fun onMediaComplete() {
        if (this::player.isInitialized) {
            mediaEvents.postValue("is_media_complete")
        }
    }

    fun pauseMedia() {
        if (this::player.isInitialized) {
            player.pause()
            mediaEvents.postValue("is_media_paused")
        }
    }

    fun playMedia() {
        if (this::player.isInitialized) {
            // After the video ends, playback restarts from the beginning instead of from the end.
            if (mediaEvents.value == "is_media_complete") {
                player.seekTo(0)
            }
            player.start()
            mediaEvents.postValue("is_media_playing")
        }
    }

    fun releaseMedia() {
        if (this::player.isInitialized) {
            player.release()
        }
    }

    fun stopMedia() {
        if (this::player.isInitialized) {
            player.pause()
            player.seekTo(0)
            mediaEvents.postValue("is_media_stopped")
        }
    }

    fun bindContent(arContent: ArContent) {
        this.arContent = arContent
        markerURL = arContent.markerImage?.imageUrl ?: ""
        videoURL = arContent.arVideo?.streamingUrl.toString()
    }

    fun createArNode(): AugNode {
        // Captured by the tracking lambda, so each AugNode keeps its own last logged state.
        var lastTrack = ""
        return AugNode(
            style = "video",
            bmp = downloadedMarker,
            realMetresScale = 0.7f,
            errorFun = { e -> Logger.debug("#AR: create AugNode error $e") },
            trackFun = { augNode, _ ->
                // Only log when the tracking state text changes
                if (!lastTrack.contains("#AR: track.. ${augNode.isTracking()} ${augNode.trackingState()}")) {
                    lastTrack = "#AR: track.. ${augNode.isTracking()} ${augNode.trackingState()}"
                    Logger.debug(lastTrack)
                }
                if (augNode.isTracking() &&
                    isMediaPrepared &&
                    mediaEvents.value != "is_media_playing" &&
                    mediaEvents.value != "is_media_paused" &&
                    mediaEvents.value != "is_media_complete"
                ) {
                    loadEvents.postValue("is_detected")
                    playMedia()
                }
            },
        )
    }

    fun createMediaPlayer(
        context: Context,
        loadFailHandler: (() -> Unit)?,
    ): MediaPlayer {
        val viewModel: ArViewModel = this
        // A boxed Int shared by every error callback of this player, so retries add up across
        // calls.
        val retryCounters = Ref.IntRef()
        // A new player starts unprepared until its own prepared callback fires.
        isMediaPrepared = false
        return MediaPlayer().apply {
            setDataSource(context, Uri.parse(videoURL))
            isLooping = false
            setOnPreparedListener { onMediaPrepared(viewModel, context, it) }
            setOnErrorListener { mp, what, extra ->
                onMediaError(
                    retryCounters = retryCounters,
                    maxRetries = 3,
                    thisApply = this,
                    context = context,
                    viewModel = viewModel,
                    loadFailHandler = loadFailHandler,
                    mp,
                    what,
                    extra,
                )
            }
            setOnCompletionListener { onMediaCompletion(viewModel, it) }
            prepareAsync()
            // Storing the player lets the pause, play, stop and release methods pass their
            // isInitialized checks.
            player = this
        }
    }
}
