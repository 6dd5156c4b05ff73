/*
 * Shows a list of start page rows in a RecyclerView, optionally followed by one footer row. For
 * each position, getItemViewType picks a view type from the row's rowType or, for plain rows, from
 * the row's own numeric template. onCreateViewHolder builds the matching holder inside a common
 * outer layout, and onBindViewHolder passes it the row, the current themes and the interaction
 * callback. The ticker holder is kept once it is created, so the host can pause and resume it
 * through the adapter. View types that no branch handles are logged and shown with an empty
 * layout.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draritec.berlinhistory.R
import com.draritec.berlinhistory.data.model.LinkListContent
import com.draritec.berlinhistory.data.model.RowType
import com.draritec.berlinhistory.data.model.StartPageBlock
import com.draritec.berlinhistory.data.model.StartPageContent
import com.draritec.berlinhistory.data.model.Theme
import com.draritec.berlinhistory.usecases.startpages.HorizontalThemeSliderViewHolder
import app.ticker.TickerInteractionCallback
import logging.Logger

/**
 * Rows come from data, and hasFooter adds one extra position at index data.size. isThemeLevel goes
 * to every group holder, introduction is read only for introduction rows, and the three ticker
 * arguments are forwarded unchanged to the ticker holder.
 */
class StartPageAdapter(private val data: List<StartPageContent>,
                       private val themeItemInteractionCallback: TemplateInteraction,
                       private val currentThemes: List<Theme>,
                       private val gridViewHolderCallback: PoiGridCallback,
                       private val hasFooter: Boolean,
                       private val isThemeLevel: Boolean,
                       private val introduction: String? = null,
                       private val tickerCollectionID: Int? = null,
                       private val getTickerLinkListData: ((LinkListContent) -> Unit) -> Unit = {},
                       private val tickerInteractionCallback: TickerInteractionCallback? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Assigned only when a TICKER holder is created, so it stays null until then. If several
    // ticker holders are created, only the latest one is kept here.
    private var tickerContentViewHolder: TickerViewHolder? = null

    // Does nothing while no ticker holder exists, so the host may call it before any ticker row
    // has been laid out.
    fun pauseTicker() {
        tickerContentViewHolder?.stopTicker()
    }

    // Has the same null handling as pauseTicker, so calls in either order before creation have no
    // effect.
    fun resumeTicker() {
        tickerContentViewHolder?.startTicker()
    }

    // Five rows with a footer give six items, and the footer sits at position 5.
    override fun getItemCount(): Int {
        return data.size + if (hasFooter) 1 else 0
    }

    // Positions past the data are given RowType.REGULAR, so the footer always ends up as
    // NAVIGATION. Plain rows inside the data return their template number (1 to 13) directly as
    // the view type, while the special row kinds map to the constants 100 to 109.
    override fun getItemViewType(position: Int): Int {
        val rowType = when (position) {
            in 0..(data.size - 1) -> data[position].rowType
            else -> RowType.REGULAR
        }

        val template = when (rowType) {
            // Inside this branch, only the footer position can lie outside the data, because the
            // first when already assigned REGULAR to it.
            RowType.REGULAR -> when (position) {
                in 0..data.lastIndex -> data[position].template
                else -> NAVIGATION
            }
            RowType.SMALL_THEME_SLIDER -> HORIZONTAL_THEME_SLIDER_SMALL
            RowType.LARGE_THEME_SLIDER -> HORIZONTAL_THEME_SLIDER_LARGE
            RowType.NEARBY -> NEARBY_GRID
            RowType.CONTENT_SLIDER -> CONTENT_SLIDER
            RowType.CAROUSEL_LANDSCAPE -> CAROUSEL_LANDSCAPE
            RowType.CAROUSEL_PORTRAIT -> CAROUSEL_PORTRAIT
            RowType.MEDIATHEK_SLIDER -> MEDIATHEK_SLIDER
            RowType.TICKER -> TICKER
            RowType.INTRODUCTION -> INTRODUCTION
            else -> {
                // Row types not listed above are logged and handled like plain rows through their
                // own template number. This branch is reached only for positions inside the data,
                // because the footer is always REGULAR.
                Logger.instance.log("Unrecognised rowType $rowType")
                data[position].template // fallback if we don't recognise the template
            }
        }

        return template
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The first matching `is` branch wins, so a holder whose class matches several branches is
        // bound by the earliest of them, and a holder that matches none is left unbound. An
        // introduction row with introduction left null fails at the `!!` with a
        // NullPointerException.
        when (position) {
            in 0..data.lastIndex ->
                when (holder) {
                    is IntroTextHolder -> holder.setIntroText(introduction!!)
                    is StartPageSingleHolder -> {
                        holder.themes = currentThemes
                        holder.bind(data[position], themeItemInteractionCallback)
                    }
                    is HorizontalThemeSliderViewHolder -> {
                        holder.themes = currentThemes
                        holder.bind(data[position], themeItemInteractionCallback)
                    }
                    is StartPageSliderHolder -> {
                        holder.themes = currentThemes
                        holder.bind(data[position], themeItemInteractionCallback)
                    }
                    is CarouselViewHolder -> {
                        holder.themes = currentThemes
                        holder.bind(data[position], themeItemInteractionCallback)
                    }
                    is BaseStartPageHolder -> {
                        holder.themes = currentThemes
                        holder.bind(data[position], themeItemInteractionCallback)
                    }
                    is StartPageBlockViewHolder -> holder.bind(data[position], themeItemInteractionCallback)
                    is TickerViewHolder -> holder.bind(data[position], themeItemInteractionCallback)
                }
            else -> // hack...
                when (holder) {
                    is ThemeSettingsViewHolder -> {
                        // The footer gets only the interaction callback, because its position lies
                        // past the data and there is no row to bind.
                        holder.bindInteractions(themeItemInteractionCallback)
                    }
                    is PoiGridViewHolder -> {
                        holder.bind(
                            data[position],
                            themeItemInteractionCallback,
                        )
                    }
                }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type inflates this outer layout first and hands it to the holder. The
        // introduction, navigation and fallback cases inflate their own layout instead, and for
        // them this one goes unused.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_start_page, parent, false)

        return when (viewType) {
            // Types 1 to 13 are the template numbers that rows carry. Each one pairs a group
            // holder with an inner layout and the list of holder views found in it. For example,
            // template 3 uses layout_template_four with two views, leftHolderFour and
            // rightHolderFour.
            1 -> StartPageGroupHolder(view, R.layout.layout_template_one, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.topHolder), itemView.findViewById(R.id.rightTopHolder), itemView.findViewById(R.id.rightBottomHolder)) }
            2 -> StartPageGroupHolder(view, R.layout.layout_template_six, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.leftHolder), itemView.findViewById(R.id.topRightHolder), itemView.findViewById(R.id.bottomRightHolder)) }
            3 -> StartPageGroupHolder(view, R.layout.layout_template_four, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.leftHolderFour), itemView.findViewById(R.id.rightHolder)) }
            4 -> StartPageGroupHolder(view, R.layout.layout_template_three, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.leftHolderThree), itemView.findViewById(R.id.rightHolderThree)) }
            5 -> StartPageGroupHolder(view, R.layout.layout_template_five, isThemeLevel).apply {
                views = listOf(itemView.findViewById(R.id.leftHolderFive))
                // Templates 5, 6 and 9 list a single view each and also register a height view id
                // from their inner layout.
                setHeightViewId(R.id.vSpacerEnd3)
            }
            6 -> StartPageGroupHolder(view, R.layout.layout_template_seven, isThemeLevel).apply {
                views = (
                    listOf(itemView.findViewById(R.id.rightHolderSeven))
                )
                setHeightViewId(R.id.vSpacerEnd5)
            }
            7 -> StartPageGroupHolder(view, R.layout.layout_template_nine, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.topLeft), itemView.findViewById(R.id.leftTopHolder), itemView.findViewById(R.id.topRight), itemView.findViewById(R.id.rightTopHolderNine)) }
            8 -> StartPageGroupHolder(view, R.layout.layout_template_eight, isThemeLevel).apply { views = listOf(itemView.findViewById(R.id.leftTopHolderEight), itemView.findViewById(R.id.topLeftEight), itemView.findViewById(R.id.leftBottomHolder), itemView.findViewById(R.id.bottomLeft)) }
            9 -> StartPageGroupHolder(view, R.layout.layout_template_ten, isThemeLevel).apply {
                views = (
                    listOf(itemView.findViewById(R.id.rightHolderTen))
                )
                setHeightViewId(R.id.vSpacerEnd4)
            }
            // Templates 10 and 11 use their own holder classes and get neither a views list nor
            // isThemeLevel.
            10 -> StartPageSingleHolder(view, R.layout.layout_template_twelve)
            11 -> StartPageBlockViewHolder(view, R.layout.layout_template_two).apply { setHeightViewId(R.id.vSpacerEnd2) }
            12 -> StartPageGroupHolder(view, R.layout.layout_template_thirteen, isThemeLevel).apply {
                views = listOf(itemView.findViewById(R.id.leftTopSingleHolder), itemView.findViewById(R.id.rightTopSingleHolder))
                setHeightViewId(R.id.vSpacerLow)
            }
            13 -> StartPageGroupHolder(view, R.layout.layout_template_twelve_alt, isThemeLevel).apply {
                views = listOf(itemView.findViewById(R.id.middleLeft), itemView.findViewById(R.id.middleRight), itemView.findViewById(R.id.bottomLeftTwelveAlt), itemView.findViewById(R.id.bottomRight))
                setHeightViewId(R.id.vSpacerHigh)
            }
            HORIZONTAL_THEME_SLIDER_SMALL -> {
                HorizontalThemeSliderViewHolder(HORIZONTAL_THEME_SLIDER_SMALL, view, R.layout.layout_theme_slider_item_small).apply { setHeightViewId(R.id.vLowSpacerTop) }
            }
            HORIZONTAL_THEME_SLIDER_LARGE -> {
                HorizontalThemeSliderViewHolder(HORIZONTAL_THEME_SLIDER_LARGE, view, R.layout.layout_theme_slider_item_large).apply { setHeightViewId(R.id.vSlider) }
            }
            // Only the grid holder receives gridViewHolderCallback; every other holder interacts
            // through the template callback at bind time.
            NEARBY_GRID -> PoiGridViewHolder(view, R.layout.layout_poi_grid_item, gridViewHolderCallback)
            INTRODUCTION -> {
                val viewIntro = LayoutInflater.from(parent.context).inflate(R.layout.layout_template_introduction, parent, false)

                IntroTextHolder(viewIntro)
            }
            CONTENT_SLIDER -> {
                StartPageSliderHolder(view, R.layout.layout_theme_slider_item_large).apply { setHeightViewId(R.id.vSlider) }
            }
            CAROUSEL_LANDSCAPE -> {
                CarouselViewHolder(view, R.layout.layout_carousel_item_landscape).apply { setHeightViewId(R.id.carousel_top_spacer) }
            }
            CAROUSEL_PORTRAIT -> {
                CarouselViewHolder(view, R.layout.layout_carousel_item_portrait).apply { setHeightViewId(R.id.carousel_top_spacer) }
            }
            TICKER -> {
                // Storing the holder in the field is what lets pauseTicker and resumeTicker reach
                // it later.
                tickerContentViewHolder = TickerViewHolder(view, R.layout.layout_ticker, tickerCollectionID, getTickerLinkListData, tickerInteractionCallback)
                tickerContentViewHolder!!
            }
            MEDIATHEK_SLIDER -> {
                MediathekSliderHolder(view, R.layout.layout_mediathek_slider_item).apply { setHeightViewId(R.id.vMediathekSpacer) }
            }
            NAVIGATION -> {
                val viewSettings = LayoutInflater.from(parent.context).inflate(R.layout.layout_template_navigation, parent, false)

                ThemeSettingsViewHolder(viewSettings)
            }
            else -> {
                // A type with no branch, such as a row template of 0 or 14, is logged and shown
                // with the empty layout instead of failing.
                Logger.instance.log("Template $viewType not supported")
                val viewEmpty = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty, parent, false)
                EmptyViewHolder(viewEmpty)
            }
        }
    }

    companion object {
        /**
         * These values sit above the template numbers 1 to 13, so a row template and a special row
         * kind never share a view type.
         */
        private const val NAVIGATION = 101
        private const val HORIZONTAL_THEME_SLIDER_SMALL = 102
        private const val HORIZONTAL_THEME_SLIDER_LARGE = 103
        private const val NEARBY_GRID = 104
        private const val CONTENT_SLIDER = 105
        private const val CAROUSEL_LANDSCAPE = 106
        private const val CAROUSEL_PORTRAIT = 107
        private const val TICKER = 108
        private const val MEDIATHEK_SLIDER = 109
        private const val INTRODUCTION = 100

        /**
         * The list lives in the companion object, so every adapter instance in the process shares
         * this one list.
         */
        private val startPageBlocks: MutableList<StartPageBlock> = ArrayList()

        /**
         * Returns the list itself rather than a copy, so any change a caller makes is seen by
         * every other caller.
         */
        fun getStartPageBlocks(): MutableList<StartPageBlock> {
            return startPageBlocks
        }
    }
}
