/*
 * Shows MapSearchResultData rows in a RecyclerView. Rows of type 1 render as a single title line
 * and cannot be tapped. All other rows show the title plus an HTML-parsed description, and a tap
 * passes the row to MapSearchViewModel.onItemSelected. The adapter reads the list it was given
 * directly, so its owner must change that list and then notify for new rows to appear.
 */
package app.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintTextBinding
import app.mapview.parseHtml

class ResultAdapter(
    private val items: ArrayList<MapSearchResultData>,
    private val viewModel: MapSearchViewModel
) : RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val binding =
            ConstraintTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ResultViewHolder(binding, viewModel)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class ResultViewHolder(
        private val binding: ConstraintTextBinding,
        private val viewModel: MapSearchViewModel
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: MapSearchResultData) {
            // Holders are recycled, so both branches set the visibility of all three text views. A
            // null type falls into the else branch.
            when (data.type) {
                1 -> {
                    binding.secondText.setVisibility(View.VISIBLE)
                    binding.thirdText.setVisibility(View.GONE)
                    binding.firstText.setVisibility(View.GONE)
                    binding.secondText.setText(data.title)
                }

                else -> {
                    binding.secondText.setVisibility(View.GONE)
                    binding.thirdText.setVisibility(View.VISIBLE)
                    binding.firstText.setVisibility(View.VISIBLE)
                    binding.thirdText.setText(data.title)
                    // A null describe leaves firstText with null text, so it shows empty.
                    binding.firstText.setText(data.describe?.parseHtml())
                }
            }
            // Type 1 rows clear the listener so that a recycled holder does not keep the tap
            // action of the row it showed before.
            if (data.type != 1) {
                binding.root.setOnClickListener {
                    viewModel.onItemSelected(data)
                }
            } else {
                binding.root.setOnClickListener(null)
            }
        }
    }
}
