package app.camera.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Apply spacing to all items
        outRect.left = space
        outRect.right = space
        outRect.bottom = space

        // Only add top spacing to the first two items
        val position = parent.getChildAdapterPosition(view)
        // Only positions 0 and 1 get top space, for a two-column first row. Later rows rely on the
        // bottom space above them, and a negative position gets none.
        if (position >= 0 && position < 2) {
            outRect.top = space
        } else {
            outRect.top = 0
        }
    }
}
