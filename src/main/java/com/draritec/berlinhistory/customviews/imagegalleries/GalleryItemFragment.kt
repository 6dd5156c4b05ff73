/*
 * Shows one image of a gallery as a single page, with a date caption, a filter-colour indicator
 * and a tap that opens the full-screen gallery. newInstance packs the whole image list, the page
 * position and display flags into the fragment arguments, and onCreateView reads them back to
 * build the page. The bitmap is loaded with Glide, and BitmapLoadListener then picks the scale
 * type and sets the alt text once the image arrives. The coroutine scope is reset each time the
 * view is created and cancelled only in onDestroy, while the binding lives only from onCreateView
 * to onDestroyView.
 */
package com.draritec.berlinhistory.customviews.imagegalleries

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView.ScaleType
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.databinding.ConstraintItemBinding
import app.mapview.CoroutineScopeHolder
import app.mapview.getDrawableAttr
import app.mapview.intPreference
import app.mapview.isActivityAlive
import app.mapview.isTransparentNav
import app.mapview.setBackgroundColorFromName
import app.mapview.setEndIcon
import app.mapview.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.Filter
import com.draritec.berlinhistory.data.model.ImageContent
import kotlinx.coroutines.launch
import logging.Logger

class GalleryItemFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! accessor.
     */
    private var _binding: ConstraintItemBinding? = null
    private val binding get() = _binding!!

    /**
     * Belongs to this page only; reset and cancel act on this page alone.
     */
    private var coroutineScope = CoroutineScopeHolder("GalleryItemCoroutineScope")

    /**
     * Glide callback for this page's bitmap; it receives the list and index so it can look up the
     * alt text of the image actually shown.
     */
    private inner class BitmapLoadListener(
        private val binding: ConstraintItemBinding,
        private val list: ArrayList<ImageContent>,
        private val index: Int,
        private val isPortrait: Boolean
    ) : RequestListener<Bitmap> {

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // view has been shown successfully
            coroutineScope.launch {
                // Landscape bitmaps, and every bitmap on a portrait page, fill the view by
                // cropping. Example: 800x600 gives CENTER_CROP; 600x800 gives CENTER_INSIDE unless
                // isPortrait is true. Runs in the page scope, so it is skipped once that scope is
                // cancelled.
                resource?.let {
                    binding.icon.scaleType =
                        if ((it.width > it.height) || isPortrait) ScaleType.CENTER_CROP else ScaleType.CENTER_INSIDE
                }
            }
            // add alt text with the image description
            val altText = list[index].metadata.contentAccessibleDescription
            // The description comes from the image at the same index that Glide was asked to load.
            binding.icon.contentDescription = altText

            // Returning false lets Glide go on and put the bitmap into the target view itself.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            Logger.e("Image onLoadFailed() $e")
            // Returning false leaves Glide's normal failure handling in place; the failure is only
            // logged.
            return false
        }
    }

    /**
     * Bundle keys shared by newInstance when writing and onCreateView when reading; both sides
     * must use the same constant.
     */
    companion object {
        private const val ARG_POI_IMAGE = "argPoiImage"
        private const val ARG_THEME_FILTERS = "argThemeFilters"
        private const val ARG_POI_POSITION = "argPoiPosition"
        private const val ARG_POI_IS_PORTRAIT = "argPoiIsPortrait"
        private const val ARG_GALLERY_OPEN_CAPTION = "argGalleryOpenCaption"
        private const val ARG_POI_ACCENT_COLOR = "argPoiAccentColor"
        private const val ARG_SHOW_COPYRIGHT = "argShowCopyright"

        /** Static factory method to instantiate a fragment. */
        fun newInstance(
            images: List<ImageContent>,
            position: Int,
            themeFilters: List<Filter>?,
            isPortrait: Boolean,
            openCaption: Boolean,
            accentColor: String?,
            showCopyright: Boolean
        ): GalleryItemFragment =
            GalleryItemFragment().apply {
                // Arguments are kept in a Bundle so the fragment can be rebuilt by the system with
                // the same page data.
                arguments = Bundle().apply {
                    putParcelableArrayList(GalleryItemFragment.ARG_POI_IMAGE, images as ArrayList<ImageContent>)
                    putParcelableArrayList(
                        GalleryItemFragment.ARG_THEME_FILTERS,
                        themeFilters as? ArrayList<Filter>
                    )
                    putInt(GalleryItemFragment.ARG_POI_POSITION, position)
                    putBoolean(GalleryItemFragment.ARG_POI_IS_PORTRAIT, isPortrait)
                    putBoolean(GalleryItemFragment.ARG_GALLERY_OPEN_CAPTION, openCaption)
                    putString(GalleryItemFragment.ARG_POI_ACCENT_COLOR, accentColor)
                    putBoolean(GalleryItemFragment.ARG_SHOW_COPYRIGHT, showCopyright)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = ConstraintItemBinding.inflate(inflater, container, false)

        // Gives a fresh scope for each new view, so listener work launched for this view does not
        // run in a scope from an earlier view.
        coroutineScope.resetScope()

        val arguments = arguments

        // With no arguments the user gets an error toast and the page stays empty.
        if (arguments == null) {
            activity?.showToast(getString(R.string.error_loading_photo_information))
            return binding.root
        }

        if (!arguments.containsKey(ARG_POI_IMAGE)) {
            return binding.root
        }

        val position = arguments.getInt(ARG_POI_POSITION)
        val images = arguments.getParcelableArrayList<ImageContent>(ARG_POI_IMAGE)
        val themeFilters = arguments.getParcelableArrayList<Filter>(ARG_THEME_FILTERS)
        // The position indexes into the full list, so each page keeps the whole gallery and can
        // pass it on when tapped.
        val imageData = images?.get(position)
        val isPortrait = arguments.getBoolean(ARG_POI_IS_PORTRAIT)
        val openGalleryVerticalCaption = arguments.getBoolean(ARG_GALLERY_OPEN_CAPTION)
        // The accent colour is only forwarded when the navigation bar is transparent; otherwise
        // null is passed on.
        val accentColor = if (context?.isTransparentNav() == true) arguments.getString(ARG_POI_ACCENT_COLOR) else null
        val showCopyright = arguments.getBoolean(ARG_SHOW_COPYRIGHT)

        val view = binding

        imageData?.let { img ->
            Logger.i("Loading an image ($position): ${img.metadata.title}")

            // Use the date string as the title if present, otherwise the first four characters of the date
            if (!img.dateString.isNullOrEmpty() || !img.date.isNullOrEmpty()) {
                // A non-empty dateString wins; otherwise only the first four characters of date
                // are shown, e.g. "abcdefgh" becomes "abcd".
                val title = if (img.dateString != null && img.dateString!!.isNotEmpty()) img.dateString
                else img.date?.take(4)
                view.imageCopyright.text = title
                view.imageCopyright.setEndIcon(img.getFilterColorName(themeFilters))
            } else if (images!!.size == 1) {
                view.imageCopyright.visibility = View.GONE
            }

            // Hide the copyright line if it is not needed
            if (!showCopyright) {
                // Applied after the date logic, so it hides the caption even when a date was set.
                view.imageCopyright.visibility = View.GONE
            }


            // Load an image file and scale it into an ImageView
            if (context.isActivityAlive()) {
                Glide
                    .with(this)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(context?.getDrawableAttr(R.attr.mh_map_progress))
                    .fitCenter()
                    .load(images!![position].galleryImage?.url)
                    .listener(BitmapLoadListener(view, images, position, isPortrait))
                    .into(view.icon)
            }

            // Open the full screen gallery on click
            view.root.setOnClickListener {
                // Opens the full gallery at this page's position with the same list, filters and
                // caption settings.
                ImageGalleryFragment.show(
                    images!!, position, themeFilters, parentFragmentManager,
                    openCaption = openGalleryVerticalCaption,
                    accentColor = accentColor
                )
            }

            if (context != null) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(context!!.applicationContext)
                // The theme id falls back to 1 when the preference was never stored.
                val skinId by prefs.intPreference("KEY_CURRENT_THEME_ID", 1)
                when (skinId) {
                    // Skin 2 hides the filter color indicator
                    2 -> view.imageGalleryItemFilterIndicatorColor.visibility = View.GONE
                    // Otherwise tint the indicator with the image's filter color
                    else -> view.imageGalleryItemFilterIndicatorColor.setBackgroundColorFromName(img.getFilterColorName(themeFilters))
                }
            }
        }
        return view.root
    }

    override fun onDestroy() {
        // Cancelling here, not in onDestroyView, means a view torn down without destroying the
        // fragment keeps the scope until the next resetScope.
        coroutineScope.cancelScope()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone while the fragment itself may live on.
        _binding = null
    }

}
