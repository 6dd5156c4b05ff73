/*
 * Drives a before/after comparison view: `bind` treats the first gallery image as the fixed
 * "before" picture, and the rest as "after" candidates shown in a horizontal thumbnail strip. A
 * thumbnail tap calls `onImageSelected`, which redraws the slider, the average rating and the
 * user's own rating bar. Rating runs as a chain: the send button calls
 * `ratingRepository.submitRating` with this object as callback, and `onSuccess` caches the
 * returned average. The thanks dialog's OK button then updates the display and stores the user's
 * value. Every view step runs inside `rootView?.let`, so `setRootView` must come before `bind`.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.GalleryContentType
import com.draritec.berlinhistory.data.model.ImageContent
import com.draritec.berlinhistory.data.model.ImageElement
import com.draritec.berlinhistory.data.model.ImageElementType
import com.draritec.berlinhistory.data.model.RatingUploadResponse
import com.draritec.berlinhistory.usecases.displaydetail.poi.POIDetailActivity
import app.databinding.RatingItemBinding
import app.poi.detail.MediaContentAdapter
import app.mapview.buildSpannableTitle
import app.mapview.loadImageInto
import app.mapview.parseHtml
import app.mapview.removeUnderlines
import app.mapview.trimTrailingWhitespace
import app.network.ContentRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rating.MapControlsBinding
import rating.RatingRepository

/**
 * `themeFiltersProvider` is called on every read of `themeFilters`, so a gallery opened from the
 * slider gets the holder's filters at click time, not at construction.
 */
class BeforeAfterInteractiveGalleryViewDelegate(
    private val themeFiltersProvider: () -> ThemeFilterHolder
) : MapControlsBinding, KoinComponent, ContentRepository.ResultCallback<RatingUploadResponse>,
    POIDetailActivity.CameraResultDisplayer {
    /**
     * Index into `images`, where 0 is the before image, so after images start at 1. The adapter
     * position of the same item is always `selectedIndex - 1`.
     */
    private var selectedIndex = 1
    private var rootView: View? = null
    private var alertDialog: AlertDialog? = null
    private lateinit var context: Context
    private lateinit var afterImages: RecyclerView
    private lateinit var afterImageRating: AppCompatRatingBar
    private lateinit var afterImageRatingValue: TextView
    private lateinit var afterImageUser: TextView
    private lateinit var userRatingBar: AppCompatRatingBar
    private lateinit var sendRating: TextView
    private lateinit var beforeAfterSlider: BeforeAfterSlider
    private lateinit var galleryContent: GalleryContent
    /**
     * Server averages received in `onSuccess`, keyed by image id. In `onImageSelected` they take
     * precedence over the rating carried by the `ImageContent` itself.
     */
    private var ratingsById = HashMap<Int, Float>()

    /**
     * Assigned by `bind`. Reading it earlier, for example through `onImageSelected` or
     * `onAddOwnPhoto`, throws because it is `lateinit`.
     */
    lateinit var images: List<ImageContent>
    /**
     * Null until a selection is made, or when the selected image has no id. The null value
     * disables the user rating bar in `setupRatingControls` and is passed unchanged to
     * `submitRating`.
     */
    private var selectedImageId: Int? = null
    /**
     * Images index and bar value at the time the last rating was sent.
     */
    private var ratedIndex = 1
    private var ratedRating = 0f
    /**
     * -1 when the gallery content has no id.
     */
    private var galleryId: Int = -1

    private val ratingRepository: RatingRepository by inject()
    private val themeFilters: List<Filter>? get() = themeFiltersProvider().themeFilters

    /**
     * Passing null leaves `bind` storing only the data; all view lookup, slider and rating work is
     * then skipped.
     */
    fun setRootView(view: View?) {
        rootView = view
    }


    // MapControlsBinding logic
    override fun onImageSelected(newIndex: Int) {
        // `newIndex` uses `images` indexing. Example: tapping the second thumbnail (adapter
        // position 1) arrives here as 2, shows `images[2]` and highlights adapter position 1.
        selectedIndex = newIndex
        val selectedContent = images[selectedIndex]
        selectedImageId = selectedContent.id
        rootView?.let {
            // A null URI is passed, so a camera photo shown earlier is replaced by the chosen
            // after image.
            showBeforeAfter(selectedContent, null, galleryContent, images.firstOrNull()!!)
            (afterImages.adapter as? ImageAdapter)?.setSelectedPosition(newIndex - 1)
            afterImageUser.text = selectedContent.appUser?.username

            // Example: if image 7 was rated and the server returned 4.5, then 4.5 is shown here
            // even when the content still holds 3.0.
            val rating: Float = selectedImageId.let {
                if (ratingsById.isNotEmpty() && it != null && ratingsById.containsKey(it)) {
                    ratingsById[it]!!
                } else {
                    selectedContent.rating
                }
            }

            afterImageRating.rating = rating
            afterImageRatingValue.text = rating.toString()

            (afterImages.adapter as ImageAdapter).updateRating(newIndex - 1, rating)

            // If the repository already holds this user's rating for the image, the bar shows it
            // and is locked as an indicator. Otherwise the bar is cleared and left editable.
            val userRatings = ratingRepository.getUserRatings()
            val alreadyRated = selectedImageId != null && userRatings.containsKey(selectedImageId!!)

            if (alreadyRated) {
                userRatingBar.rating = userRatings[selectedImageId] ?: 0f
                userRatingBar.setIsIndicator(true)
                // Sending stays disabled in both branches; only the rating bar listener in
                // `setupRatingControls` enables it, and only for a value above 0.
                setSendRatingEnabled(false)
            } else {
                userRatingBar.rating = 0f
                userRatingBar.setIsIndicator(false)
                setSendRatingEnabled(false)
            }
        }
    }


    /**
     * Stores the content, then looks up the views and fills them. The order of the remaining steps
     * matters: slider, then strip, then initial selection, then rating controls.
     */
    fun bind(
        context: Context,
        galleryContent: GalleryContent,
        mediaContentListCallback: MediaContentAdapter.MediaContentInteractionCallback?
    ) {
        this.context = context
        this.images = galleryContent.images
        this.galleryId = (galleryContent.id ?: -1)
        this.galleryContent = galleryContent
        rootView?.let {
            beforeAfterSlider = it.findViewById(R.id.beforeAfterSlider)

            afterImages = it.findViewById(R.id.afterImages)
            userRatingBar = it.findViewById(R.id.ratingStars)
            afterImageRating = it.findViewById(R.id.afterImageRating)
            afterImageRatingValue = it.findViewById(R.id.afterImageRatingValue)
            afterImageUser = it.findViewById(R.id.afterImageUser)
            sendRating = it.findViewById(R.id.send_Rating)

            // With an empty image list, the method stops after the view lookups, leaving texts,
            // slider and strip unset.
            val beforeImage = images.firstOrNull() ?: return
            // Null when the gallery holds only the before image; that case drives the hidden views
            // and the disabled share button below.
            val afterImage = images.getOrNull(selectedIndex)

            // Set only when hosted in `POIDetailActivity`; a non-null value means a camera photo
            // should be shown as the after image.
            val localUri = (context as? POIDetailActivity)?.localUri

            // Falls back to the first four characters of date.
            val dateText = beforeImage.dateString?.takeIf { it.isNotEmpty() }
                ?: beforeImage.date?.take(4)

            val year = it.findViewById<TextView>(R.id.year)
            // `listOfNotNull` drops a missing date or author, so the title holds just the parts
            // that exist.
            year.text = listOfNotNull(
                    dateText,
                    beforeImage.metadata.author
                ).buildSpannableTitle(" | ", 0)

            val source = it.findViewById<TextView>(R.id.source)
            source.text = SpannableStringBuilder.valueOf(beforeImage.metadata.copyright.parseHtml())
                .removeUnderlines()
                .trimTrailingWhitespace()
            source.movementMethod = LinkMovementMethod.getInstance()

            val description = it.findViewById<TextView>(R.id.description)
            description.text = SpannableStringBuilder.valueOf(galleryContent.metadata.title.parseHtml())
                .removeUnderlines()
                .trimTrailingWhitespace()

            beforeAfterSlider.portrait = !beforeImage.isLandscape()

            // When `localUri` is set, the camera photo becomes the slider's after image. The
            // metadata still comes from `afterImage`.
            showBeforeAfter(afterImage, localUri, galleryContent, beforeImage)
            // The before image is expected to carry a `galleryImage` here; its url feeds the
            // slider.
            with(beforeImage.galleryImage!!) {
                beforeAfterSlider.setBeforeImage(
                    url
                )
                beforeAfterSlider.setBeforeMetadata(beforeImage.metadata)
            }


            // RecyclerView-Adapter
            afterImages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter sees `images` without the before image. `subList` shares the same
            // `ImageContent` objects, so adapter position p is `images[p + 1]`.
            afterImages.adapter = ImageAdapter(images.subList(1, images.size), this@BeforeAfterInteractiveGalleryViewDelegate)

            // The initial selection runs only without a camera photo, so the photo set by
            // `showBeforeAfter` above is not overwritten.
            afterImage?.let {
                if (localUri == null) {
                    onImageSelected(1)
                }
            }

            // Reports the before image and the gallery id (-1 when absent) to the hosting list.
            mediaContentListCallback?.onGalleryImageClicked(beforeImage, galleryContent.id ?: -1, this)

            // App-User Stuff
            val ratings: ConstraintLayout = it.findViewById(R.id.ratingsButton)
            val share: ImageButton = it.findViewById(R.id.share_button)
            val afterTitle: TextView = it.findViewById(R.id.afterImagesTitle)
            val leaveRating: ConstraintLayout = it.findViewById(R.id.ratingContainer)

            // The ratings button appears only when there are no after images; its click is
            // forwarded to `onInteraction`.
            ratings.apply {
                visibility = if (afterImage != null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                setOnClickListener {
                    mediaContentListCallback?.onInteraction()
                }
            }

            // The share click listener is attached only when an after image exists.
            share.apply {
                isEnabled = afterImage != null
                if (isEnabled) {
                    setOnClickListener {
                        shareMedia(mediaContentListCallback)
                    }
                }
            }
            // Without after images, the strip, the average display, the username and the rating
            // entry are all hidden.
            if (afterImage == null) {
                afterImages.visibility = View.GONE
                afterTitle.visibility = View.GONE
                afterImageRating.rating = 0f
                afterImageRatingValue.text = "0.0"
                afterImageRating.visibility = View.GONE
                afterImageRatingValue.visibility = View.GONE
                afterImageUser.visibility = View.GONE
                leaveRating.visibility = View.GONE
            }

            // Runs after `onImageSelected(1)` so that `selectedImageId` already reflects the
            // initial selection when the bar's enabled state is set.
            setupRatingControls()

            // The submitted flag is consumed once: it is reset here so the next `bind` shows the
            // normal layout, while this one swaps the strip and rating entry for the ratings
            // button.
            if (ratingRepository.isSubmitted() && (afterImage != null)) {
                ratingRepository.setSubmitted(false)
                afterImages.visibility = View.GONE
                afterTitle.visibility = View.GONE
                ratings.visibility = View.VISIBLE
                leaveRating.visibility = View.GONE
            }
        }
    }

    private fun setupRatingControls() {
        rootView?.let {
            userRatingBar.isEnabled = selectedImageId != null
            setSendRatingEnabled(false)
            // A value of 0, such as a cleared bar, keeps sending disabled.
            userRatingBar.setOnRatingBarChangeListener { ratingBar, newValue, _ ->
                if (newValue > 0f) {
                    setSendRatingEnabled(true)
                } else {
                    setSendRatingEnabled(false)
                }
            }
            sendRating.setOnClickListener {
                // Snapshots the selected index and bar value so the callback and dialog apply to
                // the rated image, even if another thumbnail is chosen meanwhile. `toInt()`
                // truncates, so 3.5 stars is sent as 3, while `ratedRating` keeps 3.5.
                ratedIndex = selectedIndex
                ratedRating = userRatingBar.rating
                ratingRepository.submitRating(selectedImageId, userRatingBar.rating.toInt(), this)
                setSendRatingEnabled(false)
                userRatingBar.setIsIndicator(true)
            }
        }
    }

    /**
     * Looks the view up again on each call and does nothing without `rootView`. Enabled text is
     * drawn in `purple_500`, disabled text in `gray`.
     */
    private fun setSendRatingEnabled(isEnabled: Boolean) {
        val sendRatingTextView: TextView? = rootView?.findViewById(R.id.send_Rating)
        val context = rootView
        if (context == null) return
        sendRatingTextView?.isEnabled = isEnabled
        if (isEnabled) {
            sendRatingTextView?.setTextColor(context.resources.getColor(R.color.purple_500, null))
        } else {
            sendRatingTextView?.setTextColor(context.resources.getColor(R.color.gray, null))
        }
    }

    /**
     * Stores the bar value captured at send time under the id of the rated image; it is skipped
     * when that image has no id.
     */
    private fun saveUserRating() {
        rootView?.let {
            val imageId = images[ratedIndex].id ?: return
            ratingRepository.saveRating(imageId, ratedRating)
        }
    }

    /**
     * The large average display changes only if the rated image is still the selected one. The
     * thumbnail at `ratedIndex - 1` is updated either way.
     */
    private fun updateAfterRating(newRating: Float) {
        rootView?.let {
            if (ratedIndex == selectedIndex) {
                afterImageRating.rating = newRating
                afterImageRating.rating = newRating
                afterImageRatingValue.text = newRating.toString()
            }
            val adapter = afterImages.adapter as ImageAdapter
            adapter.updateRating(ratedIndex-1, newRating)
        }
    }

    /**
     * Builds a fresh `GalleryContent` holding the given images in order. It copies the metadata,
     * filters and portrait flag from the source content and uses the type string of `galleryType`.
     */
    private fun buildGallery(
        galleryType: GalleryContentType,
        galleryContent: GalleryContent,
        vararg images: ImageContent
    ): GalleryContent {
        return GalleryContent(
            0,
            galleryType.type,
            null,
            null,
            images.toList(),
            galleryContent._metadata,
            galleryContent.filters,
            true,
            null,
            galleryContent.isPortrait,
            null
        )
    }

    /**
     * Chooses the slider's after image in this order: a user photo, then the after image content,
     * then a camera placeholder. In the user photo branch, the after image content only gives the
     * slider its metadata.
     */
    private fun showBeforeAfter(
        afterImageContent: ImageContent?,
        userImageUri: String?,
        galleryContent: GalleryContent,
        beforeImage: ImageContent
    ) {
        // The whole method is a no-op without `rootView`.
        rootView?.let { view ->
            val imagesInGalleryContent: GalleryContent
            if (userImageUri != null) {
                beforeAfterSlider.setAfterImage(userImageUri)
                if (afterImageContent != null && afterImageContent.metadata != null) {
                    beforeAfterSlider.setAfterMetadata(afterImageContent.metadata)
                }
                // Wraps the photo URI as a single `MEDIUM` `ImageElement`, so the gallery fragment
                // can page it beside the before image.
                val afterImageContentUser = ImageContent(
                    listOf(
                        ImageElement(
                            ImageElementType.MEDIUM,
                            0,
                            0,
                            userImageUri
                        )
                    ),
                    null,
                    null,
                    null,
                    null,
                    "2020",
                    null,
                    null,
                    null
                )
                imagesInGalleryContent = buildGallery(
                    GalleryContentType.BEFORE_AFTER,
                    galleryContent,
                    beforeImage,
                    afterImageContentUser
                )
            } else if (afterImageContent != null) {
                val bitmap = afterImageContent.galleryImage
                beforeAfterSlider
                    .setAfterImage(bitmap?.url)
                    .setAfterMetadata(afterImageContent.metadata)
                // Uses `images[selectedIndex]`. From `bind` and `onImageSelected`, this is the
                // same item as `afterImageContent`.
                imagesInGalleryContent = buildGallery(
                    GalleryContentType.BEFORE_AFTER,
                    galleryContent,
                    beforeImage,
                    images[selectedIndex]
                )
            } else {
                // With neither a photo nor an after image, a camera icon fills the after side, and
                // the opened gallery holds only the before image.
                beforeAfterSlider.setAfterImageDrawable(
                    ContextCompat.getDrawable(
                        beforeAfterSlider.context,
                        R.drawable.icon_camera_5a5a62
                    )
                )
                imagesInGalleryContent = buildGallery(
                    GalleryContentType.GALLERY,
                    galleryContent,
                    beforeImage
                )
            }

            // Each call replaces the previous listener. Without any after side, a plain gallery
            // opens at position 0; otherwise the before/after fragment opens with the content
            // built above.
            beforeAfterSlider.setOnClickListener {
                if (afterImageContent == null && userImageUri == null) {
                    ImageGalleryFragment.show(
                        imagesInGalleryContent.images.toCollection(ArrayList()),
                        0,
                        themeFilters,
                        (view.context as AppCompatActivity).supportFragmentManager,
                        galleryCaptionDesc = imagesInGalleryContent.metadata.description,
                        isInteractivePOI = true,
                        openCaption = galleryContent.openCaption,
                    )
                } else {
                    BeforeAfterGalleryFragment
                        .show(
                            imagesInGalleryContent,
                            themeFilters,
                            (view.context as AppCompatActivity).supportFragmentManager
                        )
                }
            }
        }
    }


    override fun onAddOwnPhoto() {
        // The cast requires the bind context to be a `POIDetailActivity`. A null after image means
        // the slider gets no after metadata.
        val userImage = (context as POIDetailActivity).localUri
        showBeforeAfter(null, userImage, galleryContent, images[0])
    }

    /**
     * The camera's photo has been saved: it is shown as the after image.
     */
    override fun displayResult() = onAddOwnPhoto()

    /**
     * The reason text is not shown. Sending stays disabled and the bar stays locked, as set by the
     * send click.
     */
    override fun onError(reason: String) {
        showErrorDialog()
    }

    /**
     * A null response shows nothing. The average is cached under the id of the image at
     * `ratedIndex`.
     */
    override fun onSuccess(content: RatingUploadResponse?) {
        if (content != null) {
            images[ratedIndex].id?.let {
                ratingsById[it] = content.average
            }
            showThanksDialog(content.average)
        }
    }

    /**
     * Builds an https share link whose path holds the user id, the hosting list's current item
     * position and `selectedImageId`, then hands it to `onShareLinkCreated`.
     */
    private fun shareMedia(mediaContentListCallback: MediaContentAdapter.MediaContentInteractionCallback?) {
        val userId = ratingRepository.getUserId()
        val poiId = mediaContentListCallback?.currentItemPosition()
        val baseUri = Uri.Builder().apply {

            scheme("https")
            authority("gallery-share.example")
            appendPath("share")
            appendPath(userId.toString())
            appendPath(poiId.toString())
            appendPath(selectedImageId.toString())
        }

        mediaContentListCallback?.onShareLinkCreated(baseUri.build().toString())
    }

    private fun showErrorDialog() {
        // Uses the context stored by `bind`; the created dialog replaces any earlier one held in
        // `alertDialog`.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.rating_error_title))
        builder.setMessage(builder.context.getString(R.string.rating_error_message))
        builder.setPositiveButton("ok") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    private fun showThanksDialog(newRating: Float) {
        // The display update and the local save run only from the OK button, in that order.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.rating_thanks_title))
        builder.setMessage(builder.context.getString(R.string.rating_thanks_message))
        builder.setPositiveButton("ok") {dialogInterface, _ ->
            setSendRatingEnabled(false)
            updateAfterRating(newRating)
            saveUserRating()
            dialogInterface.dismiss()
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * Positions are `images` indices minus one; `selectedPosition` marks the one highlighted item.
     */
    private class ImageAdapter(
        private val imageList: List<ImageContent>,
        private val clickListener: MapControlsBinding,
    ) : RecyclerView.Adapter<ImageViewHolder>() {

        /**
         * 0 highlights the first after image, which matches the initial `selectedIndex` of 1.
         */
        private var selectedPosition = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val binding = RatingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bind(imageList[position], position, clickListener, selectedPosition)
        }

        override fun getItemCount(): Int = imageList.size

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // A full refresh is used because both the previously and the newly highlighted items
            // change.
            notifyDataSetChanged()
        }

        fun updateRating(newPosition: Int, newRating: Float) {
            // The item object is shared with the delegate's `images` through `subList`, so the new
            // rating is visible there too.
            imageList[newPosition].rating = newRating
            notifyItemChanged(newPosition)
        }
    }

    class ImageViewHolder(private val binding: RatingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(imageContent: ImageContent, position: Int, clickListener: MapControlsBinding, selectedIndex: Int) {
            // The divider marks only the selected position. A click reports `position + 1` to turn
            // the adapter position back into an `images` index.
            with(binding) {
                imageView.loadImageInto(imageContent.galleryImage?.url, placeholder = R.attr.ic_history_24dp)
                dividerView.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
                reviewText.text = imageContent.appUser?.username
                ratingBar.rating = imageContent.rating
                imageView.setOnClickListener {
                    clickListener.onImageSelected(position + 1)
                }
            }
        }
    }

        companion object {
    }
}
