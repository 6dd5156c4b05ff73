/*
 * Shows a before/after comparison of the first two images of a gallery in a full-screen dialog.
 * The companion show packs the gallery, optional theme filters and two flags into the argument
 * bundle and shows the fragment. onCreateView reads them back, dismisses with a toast when there
 * are fewer than two images, and otherwise feeds both image URLs and their metadata to the slider
 * and fills the caption, subtitle and title lines. The binding exists only between onCreateView
 * and onDestroyView. Tapping the thumbnail closes the dialog, either directly or through the host
 * activity.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.databinding.ZoomSliderBinding
import app.mapview.buildSpannableTitle
import app.mapview.getDrawableAttr
import app.mapview.resolveAttrResourceId
import app.mapview.setEndIcon
import app.mapview.setStartIcon
import app.mapview.showToast
import app.mapview.trimTrailingWhitespace
import app.navigation.FullScreenDialogFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.GalleryContent
import com.draritec.berlinhistory.data.model.ImageContent

class BeforeAfterGalleryFragment : FullScreenDialogFragment() {

    private var _binding: ZoomSliderBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ZoomSliderBinding.inflate(inflater, container, false)

        arguments?.let { bundle ->

            @Suppress("DEPRECATION")
            val gallery = bundle.getParcelable<GalleryContent>(ARG_GALLERY)
            val themeFilters = bundle.getParcelableArrayList<Filter>(ARG_FILTERS)
            val images = ArrayList<ImageContent>()
            // Copying into a fresh list turns a null gallery or a null image list into an empty
            // list, which the checks below handle.
            gallery?.images?.let { images.addAll(it) }

            // The zero-image and one-image cases give different messages; both return the inflated
            // but unfilled root right after dismiss.
            if (images.isEmpty()) {
                context?.let { ctx -> ctx.showToast(getString(R.string.no_images_in_gallery_available)) }
                dismiss()
                return binding.root
            }

            if (images.size < 2) {
                context?.let { ctx -> ctx.showToast(getString(R.string.need_at_least_two_images_for_before_after)) }
                dismiss()
                return binding.root
            }

            // Only the first two images are used and any further ones are ignored: index 0 is the
            // before side and index 1 the after side.
            val beforeImage = images[0]
            val afterImage = images[1]

            // The setters are chained, so each returns the slider; the !! throws if either image
            // has no galleryImage.
            binding.slider
                .setAfterImage(afterImage.galleryImage!!.url)
                .setBeforeImage(beforeImage.galleryImage!!.url)

            binding.slider.setAfterMetadata(afterImage.metadata).setBeforeMetadata(beforeImage.metadata)

            binding.caption.apply {
                // The gallery description is rendered from HTML, and trailing whitespace left by
                // the conversion is cut off.
                text = Html.fromHtml(gallery?.metadata?.description).trimTrailingWhitespace()
            }

            binding.subtitle.apply {
                // The first four characters of the date are used as the year.
                val year = beforeImage.date?.take(4)
                val metaParts = listOf(year, beforeImage.metadata.copyright)

                val isEndIcon = !year.isNullOrEmpty()
                // The line-length hint is passed only when a year exists and an icon will sit
                // beside the text; otherwise buildSpannableTitle receives 0.
                val maxEm = resources.getInteger(R.integer.metadata_line_length_hint)
                    .takeIf { isEndIcon } ?: 0

                val joined = metaParts.buildSpannableTitle(" | ", maxEm)

                text = joined.trimTrailingWhitespace()
                // Lets links inside the spanned text respond to taps.
                movementMethod = LinkMovementMethod.getInstance()

                if (!year.isNullOrBlank()) {
                    // The icon colour comes from matching the image against the theme filters.
                    setEndIcon(beforeImage.getFilterColorName(themeFilters))
                }

                if (text.isBlank()) {
                    visibility = View.GONE
                }
            }

            binding.title.apply {
                val year = afterImage.date?.take(4)
                val metaParts =
                    listOf(afterImage.metadata.copyright, year)

                val isStartIcon = !year.isNullOrEmpty()
                val maxEm = resources.getInteger(R.integer.metadata_line_length_hint)
                    .takeIf { isStartIcon } ?: 0

                val buildSpanned = metaParts.buildSpannableTitle(" | ", maxEm, true)

                text = buildSpanned.trimTrailingWhitespace()
                movementMethod = LinkMovementMethod.getInstance()

                if (!year.isNullOrBlank()) {
                    setStartIcon(afterImage.getFilterColorName(themeFilters))
                }

                if (text.isBlank()) {
                    visibility = View.GONE
                }
            }

            // Toggles the caption. Collapsing shows the caption icon and the expand description
            // and gives the footer rounded top corners. Expanding restores the theme background.
            // In each case, accessibility focus moves to the view the user should land on.
            binding.icon.setOnClickListener {
                if (binding.caption.isVisible) {
                    binding.caption.visibility = View.GONE
                    binding.icon.contentDescription = context?.getString(R.string.description_expand)

                    binding.icon.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                    binding.icon.setImageDrawable(context?.getDrawableAttr(R.attr.defaultIconCaption))
                    binding.footer.setBackgroundResource(R.drawable.top_rounded_corner_black)
                } else {
                    binding.caption.visibility = View.VISIBLE
                    binding.caption.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                    binding.icon.setImageDrawable(context?.getDrawableAttr(R.attr.arrowIconCollapse))
                    binding.icon.contentDescription = context?.getString(R.string.description_collapse)
                    binding.footer.setBackgroundResource(requireContext().resolveAttrResourceId(R.attr.defaultBackgroundSpecial))
                }
            }

            binding.thumbnail.setOnClickListener {
                // Clears the in-fullscreen flag that show set to true, before the dialog closes by
                // either path.
                bundle.putBoolean(IN_FULLSCREEN, false)
                // Delegate dismiss to host Activity if ff=true;
                // otherwise close normally
                if (activity is DialogInterface.OnDismissListener && bundle.getBoolean(ARG_FULLSCREEN_FLAG,false)) {
                    (activity as DialogInterface.OnDismissListener).onDismiss(dialog)
                } else {
                    dismiss()
                }
            }

            activity?.apply {
                // Lets the activity rotate freely while the dialog is shown.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }

        } ?: run {
            // Without arguments, only a toast appears, and the empty root below is still returned.
            activity?.let { it.showToast(getString(R.string.fragment_arguments_missing)) }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held by the fragment.
        _binding = null
    }

    companion object Factory {
        private const val ARG_GALLERY = "ARG_GALLERY"
        private const val ARG_FILTERS = "ARG_FILTERS"

        private const val ARG_FULLSCREEN_FLAG = "ff"
        private const val IN_FULLSCREEN = "galleryInFullScreen"
        private const val TAG_DIALOG = "dialog"

        /**
         * Returns null and shows nothing when fragmentManager is null; otherwise returns the
         * fragment it just showed. The filter list is copied into an ArrayList for the bundle, and
         * a null list stays null. directFullscreen is stored under the key that chooses the
         * dismiss path.
         */
        fun show(
            gallery: GalleryContent, themeFilters: List<Filter>?,
            fragmentManager: FragmentManager?, directFullscreen: Boolean = false
        ): BeforeAfterGalleryFragment? {
            var fragment: BeforeAfterGalleryFragment? = null
            fragmentManager?.let {
                val newFragment = BeforeAfterGalleryFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_GALLERY, gallery)
                        putParcelableArrayList(ARG_FILTERS, themeFilters?.toCollection(ArrayList()))
                        putBoolean(ARG_FULLSCREEN_FLAG, directFullscreen)
                        putBoolean(IN_FULLSCREEN, true)
                    }
                }
                fragment = newFragment
                newFragment.show(it, TAG_DIALOG)
            }
            return fragment


        }
    }
}
