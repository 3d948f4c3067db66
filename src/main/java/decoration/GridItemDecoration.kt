/*
 * Sets offsets for a two-column RecyclerView grid, using spacings built in the constructor from
 * six and eight passed to DimenUtils.dpToPx. Positions the optional delegate excludes get their
 * offsets from the delegate alone, and positions in selectedPositions keep the default empty
 * offsets.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import config.store.DimenUtils

class GridItemDecoration constructor(context: Context) : RecyclerView.ItemDecoration() {

    private val horizontalSpacing: Int
    private val verticalSpacing: Int
    /**
     * Its size also shifts the column parity that getItemOffsets computes for the other positions.
     */
    private val selectedPositions: MutableSet<Int> = mutableSetOf()
    private var delegate: DecorationDelegate? = null

    init {
        horizontalSpacing =
            DimenUtils.dpToPx(context, 6f)
        verticalSpacing =
            DimenUtils.dpToPx(context, 8f)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound has no adapter position, so it keeps the offsets
        // reset by the super call.
        if (adapterPosition == RecyclerView.NO_POSITION) return

        // 如果该位置被排除，调用 DecorationDelegate 的 applyOffsets 方法
        if (delegate?.isExcluded(adapterPosition) == true) {
            // The delegate writes the whole rect for this position, and the grid spacing is not
            // applied on top.
            delegate?.applyOffsets(outRect, view, parent, state)
            return
        }

        if (selectedPositions.contains(adapterPosition)) {
            return
        }

        // For example, position 3 with one selected position gives 4, which is even and so counts
        // as the left column.
        val adjustedPosition = adapterPosition + selectedPositions.size
        val isLeftColumn = adjustedPosition % 2 == 0

        if (isLeftColumn) {
            // Top and both sides get spacing and the bottom gets none, so the vertical gap between
            // rows comes from each item's top offset.
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0)
        } else {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0)
        }
    }
}
