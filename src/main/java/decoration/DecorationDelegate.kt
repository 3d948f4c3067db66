/*
 * Lets a grid decoration hand chosen adapter positions to other code that decides which are
 * excluded and sets their offsets.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface DecorationDelegate {
    fun isExcluded(position: Int): Boolean
    fun applyOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    )
}
