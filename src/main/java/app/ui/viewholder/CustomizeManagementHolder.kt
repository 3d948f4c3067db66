/*
 * Shows one custom theme as a preview tile whose delete button and selected badge depend on flags
 * passed in at bind time. The three child views are looked up once when the holder is built and
 * reused on every rebind. bind sets the preview and the visibility of both overlays on every call,
 * so a recycled tile does not keep an earlier state.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import customtheme.CustomTheme

class CustomizeManagementHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val preview = itemView.findViewById<ImageView>(R.id.iv_customize_management_preview)
    private val deleteButton = itemView.findViewById<View>(R.id.iv_customize_management_delete)
    private val selectedBadge = itemView.findViewById<View>(R.id.view_customize_management_selected)

    fun bind(
        theme: CustomTheme,
        isEditing: Boolean,
        isLocked: Boolean,
        isActivated: Boolean,
    ) {
        val drawable = theme.previewDrawable()
        // A theme without a preview drawable falls back to the launcher icon.
        if (drawable == null) {
            preview.setImageResource(R.mipmap.ic_launcher_keyboard)
        } else {
            preview.setImageDrawable(drawable)
        }
        // The delete button shows only while editing an unlocked theme, and its activated state is
        // updated only then. For example, editing=true with locked=true hides the button and shows
        // the badge.
        if (isEditing && !isLocked) {
            deleteButton.visibility = View.VISIBLE
            deleteButton.isActivated = isActivated
        } else {
            deleteButton.visibility = View.GONE
        }
        // The badge follows isLocked alone, whatever isEditing is.
        selectedBadge.visibility = if (isLocked) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object CustomizeManagementHolderFactory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): CustomizeManagementHolder {
            val view = inflater.inflate(R.layout.item_customize_management, parent, false)
            return CustomizeManagementHolder(view)
        }
    }
}
