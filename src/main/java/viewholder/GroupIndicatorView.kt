package viewholder

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The arrow of a group header: turned over while the group is open. */
class GroupIndicatorView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setState(dragging: Boolean, expanded: Boolean) {
        rotation = if (expanded) 180f else 0f
    }
}
