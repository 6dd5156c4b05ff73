/*
 * Shows a gallery's images full screen, with a crossfading photo view, a play/pause button, a
 * progress bar, a caption that can be hidden, and a row of proportionally sized thumbnails marked
 * with pin icons and years. The companion show() packs the gallery, the theme filters and two
 * flags into the arguments bundle. onCreateView reads them back, hands the gallery to
 * ImageGalleryViewModel, builds the thumbnail row and binds the first image. From then on the view
 * model drives the screen: its current-image, next-image, progress and paused LiveData are
 * observed and mapped onto the binding.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.databinding.CrossfadeItemBinding
import app.mapview.PinIcons
import app.mapview.getDrawableAttr
import app.mapview.buildSpannableTitle
import app.mapview.showToast
import app.mapview.trimTrailingWhitespace
import app.navigation.FullScreenDialogFragment
import app.viewmodel.ImageGalleryViewModel
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.customviews.imageview.CrossfadePhotoView
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.ImageContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import kotlin.math.roundToInt

class ImageGalleryDialogFragment : FullScreenDialogFragment() {

    private var binding: CrossfadeItemBinding? = null
    /**
     * The binding exists only between onCreateView and onDestroyView, so any handler that runs
     * outside that window fails here with a NullPointerException.
     */
    private val requireBinding get() = binding!!

    private val viewModel: ImageGalleryViewModel by viewModel()

    private fun updateProgress(progress: Float?) {
        // Observed on the view model's progress, so a value of 2.5 shows as 3 and 2.4 as 2 on the
        // progress bar.
        requireBinding.progress.progress = progress!!.roundToInt()
    }
    private fun updateToggleIcon(visible: Boolean?) {
        // Observed on pausedState, so true (paused) shows the continue icon and false shows the
        // pause icon.
        requireBinding.button.setImageResource(if (visible!!) R.drawable.ic_continue_vector_shapes else R.drawable.ic_pause_vector_shapes)
    }

    private fun onCloseClicked(view: View) {
        // The play/pause button only toggles playback in the view model; the icon changes later,
        // through the pausedState observer.
        viewModel.togglePlayback()
    }
    /**
     * When hiding, the badge gets the "show" drawable and description and takes accessibility
     * focus; when showing, focus moves to the caption instead. With no context, the drawable and
     * description become null.
     */
    private fun toggleCaptionVisibility(binding: CrossfadeItemBinding) {
        val isVisible = binding.fullScreenItemCaptionText.isVisible
        if (isVisible) {
            binding.fullScreenItemCaptionText.visibility = View.GONE
            binding.badge.contentDescription = context?.getString(R.string.show_caption)
            binding.badge.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            binding.badge.setImageDrawable(context?.getDrawableAttr(R.attr.visibility_toggle_show))
        } else {
            binding.fullScreenItemCaptionText.visibility = View.VISIBLE
            binding.fullScreenItemCaptionText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            binding.badge.setImageDrawable(context?.getDrawableAttr(R.attr.visibility_toggle_hide))
            binding.badge.contentDescription = context?.getString(R.string.hide_caption)
        }
    }

    private fun onFullscreenCloseClicked(arguments: Bundle, view: View) {
        // Clears the full-screen flag in the fragment's own arguments bundle, which is the same
        // bundle captured by the image's click listener.
        arguments.putBoolean("galleryInFullScreen", false)
        viewModel.pausedState().value = false
        // With the "ff" flag from show(directFullscreen = true), the hosting activity handles the
        // close through its dismiss listener and the fragment does not dismiss itself.
        if (activity is DialogInterface.OnDismissListener && arguments.getBoolean("ff", false)) {
            (activity as DialogInterface.OnDismissListener).onDismiss(requireDialog())
        } else {
            dismiss()
        }
    }

    private fun onThumbnailClicked(view: View) {
        // The tag holds the thumbnail's index as a string, set while building the row, so it
        // parses back to the gallery position.
        val position = view.tag.toString().toInt()
        viewModel.selectImage(position)
    }

    private fun onCurrentImageChanged(content: ImageContent?) {
        if (content != null) {
            // The current image only changes the metadata and starts the crossfade; the next image
            // is opened separately in onTimelineImageChanged.
            bindImageMetadata(
                content,
                requireBinding.fullScreenTimelineImage,
                requireBinding.fullScreenItemCaptionText,
                requireBinding.imageMeta
            )
        }
    }

    private fun onTimelineImageChanged(content: ImageContent?) {
        if (content != null) {
            // Uses openImage, while bindImageMetadata uses showNextImage on the same photo view.
            requireBinding.fullScreenTimelineImage.openImage(content)
        }
    }

    fun bindImageMetadata(
        image: ImageContent?,
        imageView: CrossfadePhotoView,
        captionText: TextView,
        imageMeta: TextView
    ) {
        // A null image leaves the photo, caption and metadata line untouched.
        image ?: return

        val imageUrl = image.galleryImage?.url
        imageView.showNextImage(imageUrl)

        val metadata = image.metadata

        val description = Html.fromHtml(metadata.description)
        captionText.text = description.trimTrailingWhitespace()

        // Takes the first four characters of the date, e.g. "1961-08-13" gives "1961".
        val year = image.date?.take(4)

        val metaDataItems = listOf(year, metadata.author, metadata.copyright)

        // A null or empty year gives an item count of 0; otherwise the count comes from an integer
        // resource.
        val itemCount = if (!year.isNullOrEmpty()) imageMeta.resources.getInteger(R.integer.meta_data_item_count) else null
        imageMeta.text = metaDataItems.buildSpannableTitle(" | ", itemCount ?: 0)
        imageMeta.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CrossfadeItemBinding.inflate(inflater, container, false)
        val arguments = arguments

        if (arguments != null) {
            // A missing gallery leaves galleryImages empty, which takes the toast-and-dismiss path
            // below.
            val content: GalleryContent? = arguments.getParcelable("ARG_GALLERY")
            val themeFilters = arguments.getParcelableArrayList<Filter>("ARG_THEME_FILTERS")

            val galleryImages = ArrayList<ImageContent>()
            if (content != null) {
                galleryImages.addAll(content.images)
            }

            if (galleryImages.isEmpty()) {
                context?.showToast(getString(R.string.error_no_gallery_content_found))
                dismiss()
                // Returns before any listener or observer is attached, so the dismissed dialog
                // never touches the view model.
                return requireBinding.root
            }

            // The photo view reports finished image loads to the view model.
            requireBinding.fullScreenTimelineImage.setOnTimelineImageLoadedListener(viewModel)

            viewModel.setGallery(content!!)
            // The paused state is held true while the row is built, then set false just before
            // togglePlayback starts the show.
            viewModel.pausedState().value = true

            requireBinding.bottom.removeAllViews()
            // Each thumbnail's weight is its image weight, so widths are proportional: weights 1,
            // 2 and 1 give a sum of 4, and the middle thumbnail takes half the row.
            requireBinding.bottom.weightSum = galleryImages.sumOf { it.weight.toDouble() }.toFloat()
            requireBinding.progress.max = viewModel.maxProgress()
            // Falls back to 1 when the view model has no progress value yet.
            requireBinding.progress.progress = viewModel.progress().value?.roundToInt() ?: 1
            galleryImages.forEachIndexed { index, item: ImageContent ->
                val galleryThumb = LayoutInflater.from(context).inflate(R.layout.gallery_icon, requireBinding.bottom, false)
                val img = galleryThumb.findViewById<ImageView>(R.id.pin_icon)
                val pinIconName = item.getFilterColorName(themeFilters)
                img.setImageResource(PinIcons.getSmallPinResId(pinIconName, requireContext()))
                val icon_params = img.layoutParams as LinearLayout.LayoutParams
                // Wider thumbnails (weight above 1) align their pin and year to the start;
                // single-weight ones center them.
                icon_params.gravity = if (item.weight > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
                val desc = galleryThumb.findViewById<TextView>(R.id.textView1)
                val desc_params = desc.layoutParams as LinearLayout.LayoutParams
                desc_params.gravity = if (item.weight > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
                desc.text = (item.date?.take(4) ?: "")
                val layoutParams = galleryThumb.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = item.weight.toFloat()
                galleryThumb.tag = index.toString()
                galleryThumb.setOnClickListener(::onThumbnailClicked)
                requireBinding.bottom.addView(galleryThumb)
            }

            bindImageMetadata(
                galleryImages[0],
                requireBinding.fullScreenTimelineImage,
                requireBinding.fullScreenItemCaptionText,
                requireBinding.imageMeta
            )
            viewModel.pausedState().value = false
            viewModel.togglePlayback()


            // The observers use this fragment's view lifecycle as owner, so they stay registered
            // only for this view's lifetime.
            viewModel.currentImage().observe(viewLifecycleOwner, ::onCurrentImageChanged)
            viewModel.nextImage().observe(viewLifecycleOwner, ::onTimelineImageChanged)
            viewModel.progress().observe(viewLifecycleOwner, ::updateProgress)
            viewModel.pausedState().observe(viewLifecycleOwner, ::updateToggleIcon)

            requireBinding.button.setOnClickListener(::onCloseClicked)

            with(requireBinding) {
                badge.setOnClickListener { toggleCaptionVisibility(this) }
            }
            requireBinding.image.setOnClickListener { onFullscreenCloseClicked(arguments, it) }

            // Lets the activity rotate freely while the gallery is open.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            // Without arguments, only the toast appears; the returned view has no listeners or
            // observers.
            activity?.showToast(getString(R.string.error_no_arguments_found))
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view hierarchy is not kept after the view is destroyed; requireBinding
        // fails from here on.
        binding = null
    }

    companion object {
        fun show(gallery: GalleryContent, themeFilters: List<Filter>?, fragmentManager: FragmentManager?, directFullscreen: Boolean = false) {
            // A null fragment manager means nothing is shown.
            fragmentManager?.let {
                val dialogFragment = ImageGalleryDialogFragment()
                val arguments = Bundle()

                arguments.putParcelable("ARG_GALLERY", gallery)
                // A null filter list is stored as null; otherwise it is copied into an ArrayList,
                // as the bundle requires.
                arguments.putParcelableArrayList("ARG_THEME_FILTERS", themeFilters?.toCollection(ArrayList()))
                arguments.putBoolean("ff", directFullscreen)
                arguments.putBoolean("galleryInFullScreen", true)
                dialogFragment.arguments = arguments

                dialogFragment.show(it, "dialog")
            }
        }
    }
}
