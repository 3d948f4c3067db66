package viewholder

import android.view.View
import android.widget.TextView
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.halokeyboard.led.theme.rgb.R

/** A theme group's header: its title and the open/closed arrow. */
class GroupHeaderViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
    @JvmField
    val titleView: TextView = itemView.findViewById(R.id.group_title)

    @JvmField
    val indicator: GroupIndicatorView = itemView.findViewById(R.id.group_indicator)
}
