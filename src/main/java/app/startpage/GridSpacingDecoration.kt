/*
 * Spaces a two-column grid by adapter position: each item gets the full spacing below it, and the
 * two neighbours each add half the spacing to the gutter between them.
 */
package app.startpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Adds bottom spacing and splits the horizontal spacing between two columns
class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = (spacing)
        // A detached view reports position -1, and -1 % 2 is -1, so it takes the left-offset
        // branch.
        if (position % 2 == 0) {
            outRect.right = spacing / 2
        } else {
            outRect.left = spacing / 2
        }
    }
}
