/*
 * Fills onboarding pages with content and launches the onboarding dialog. show stores the context,
 * fragment manager and open-POI callback, then builds the layout map and creates the dialog. It
 * must run first because the bind helpers read those lateinit fields. bindPage receives a page's
 * layout index and fills the header, texts, image or video, the do-not-show-again checkbox and an
 * optional open-POI button. Media views are kept in contentViews by pager position so that the
 * dialog's page-selected lambda can start a video later, and pageOffset converts layout indexes to
 * pager positions.
 */
package app.onboarding

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import app.data.LocalDataRepository
import logging.Logger
import app.mapview.getIntArrayItem
import app.mapview.getRawResourceId
import app.mapview.getResourceIdArrayItem
import app.mapview.getStringArrayItem
import app.mapview.resolveAttrValue
import com.draritec.berlinhistory.customviews.textview.CustomTextViewWithImageSpan
import com.google.android.material.button.MaterialButton
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.draritec.berlinhistory.R

/**
 * Controller for OnboardingDialogFragment behaviour
 */
internal class OnboardingController : KoinComponent, PageBindListener {

    /**
     * Returns a new controller on each call, so each caller holds its own state.
     */
    companion object {
        internal fun getInstance() = OnboardingController()
    }

    /**
     * Media view of each bound page, keyed by pager position (layout index minus pageOffset). An
     * entry is replaced whenever its page is rebound.
     */
    private val contentViews = HashMap<Int, View>()

    /**
     * Injected through Koin and holds the display-onboarding and do-not-show-again flags read and
     * written below.
     */
    private val preferences: LocalDataRepository by inject()
    private fun displayOnboardingFlag() = preferences.shouldDisplayOnboarding()

    /**
     * Difference between layout index and pager position: with 4 screens it is 6 - 4 = 2, so
     * layout 2 is pager page 0. It is set at the end of show.
     */
    private var pageOffset: Int = 0
    private lateinit var context: Context
    private lateinit var fragmentManager: FragmentManager
    private lateinit var onCtaOpenPoiClicked: (poiId: Int) -> Unit

    private fun getOnboardingResIds(@AttrRes attrId: Int, position: Int): Int =
        context.getResourceIdArrayItem(attrId, position)

    private fun getOnboardingTextArrayItem(@AttrRes attrId: Int, position: Int): String =
        context.getStringArrayItem(attrId, position)

    private fun getOnboardingIntArrayItem(@AttrRes attrId: Int, position: Int): Int =
        context.getIntArrayItem(attrId, position)

    private fun getOnboardingVideoRawIds(@AttrRes attrId: Int, position: Int): Int =
        context.getRawResourceId(attrId, position)

    /**
     * Maps each layout index from 6 minus the screen count up to 5 to a layout resource. With 4
     * screens the keys are 2 to 5. The index equal to ob_add_fellow_berliner_screen gets the share
     * layout, and every other index gets the sub-page layout.
     */
    private fun buildLayoutMap(): HashMap<Int, Int> {
        val map = HashMap<Int, Int>()
        val startIndex = 6 - context.resolveAttrValue(R.attr.onboarding_no_screens)
        (startIndex until 6).forEach { i ->
            if (i == context.resolveAttrValue(R.attr.ob_add_fellow_berliner_screen))
                map[i] = R.layout.fragment_share
            else map[i] = R.layout.fragment_onboarding_sub_page
        }
        return map
    }

    /**
     * A blank or whitespace-only array item falls back to the areYouBerliner string resource.
     */
    private fun getTitleText(position: Int): String {
        var titleText: String =
            getOnboardingTextArrayItem(R.attr.ob_title_text, position)
        if (titleText.isBlank())
            titleText = context.resources.getString(R.string.areYouBerliner)
        return titleText
    }

    private fun getDescription(position: Int): String {
        return getOnboardingTextArrayItem(R.attr.ob_description_text, position)

    }

    /**
     * Builds an android.resource URI from the package name and the raw resource id, which
     * VideoView can play.
     */
    private fun getOnboardingRawVideoUri(position: Int): Uri =
        ("${ContentResolver.SCHEME_ANDROID_RESOURCE}://" +
                "${context.packageName}/" +
                getOnboardingVideoRawIds(R.attr.ob_screen_video_id, position).toString())
            .toUri()

    private fun bindDoNotShowAgain(doNotShowAgainCheckbox: CheckBox) {

        // The stored value is applied before the listener is attached, so restoring it neither
        // writes the preference back nor resets the pager.
        doNotShowAgainCheckbox.isChecked = preferences.getDoNotShowOnboardingAgain()

        doNotShowAgainCheckbox.setOnCheckedChangeListener { _, isChecked ->
            preferences.setDoNotShowOnboardingAgain(isChecked)
            val onboardingFrag =
                fragmentManager.findFragmentByTag(OnboardingDialogFragment.getLogTag())
            // Resetting the pager recreates every page, so each page's own checkbox is rebound to
            // the new value.
            onboardingFrag?.let { (it as OnboardingDialogFragment).resetPagerState() }
        }
    }

    private fun bindImageOrVideo(position: Int, rootView: View) {
        rootView.findViewById<View>(R.id.content).also {
            // Kept per pager position, which startContentPlayback plays.
            contentViews[position - pageOffset] = it
            when (it) {
                is ImageView -> {
                    it.setImageResource(
                        getOnboardingResIds(R.attr.ob_screen_image_id,
                            position
                        )
                    )
                }

                is VideoView -> {
                    it.setVideoURI(getOnboardingRawVideoUri(position))

                    // Only pager page 0 starts playing when it is bound; other video pages start
                    // when selected, through startContentPlayback.
                    if (position - pageOffset == 0) {
                        it.start()
                    }
                }

                else -> {
                    Logger.warn("Unsupported content type (neither image nor video)")
                }
            }
        }
    }

    /**
     * Position here is a layout index. Each view lookup is nullable, so a layout that lacks a view
     * simply skips it.
     */
    private fun bindTexts(rootView: View, position: Int) {
        val titleTextView = rootView.findViewById<CustomTextViewWithImageSpan?>(R.id.main_text)
        val subtitleTextView =
            rootView.findViewById<CustomTextViewWithImageSpan?>(R.id.subtitle_text)

        val descriptionTextView = rootView.findViewById<TextView?>(R.id.desc_text)
        val disclaimerTextView = rootView.findViewById<TextView?>(R.id.disclaimer_text)


        val titleText = getOnboardingTextArrayItem(R.attr.ob_main_text, position)
        val subTitleText = getOnboardingTextArrayItem(R.attr.ob_subtitle_text, position)
        val descriptionText = getOnboardingTextArrayItem(R.attr.ob_description_inline_text, position)
        val disclaimerText = getOnboardingTextArrayItem(R.attr.ob_disclaimer_text, position)

        var drawable: Drawable? = null
        var textSpanIcons: Drawable? = null

        var drawableStartIndex = -1
        var drawableEndIndex = -1
        var textSpanIconsStartIndex = -1
        var textSpanIconsEndIndex = -1

        val mainTextArrayId = context.resolveAttrValue(R.attr.ob_main_text)
        val subtitleTextArrayId = context.resolveAttrValue(R.attr.ob_subtitle_text)
        // Icons are added only when both attributes resolve to these specific arrays; in every
        // other case both spans keep null drawables and -1 indexes.
        if (
            mainTextArrayId == R.array.textview_compound_drawable
            && subtitleTextArrayId == R.array.textview_text_span_icons
        ) {
            when (position) {
                1 -> {
                    textSpanIcons = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_up_save_24
                    )
                    // The icon covers the second-to-last character of the subtitle: for a
                    // 20-character subtitle the span runs from 18 to 19.
                    textSpanIconsStartIndex = subTitleText.length - 2
                    textSpanIconsEndIndex = subTitleText.length - 1
                }
                3 -> {
                    drawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_gps_location
                    )
                    // Fixed span over characters 15 to 16 of the main text for layout index 3.
                    drawableStartIndex = 15
                    drawableEndIndex = 16
                }
            }
        }

        titleTextView?.setTextWithImageSpan(titleText, drawable, drawableStartIndex, drawableEndIndex)
        subtitleTextView?.setTextWithImageSpan(subTitleText, textSpanIcons, textSpanIconsStartIndex, textSpanIconsEndIndex)

        descriptionTextView?.also {
            // Blank or whitespace-only text hides the view with GONE, so it takes no layout space;
            // the same holds for the disclaimer below.
            val isVisible = descriptionText.isNotBlank()
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
            it.text = descriptionText
        }

        disclaimerTextView?.also {
            val isVisible = disclaimerText.isNotBlank()
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
            it.text = disclaimerText
        }
    }

    private fun bindHeader(rootView: View, position: Int) {
        rootView.findViewById<TextView?>(R.id.title)?.also {
            it.text = getTitleText(position)
        }
        rootView.findViewById<TextView?>(R.id.description)?.also {
            it.text = getDescription(position)
        }
    }

    /**
     * Plays the content view bound for the given pager position.
     */
    private fun startContentPlayback(position: Int) {
        // Looks up by pager position. A page that is not yet bound yields null, and an image page
        // yields an ImageView; both only log a warning.
        contentViews[position].also {
            when (it) {
                is VideoView -> {
                    it.start()
                }
                else -> Logger.warn("Unsupported content type (not a video)")
            }
        }
    }

    override fun bindPage(rootView: View, position: Int) {
        // Every page layout must contain this checkbox, or the non-null assertion throws.
        rootView.findViewById<CheckBox?>(R.id.do_not_show_again_btn)!!.also {
            bindDoNotShowAgain(it)
        }
        bindHeader(rootView, position)

        // The share screen gets only the header and checkbox; texts and media are bound on all
        // other pages.
        if (position != context.resolveAttrValue(R.attr.ob_add_fellow_berliner_screen)) {
            bindTexts(rootView, position)
            bindImageOrVideo(position, rootView)
        }

        rootView.findViewById<MaterialButton?>(R.id.btn_open_poi)?.also {
            val poiId = getOnboardingIntArrayItem(R.attr.ob_open_poi_id, position)
            // An id of 0 means the page has no POI and hides the button. Otherwise a click reports
            // the id and then closes the dialog.
            if (poiId != 0) {
                it.setOnClickListener { view ->
                    onCtaOpenPoiClicked.invoke(poiId)
                    dismissOnboarding(fragmentManager)
                }
            } else it.visibility = View.GONE
        }
    }

    /**
     * Finds the dialog by its tag and does nothing when none is attached.
     */
    internal fun dismissOnboarding(fragmentManager: FragmentManager) {
        fragmentManager.findFragmentByTag(OnboardingDialogFragment.getLogTag())?.also {
            (it as OnboardingDialogFragment).dismiss()
        }
    }

    internal fun show(context: Context, fragmentManager: FragmentManager, uiCallBack: PageBindListener, onCtaOpenPoiClicked: (poiId: Int) -> Unit) {
        this.context = context
        this.fragmentManager = fragmentManager
        this.onCtaOpenPoiClicked = onCtaOpenPoiClicked

        // The dialog's page-selected lambda is routed to startContentPlayback with the pager
        // position.
        OnboardingDialogFragment.newInstance(
            buildLayoutMap(),
            context.resolveAttrValue(R.attr.onboarding_no_screens),
            fragmentManager,
            uiCallBack
        ) {
            startContentPlayback(it)
        }

        Logger.debug("Starting Onboarding dialog")

        // Clears the stored display flag when it is set.
        if (displayOnboardingFlag()) preferences.setDisplayOnboarding(false)
        // bindImageOrVideo reads pageOffset, so it must hold before the first page is bound; with
        // 3 screens it is 3.
        pageOffset = 6 - context.resolveAttrValue(R.attr.onboarding_no_screens)
    }
}
