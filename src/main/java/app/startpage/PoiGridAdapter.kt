/*
 * Shows nearby POIs, each paired with a distance, in a grid of card cells. While the list is
 * empty, the adapter reports maxGridItems cells, and each one shows only a progress bar. Once POIs
 * are present, every cell shows its POI's image, title, subtitle, optional theme icon and a
 * formatted distance. A click on a filled cell hands its POI to the listener passed in.
 */
package app.startpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.CardProgressBinding
import app.mapview.loadImageInto
import app.mapview.loadThumbnail
import app.mapview.setTextColorFromName
import com.draritec.berlinhistory.data.model.POI
import com.draritec.berlinhistory.data.model.Theme
import kotlin.math.roundToInt

/**
 * Adapter for the nearby POIs grid
 */
class PoiGridAdapter(
    nearbyPoiList: List<Pair<POI, Float>>,
    private val themes: List<Theme>,
    private val filterColor: String?,
    private val maxGridItems: Int,
    private val showThemeIcon: Boolean?,
    private val nearbyGridItemOnClickListener: (POI) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as the constructor list exactly; only setNearbyPois cuts the list down to
     * maxGridItems.
     */
    private var nearbyPois: List<Pair<POI, Float>> = nearbyPoiList

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NearbyGridViewHolder {
        val binding = CardProgressBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return NearbyGridViewHolder(binding)
    }

    /**
     * Only swaps the list and does not notify the adapter, so the grid redraws only when the
     * caller triggers that. With maxGridItems 6 and 10 POIs, indices 0 to 5 are kept.
     */
    fun setNearbyPois(nearbyPoiList: List<Pair<POI, Float>>) {
        // Keep at most maxGridItems entries
        this.nearbyPois = nearbyPoiList.filterIndexed { index, _ ->
            index < maxGridItems
        }
    }

    // Without POIs the grid shows maxGridItems placeholders
    override fun getItemCount() = when {
        // With maxGridItems 4 and an empty list, the grid gets 4 progress-bar cells.
        nearbyPois.isEmpty() -> maxGridItems
        else -> nearbyPois.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates NearbyGridViewHolder. Empty mode
        // ignores position since all placeholders look alike.
        if (nearbyPois.isEmpty()) {
            (holder as NearbyGridViewHolder).bindPlaceholder()
        } else {
            (holder as NearbyGridViewHolder).bind(
                nearbyPois[position].first,
                nearbyPois[position].second,
                nearbyGridItemOnClickListener,
            )
        }
    }

    inner class NearbyGridViewHolder(private val binding: CardProgressBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindPlaceholder() {
            setPlaceholderVisible(true)
        }

        /**
         * Switches between the progress bar and the content views; bind passes false so a cell
         * that was a placeholder shows its content again when reused.
         */
        private fun setPlaceholderVisible(isPlaceholder: Boolean) {
            val showElements = if (isPlaceholder) View.GONE else View.VISIBLE
            val showProgressBar = if (isPlaceholder) View.VISIBLE else View.GONE
            binding.titleText.visibility = showElements
            binding.dateText.visibility = showElements
            binding.nearbyGridItemSubtitle.visibility = showElements
            binding.thumbnail.visibility = showElements
            binding.nearbyGridViewIcon.visibility = showElements
            binding.progressBar.visibility = showProgressBar
        }

        fun bind(
            poi: POI,
            distance: Float,
            nearbyGridItemOnClickListener: (POI) -> Unit,
        ) {
            setPlaceholderVisible(false)
            binding.root.setOnClickListener { nearbyGridItemOnClickListener(poi) }
            // Uses only the first image of the POI's thumbnail list; a missing or empty list
            // passes null to loadImageInto.
            binding.nearbyGridItemImage.loadImageInto(
                poi.thumbnail?.listOfImages?.getOrNull(0)?.url,
                R.attr.image_in_list_size,
            )

            // The POI title goes into dateText, while titleText below receives the distance.
            binding.dateText.text = poi.title
            binding.nearbyGridItemSubtitle.text = poi.subtitle
            // Applied only when a colour was given; with null the subtitle keeps whatever colour
            // it had.
            filterColor?.let { binding.nearbyGridItemSubtitle.setTextColorFromName(it) }
            if (showThemeIcon == true) {
                // The icon is loaded only when the icon view already holds a drawable and a theme
                // matches the POI's themeId; otherwise the view is left as it is.
                binding.nearbyGridViewIcon?.drawable?.let {
                    themes.firstOrNull { theme -> theme.id == poi.themeId }
                        ?.icon?.let { icon ->
                            icon.loadThumbnail(binding.nearbyGridViewIcon)
                        }
                }
            } else {
                binding.nearbyGridViewIcon?.visibility = View.GONE
            }
            // Values above 999 are divided by 1000 for the km string, and other values are rounded
            // for the m string. For example, 1500f gives 1.5, 999.4f gives 999, and 999.5f already
            // takes the km branch as 0.9995.
            binding.titleText.text = when {
                distance > 999f -> itemView.resources.getString(
                    R.string.nearby_distance_km,
                    distance / 1000,
                )

                else -> itemView.resources.getString(R.string.nearby_distance_m, distance.roundToInt())
            }

            // Uses the same threshold as the visible text, with the _descr strings that
            // accessibility services read out.
            binding.titleText.contentDescription = when {
                distance > 999f -> itemView.resources.getString(
                    R.string.nearby_distance_km_descr,
                    distance / 1000,
                )

                else -> itemView.resources.getString(R.string.nearby_distance_m_descr, distance.roundToInt())
            }
        }
    }
}
