/*
 * Adds spacing pixels to the left and right of every item and nothing above or below. With spacing
 * 8, neighbouring items sit 16 pixels apart.
 */
package app.ui.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        with(outRect) {
            right = spacing
            left = spacing
        }
    }
}
