package rating

import androidx.lifecycle.ViewModel
import app.data.LocalDataRepository
import app.network.ContentRepository
import com.draritec.berlinhistory.data.model.RatingUploadResponse

/**
 * The user's star ratings of gallery images: sent to the content API and kept on the device, so
 * that an image rated once shows its rating and cannot be rated again. The app module registers it
 * as the gallery's view model (app.gallery.GalleryViewModel).
 */
class RatingRepository(
    private val localDataRepository: LocalDataRepository,
    private val contentRepository: ContentRepository
) : ViewModel() {
    /** Set when a rating was sent; the gallery reads it once and clears it. */
    private var submitted = false

    fun getUserRatings(): Map<Int, Float> = localDataRepository.getImageRatings()

    fun saveRating(imageId: Int, rating: Float) = localDataRepository.saveImageRating(imageId, rating)

    fun isSubmitted() = submitted

    fun setSubmitted(submitted: Boolean) {
        this.submitted = submitted
    }

    /** The id the user's share links carry. */
    fun getUserId(): String = localDataRepository.getUserId()

    fun submitRating(imageId: Int?, rating: Int, callback: ContentRepository.ResultCallback<RatingUploadResponse>) {
        if (imageId == null) {
            callback.onError("No image selected")
            return
        }
        contentRepository.uploadImageRating(imageId, rating, object : ContentRepository.ResultCallback<RatingUploadResponse> {
            override fun onSuccess(content: RatingUploadResponse?) {
                submitted = true
                callback.onSuccess(content)
            }

            override fun onError(reason: String) = callback.onError(reason)
        })
    }
}
