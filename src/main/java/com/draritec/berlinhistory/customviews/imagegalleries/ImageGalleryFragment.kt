/*
 * Shows a list of images as a swipeable full-screen gallery that opens at a given position. The
 * companion show writes the images, filters, start position and caption options into the
 * arguments. onCreateView copies these into fields, then sets up a pager adapter, a circle page
 * indicator when there is more than one image, and a caption indicator. The caption indicator
 * pulls its data back through this fragment's CaptionProvider methods. Those methods read the
 * fields, so they carry data only after onCreateView has run. Tapping the image closes the dialog
 * directly or through the host activity.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import app.databinding.GalleryPagerBinding
import app.mapview.PinIcons
import app.mapview.isTransparentNav
import app.mapview.loadPhoto
import app.mapview.showToast
import app.navigation.FullScreenDialogFragment
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.ImageContent
import com.github.chrisbanes.photoview.PhotoView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

/**
 * Besides hosting the pager, the fragment serves as the data source for the caption indicator.
 */
class ImageGalleryFragment : FullScreenDialogFragment(), CaptionIndicator.CaptionProvider {

    override fun hasCaptionText(): Boolean {
        // Answers from the interactive-POI argument alone.
        return interactivePOI
    }
    override fun isCaptionVisibleByDefault(): Boolean {
        return openCaption
    }

    override fun getFilters(): List<Filter>? {
        return themeFilters
    }

    // variables for the view
    private var _binding: GalleryPagerBinding? = null
    private val binding get() = _binding!!

    private var images: ArrayList<ImageContent>? = null
    private var themeFilters: List<Filter>? = null
    private var openCaption = false
    private var interactivePOI = false
    private var accentColor: String? = null // for transparent navigation only

    // caption or description section
    private var captionDescription: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = GalleryPagerBinding.inflate(inflater, container, false)

        arguments?.let { bundle ->

            images = bundle.getParcelableArrayList(ARG_IMAGE)
            themeFilters = bundle.getParcelableArrayList(ARG_FILTERS)

            // caption view
            captionDescription = bundle.getString(ARG_GALLERY_DESCRIPTION_CAPTION) ?: ""
            openCaption = bundle.getBoolean(ARG_GALLERY_OPEN_CAPTION)

            interactivePOI = bundle.getBoolean(ARG_INTERACTIVE_POI)
            // Read only when the context reports transparent navigation; otherwise it stays null,
            // and that null is what PinIcons.getRgbForColorName receives for the circle colour.
            accentColor = context?.takeIf { it.isTransparentNav() }?.let { bundle.getString(ARG_ACCENT_COLOR) }

            // getInt gives 0 when the key is absent, so the gallery then opens on the first image.
            val position = bundle.getInt(ARG_POSITION)

            // Returns early with an empty pager; dismiss happens before the toast.
            if (images.isNullOrEmpty()) {
                dismiss() // close the fragment without any image
                context?.let { it.showToast(getString(R.string.no_images_in_gallery_available)) }
                return binding.root
            }

            // images is non-null after the check above, so the empty-list fallback is not reached
            // here.
            val adapter = PhotoPagerAdapter(images ?: arrayListOf())

            binding.pager.adapter = adapter

            // With one image, the circle indicator is hidden. Otherwise it shows one circle per
            // adapter page, in the accent colour parsed by Color.parseColor, which throws on a
            // string it cannot parse.
            if ((images?.size ?: 0) > 1) {
                binding.magicIndicator.visibility = View.VISIBLE
                val navigator = CircleNavigator(requireContext())
                navigator.setCircleCount(adapter.count)
                val cie = Color.parseColor(PinIcons.getRgbForColorName(accentColor))
                navigator.setCircleColor(cie)

                binding.magicIndicator.setNavigator(navigator)
                // Keeps the circles in step with the pager as it scrolls.
                ViewPagerHelper.bind(binding.magicIndicator, binding.pager)
            } else {
                binding.magicIndicator.visibility = View.GONE // hide standard indicator
            }

            // bind captions → provide BEFORE setting viewpager current item
            binding.captionIndicator.viewPager = binding.pager
            binding.captionIndicator.captionProvider = this

            binding.pager.setCurrentItem(position)
            // Called directly so the caption matches the starting page right away, without waiting
            // for a page change.
            binding.captionIndicator.onPageSelected(position)

            binding.image.setOnClickListener {
                // Clears the in-fullscreen flag that show set to true, before either close path
                // runs.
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
        _binding = null
    }

    companion object Factory {
        private const val ARG_IMAGE = "argPoiImage"
        private const val ARG_FILTERS = "argThemeFilters"
        private const val ARG_POSITION = "argPoiPosition"
        private const val ARG_FULLSCREEN_FLAG = "ff"

        private const val ARG_GALLERY_DESCRIPTION_CAPTION = "argGalleryCaptionDescription"
        private const val ARG_INTERACTIVE_POI = "argIsInteractivePOI"
        private const val ARG_GALLERY_OPEN_CAPTION = "argGalleryOpenCaption"

        private const val ARG_ACCENT_COLOR = "argAccentColorPOI"

        private const val IN_FULLSCREEN = "galleryInFullScreen"
        private const val TAG_DIALOG = "dialog"

        /**
         * Shows nothing when fragmentManager is null. By default the dialog closes itself, has no
         * caption text, starts with the caption closed and has no accent colour.
         */
        fun show(
            images: ArrayList<ImageContent>,
            position: Int,
            themeFilters: List<Filter>?,
            fragmentManager: FragmentManager?,
            directFullscreen: Boolean = false,
            galleryCaptionDesc: String = "",
            isInteractivePOI: Boolean = false,
            openCaption: Boolean = false,
            accentColor: String? = null
        ) {
            fragmentManager?.let {
                val fragment = ImageGalleryFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(ARG_IMAGE, images)
                        putParcelableArrayList(ARG_FILTERS, themeFilters?.toCollection(ArrayList()))
                        putInt(ARG_POSITION, position)
                        putBoolean(ARG_FULLSCREEN_FLAG, directFullscreen)

                        // argument for the caption view
                        putString(ARG_GALLERY_DESCRIPTION_CAPTION, galleryCaptionDesc)
                        putBoolean(ARG_INTERACTIVE_POI, isInteractivePOI)

                        putBoolean(IN_FULLSCREEN, true)
                        putBoolean(ARG_GALLERY_OPEN_CAPTION, openCaption)
                        putString(ARG_ACCENT_COLOR, accentColor)
                    }
                }
                fragment.show(it, TAG_DIALOG)
            }
        }
    }

    // caption provider
    override fun getImageContent(pos: Int): ImageContent? = images?.get(pos)

    /**
     * Returns the gallery description, which is empty when the argument was absent.
     */
    override fun getCaptionHtml(): String {
        return captionDescription
    }

    /**
     * An inner class so it can use the fragment's layoutInflater; each page inflates a fresh photo
     * layout.
     */
    private inner class PhotoPagerAdapter(private val images: ArrayList<ImageContent>) :
            PagerAdapter() {

        override fun getCount() = images.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = layoutInflater.inflate(R.layout.fullscreen_photo, container, false)
            val item = images[position]

            val ivPhoto = view.findViewById<PhotoView>(R.id.image)
            ivPhoto.apply {
                // Zoom steps for the photo: 2.5x at the middle step and 4.5x at the most.
                mediumScale = 2.5f
                maximumScale = 4.5f
            }

            // load photo
            ivPhoto.loadPhoto(
                item.galleryImage?.url,
                R.attr.illustrationPlaceholderNight,
                fitCenter = true,
                originalSize = true
            )

            // contentDescription
            ivPhoto.contentDescription = item.metadata.contentAccessibleDescription

            // The page view is added to the container and also returned as the page key, which
            // isViewFromObject compares and destroyItem removes.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Each page's key object is its own view, so a simple equality check matches them.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }
}
