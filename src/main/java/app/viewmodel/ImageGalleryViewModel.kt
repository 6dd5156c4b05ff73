package app.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draritec.berlinhistory.customviews.imageview.CrossfadePhotoView
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.ImageContent

/**
 * Plays a timeline gallery as a slideshow. The progress runs from 0 to maxProgress; each image owns
 * a stretch of it as long as its weight, and the current image changes when the progress enters the
 * next stretch. After the last image the timeline starts over. The progress stands still while
 * paused and while the shown image is loading. With progress updates disabled, the progress is
 * passed on only when the image changes.
 */
class ImageGalleryViewModel : ViewModel(), CrossfadePhotoView.OnTimelineImageLoadedListener {

    private val handler = Handler(Looper.getMainLooper())
    private var images: List<ImageContent> = emptyList()
    /** The progress at which each image's stretch ends. */
    private var stretchEnds: List<Int> = emptyList()
    private var currentIndex = -1
    private var position = 0f
    private var started = false
    private var loading = false

    private val currentImage = MutableLiveData<ImageContent>()
    private val nextImage = MutableLiveData<ImageContent>()
    private val progress = MutableLiveData<Float>()
    private val paused = MutableLiveData(false)
    private val progressUpdates = MutableLiveData(true)

    private val tick = object : Runnable {
        override fun run() {
            // The timeline runs while someone watches it.
            if (!progress.hasObservers()) {
                started = false
                return
            }
            if (paused.value != true && !loading) advance()
            handler.postDelayed(this, TICK_MS)
        }
    }

    fun setGallery(gallery: GalleryContent) {
        images = gallery.images
        var end = 0
        stretchEnds = images.map { end += it.weight * STEPS_PER_WEIGHT; end }
        currentIndex = -1
        if (images.isNotEmpty()) selectImage(0)
    }

    fun loadGallery(gallery: GalleryContent) = setGallery(gallery)

    fun currentImage(): LiveData<ImageContent> = currentImage

    /** The image after the current one, to be loaded ahead. */
    fun nextImage(): LiveData<ImageContent> = nextImage

    fun updatedImage(): LiveData<ImageContent> = nextImage

    fun progress(): LiveData<Float> = progress

    fun maxProgress(): Int = stretchEnds.lastOrNull() ?: 0

    fun pausedState(): MutableLiveData<Boolean> = paused

    fun progressUpdatesEnabled(): MutableLiveData<Boolean> = progressUpdates

    fun selectImage(index: Int) {
        position = (if (index == 0) 0 else stretchEnds[index - 1]).toFloat()
        progress.value = position
        show(index)
    }

    fun startTimeline() {
        paused.value = false
        if (!started) {
            started = true
            handler.postDelayed(tick, TICK_MS)
        }
    }

    /** Starts the timeline the first time, then pauses and resumes it. */
    fun togglePlayback() {
        if (!started) startTimeline() else paused.value = paused.value != true
    }

    override fun onImageLoadStarted() {
        loading = true
    }

    override fun onImageLoadFinished() {
        loading = false
    }

    private fun advance() {
        if (images.isEmpty()) return
        position += 1
        if (position >= maxProgress()) position = 0f
        val index = stretchEnds.indexOfFirst { position < it }
        if (progressUpdates.value != false || index != currentIndex) progress.value = position
        if (index != currentIndex) show(index)
    }

    private fun show(index: Int) {
        currentIndex = index
        currentImage.value = images[index]
        nextImage.value = images[(index + 1) % images.size]
    }

    override fun onCleared() {
        handler.removeCallbacks(tick)
    }

    companion object {
        const val TICK_MS = 50L
        /** Progress steps per unit of image weight: 100 steps of 50 ms, five seconds. */
        const val STEPS_PER_WEIGHT = 100
    }
}
