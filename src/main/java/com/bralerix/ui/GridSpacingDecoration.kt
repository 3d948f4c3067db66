package com.bralerix.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each grid cell the same left, right, top and bottom offsets; the first row can get its own
 * top spacing.
 */
class GridSpacingDecoration(
    private val left: Int,
    private val right: Int,
    private val top: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {
    private var firstRowTop = -1
    private var spanCount = 0

    /** Top spacing of the first row, whose cells are the first spanCount positions. */
    fun setTopSpacing(spacing: Int, spanCount: Int) {
        firstRowTop = spacing
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(left, top, right, bottom)
        if (firstRowTop >= 0 && position in 0 until spanCount) {
            outRect.top = firstRowTop
        }
    }
}
