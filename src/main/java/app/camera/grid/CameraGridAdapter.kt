/*
 * Feeds a RecyclerView grid of camera cards from a list that submitItems replaces wholesale. While
 * the list is empty it reports eight cards that are never bound. When location is off, it puts one
 * placeholder cell at position 0 and shifts every camera down a slot, so getAdjustedPosition maps
 * adapter positions back to list indices before binding. The view type chooses between the
 * placeholder layout, a card without captions and a captioned card. Each card reports clicks to
 * the listener with its list index.
 */
package app.camera.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.camera.model.CameraGridItem as CameraItem
import app.databinding.CardItemBinding
import app.mapview.loadImageInto
import app.mapview.setInvisible
import kotlin.math.roundToInt

class CameraGridAdapter(
    private val gridType: Int,
    private val cameraGridItemOnClickListener: CameraGridItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Holds a copy of the last submitted list, not the caller's list, because submitItems clears
     * it and then adds all entries.
     */
    private var items = arrayListOf<CameraItem>()
    /**
     * When false, one extra placeholder cell sits before the cameras and every adapter position is
     * one ahead of its list index.
     */
    private var isLocationOn: Boolean = false

    /**
     * Only true for adapter position 0 with location off and items present; with an empty list it
     * is always false, so the eight empty cells get gridType.
     */
    fun isLocationItem(position: Int) =
        getAdjustedPosition(position) == (-1) && items.isNotEmpty()

    override fun getItemCount(): Int {
        return if (items.isEmpty()) {
            8
        } else {
            // Example: 3 items with location off gives 4 cells, where position 0 is the
            // placeholder and position 3 binds items[2].
            items.size + if (isLocationOn) 0 else 1
        }
    }

    override fun getItemViewType(position: Int) =
        if (isLocationItem(position)) 0 else gridType


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The eight cells shown for an empty list stay unbound.
        if (items.isEmpty()) return
        if (isLocationItem(position)) return
        val item = items[getAdjustedPosition(position)]
        (holder as CameraGridViewHolder).bind(
            item,
            isLocationOn,
            getAdjustedPosition(position),
            cameraGridItemOnClickListener
        )
    }


    private fun getAdjustedPosition(position: Int): Int {
        // Returns -1 for the placeholder slot, which isLocationItem checks before any list access.
        return position - (if (isLocationOn) 0 else 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is the placeholder, type 2 a card with no caption or subtitle, and any other
        // gridType a card that also fills both.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(app.R.layout.image_placeholder_item_layout, parent, false)
                PlaceholderHolder(view)
            }

            2 -> {
                val item =
                    CardItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                CameraGridViewHolder(item)
            }

            else -> {
                val item =
                    CardItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                CameraGridItemHolder(item)
            }
        }
    }

    fun submitItems(itemsList: List<CameraItem>, isLocationOn: Boolean) {
        this.items.clear()
        this.items.addAll(itemsList)
        this.isLocationOn = isLocationOn
        // A full refresh is needed because toggling location adds or removes the leading slot and
        // shifts every position.
        notifyDataSetChanged()
    }

    open class CameraGridViewHolder(val binding: CardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        open fun bind(
            item: CameraItem,
            isUserLocationAvailable: Boolean,
            actualAdapterPosition: Int,
            cameraGridItemOnClickListener: CameraGridItemClickListener,
        ) {
            binding.run {
                root.setOnClickListener {
                    // The index is captured at bind time, so it is the list index rather than the
                    // adapter position.
                    onItemClick(cameraGridItemOnClickListener, actualAdapterPosition, it)
                }
                cameraGridItemBeforeImage.loadImageInto(
                    url = item.imageUrl,
                    placeholder = R.attr.placeholder_section
                )
                progress.visibility = View.GONE
                cameraGridItemDistance.setInvisible(isUserLocationAvailable.not())
                // Example: a distance of 1500 passes 1500 / 1000 to the km label, while 999.4 is
                // rounded to 999 for the m label.
                cameraGridItemDistance.text = if (item.distance > 999) {
                    itemView.resources.getString(
                        R.string.tv_camera_distance_in_km_label_text,
                        item.distance / 1000
                    )
                } else {
                    itemView.resources.getString(
                        R.string.tv_camera_distance_in_m_label_text,
                        item.distance.roundToInt()
                    )
                }
            }
        }

        private fun onItemClick(
            listener: CameraGridItemClickListener,
            position: Int,
            view: View?,
        ) {
            listener.onCameraGridItemClick(position)
        }

    }

    class CameraGridItemHolder(binding: CardItemBinding) : CameraGridViewHolder(binding) {

        override fun bind(
            item: CameraItem,
            isUserLocationAvailable: Boolean,
            actualAdapterPosition: Int,
            cameraGridItemOnClickListener: CameraGridItemClickListener,
        ) {
            super.bind(
                item,
                isUserLocationAvailable,
                actualAdapterPosition,
                cameraGridItemOnClickListener
            )
            binding.run {
                caption.text = item.title
                subtitle.text = item.subtitle
            }
        }
    }

    class PlaceholderHolder(view: View) : RecyclerView.ViewHolder(view)


    interface CameraGridItemClickListener {
        fun onCameraGridItemClick(position: Int)
    }
}
