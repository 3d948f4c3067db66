/*
 * Gives RecyclerView items padding by adapter position: the first position gets one rect, the last
 * gets another and every other position gets a shared default, so the outer edges can differ from
 * the inner gaps.
 */
package app.zallerio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Zallerio item spacing decoration
 */
internal class ItemSpacingDecoration(firstRect: Rect, lastRect: Rect, defaultRect: Rect) : RecyclerView.ItemDecoration() {

    private val firstRect: Rect = firstRect
    private val lastRect: Rect = lastRect
    private val defaultRect: Rect = defaultRect

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            val count = state.itemCount
           // Position 0 is tested first, so in a one-item list that item gets firstRect, not
           // lastRect; with 5 items, position 4 gets lastRect.
           if (position == 0) {
               outRect.set(firstRect)
           } else if (position == count -1) {
               outRect.set(lastRect)
           } else {
               outRect.set(defaultRect)
           }
        }
    }
}
