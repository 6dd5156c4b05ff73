/*
 * Base view holder for start-page rows. The constructor inflates the layout each subclass passes
 * into a shared body container. `bind` inflates a header stub the first time and reuses it later.
 * It fills the headline and footer from `StartPageContent` and sends link clicks to
 * `TemplateInteraction`. It then sets one descendant's height as a fraction of the screen width.
 * That last step only runs after `setHeightViewId` has supplied the descendant's id.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.mapview.PinResources.getLinkTypeIcon
import app.mapview.PinResources.getLinkTypeTitle
import app.mapview.isCardStyle
import app.mapview.loadImage
import app.mapview.setStrokeColorName
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.google.android.material.button.MaterialButton

/**
 * The item view must contain `slider_body_container` and `start_page_include_header`, because both
 * are looked up as non-null views during construction.
 */
abstract class BaseStartPageHolder(
    view: View,
    bodyLayoutRes: Int
) : RecyclerView.ViewHolder(view) {
    var themes: List<Theme> = emptyList()
    /**
     * Id of the view whose height `applyRowHeight` sets; while it is null, every bind leaves the
     * row height untouched.
     */
    private var heightViewId: Int? = null
    private val bodyContainer: ViewGroup = itemView.findViewById(R.id.slider_body_container)
    /**
     * Kept after inflation: an inflated stub has no parent, and `bind` uses that to tell the first
     * bind from later ones.
     */
    private val headerStub: ViewStub = itemView.findViewById(R.id.start_page_include_header)

    init {
        // Inflate content-specific slider body into the shared container
        LayoutInflater.from(bodyContainer.context)
            .inflate(bodyLayoutRes, bodyContainer, true)
    }

    /**
     * Call this before `bind`, because `bind` reads the id only at its end.
     */
    fun setHeightViewId(id: Int) {
        heightViewId = id
    }

    /**
     * Both the headline and the footer are filled only when a header view exists. If the tag
     * lookup returns null, only the row height is applied.
     */
    open fun bind(content: StartPageContent, interactionCallback: TemplateInteraction) {
        // Inflate the header stub on first bind, afterwards find the inflated header by its tag
        val headerView: View? = if (headerStub.parent != null) {
            // The tag is how later binds find this header, since the stub itself is no longer in
            // the hierarchy.
            headerStub.inflate().also { it.tag = "header" }
        } else {
            itemView.findViewWithTag("header")
        }
        headerView?.let { slider ->
            content.headlineBlock?.let { headline ->
                val headlineText = slider.findViewById<TextView>(R.id.txt_theme_headline)
                val subtitleText = slider.findViewById<TextView>(R.id.txt_theme_subtitle)
                val listButton = slider.findViewById<MaterialButton>(R.id.btn_theme_to_list)
                val nearbyButton = slider.findViewById<Button>(R.id.btn_theme_nearby)
                val icon = slider.findViewById<ImageView>(R.id.img_theme_icon)
                // An empty title hides `header_layout`, but the list and nearby buttons below are
                // still configured.
                if (headline.title.isNotEmpty()) {
                    headlineText.text = headline.title
                    itemView.findViewById<View>(R.id.header_layout)?.isVisible = true
                    if (itemView.context.isCardStyle()) {
                        headlineText.setTextColorFromName(headline.filterColorName)
                        listButton.setStrokeColorName(
                            headline.filterColorName
                        )
                    }
                    // For the title "Parks" this reads as the localized title string, then ":
                    // Parks".
                    headlineText.contentDescription =
                        itemView.context.getString(R.string.title) + ": " + headlineText.text
                    subtitleText.text =
                        headline.subtitle
                    // A null thumbnail hides the icon. With a thumbnail, the icon is shown and
                    // loads the thumbnail image URL, which may itself be null.
                    if (headline.thumbnail == null) {
                        icon.isVisible = false
                    } else {
                        icon.isVisible = true
                        icon.loadImage(headline.thumbnail?.thumbnailImage?.url)
                    }
                } else {
                    itemView.findViewById<View>(R.id.header_layout)?.isVisible = false
                }
                // The link type supplies both the button label and the end drawable. With no type,
                // or no title resource for it, the list button stays hidden.
                val textId = headline.link.type?.getLinkTypeTitle()
                val iconId = headline.link.type?.getLinkTypeIcon()
                var showButton = false
                textId?.let { resId ->
                    listButton.text = listButton.context.getString(resId)
                    iconId?.let { drawableId ->
                        listButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(listButton.context, drawableId),
                            null
                        )
                    }
                    listButton.setOnClickListener {
                        interactionCallback.onLinkClick(headline.link, headline.location)
                    }
                    listButton.isVisible = true
                    showButton = true
                }
                // Holders are recycled, so hiding the button and clearing the listener stops a
                // previous row's link from staying clickable.
                if (!showButton)
                    listButton.apply {
                        isVisible = false
                        setOnClickListener(null)
                    }
                // Only NEARBY rows show the nearby button, which calls the overridable
                // `onNearbyClick`. Other rows hide it and drop its listener.
                if (content.rowType == RowType.NEARBY) {
                    nearbyButton.let { btn ->
                        btn.setOnClickListener {
                            onNearbyClick()
                        }
                        btn.isVisible = true
                    }
                } else
                    nearbyButton.let { btn ->
                        btn.isVisible = false
                        btn.setOnClickListener(null)
                    }
            } ?: run {
                // With no headline block, the header and list button are hidden; the nearby button
                // is left as it is.
                itemView.findViewById<View>(R.id.header_layout)?.isVisible = false
                itemView.findViewById<View>(R.id.btn_theme_to_list)?.isVisible = false
            }
            content.footerBlock?.let { block ->
                itemView.findViewById<Button>(R.id.btn_slider_all_list).let { btnAll ->
                    var textRes: CharSequence = block.title
                    val textId = block.link.type?.getLinkTypeTitle()
                    val iconId = block.link.type?.getLinkTypeIcon()
                    // The button is hidden only when both sources are empty. For example, an empty
                    // title with a known link type shows the link-type string.
                    if (textId == null && textRes.isEmpty()) {
                        btnAll.isVisible = false
                        btnAll.setOnClickListener(null)
                    } else {
                        if (textRes.isEmpty())
                            // The `!!` cannot fail here, because the branch above already returned
                            // when both `textId` was null and the text was empty.
                            textRes = btnAll.context.getString(textId!!)
                        btnAll.text = textRes
                        iconId?.let {
                            btnAll.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(btnAll.context, it),
                                null
                            )
                        }
                        btnAll.setOnClickListener {
                            interactionCallback.onLinkClick(block.link, block.location)
                        }
                        btnAll.isVisible = true
                    }
                }
            } ?: run {
                itemView.findViewById<View>(R.id.btn_slider_all_list)?.isVisible = false
            }
        }
        // Runs on every bind, even when no header view was found.
        applyRowHeight(content)
    }

    /**
     * Hook for subclasses; the default does nothing when the nearby button is tapped.
     */
    open fun onNearbyClick() = Unit

    /**
     * An explicit `rowHeight` wins over the per-type factor. For example, a CONTENT_SLIDER row
     * without `rowHeight` on a 1080 px wide screen gets 0.66 and becomes 712 px tall. A template
     * 12 row with `rowHeight` 1.0 is halved to 0.5, giving 540 px.
     */
    private fun applyRowHeight(content: StartPageContent) {
        if(heightViewId == null) return
        var heightPercent: Float = content.rowHeight ?: getRowHeightFactor(
            content.rowType,
            content.template
        )
        // Template 12 uses half of an explicitly given row height
        if (content.template == 12 && content.rowHeight != null)
            heightPercent *= 0.5f
        // Values outside 0.01–2.01, including the 0 fallback factor, leave the current height
        // unchanged.
        if (heightPercent !in 0.01f..2.01f)
            return
        var ratio = heightPercent
        val isTablet = itemView.context.resources.getBoolean(R.bool.is_tablet)
        // The tablet reduction comes after the range check. A template 13 small theme slider on a
        // tablet gets 1.5 × 0.6 = 0.9 of the width.
        if (content.rowType == RowType.SMALL_THEME_SLIDER && isTablet)
            ratio *= 0.6f
        // The height is based on the full display width, not the parent's width.
        val height = (itemView.context.resources.displayMetrics.widthPixels * ratio).toInt()
        itemView.findViewById<ViewGroup>(heightViewId!!)?.let {
            it.layoutParams.height = height
        }

    }

    /**
     * Named row types have fixed factors. Any other row type is decided by template, and an
     * unknown template yields 0, which `applyRowHeight` rejects.
     */
    private fun getRowHeightFactor(type: RowType, template: Int) = when (type) {
        RowType.CONTENT_SLIDER -> 0.66f
        RowType.LARGE_THEME_SLIDER -> 0.86f
        RowType.CAROUSEL_PORTRAIT -> 1.3f
        RowType.CAROUSEL_LANDSCAPE -> 0.7f
        RowType.MEDIATHEK_SLIDER -> 0.5f
        else -> when (template) {
            12 -> 0.5f
            13 -> 1.5f
            else -> 0f
        }
    }

    companion object
}
