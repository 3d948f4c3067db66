package viewholder

import android.view.View
import android.widget.ImageView
import com.bralerix.widget.LocalThemeView
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.halokeyboard.led.theme.rgb.R
import customtheme.CustomTheme
import keyboard.theme.BaseTheme

/** A saved theme's card: its preview, and the delete button while editing custom themes. */
class LocalThemeViewHolder(itemView: View) : AbstractExpandableItemViewHolder(itemView) {
    @JvmField
    val actionView: LocalThemeView = itemView as LocalThemeView
    private val preview: ImageView = itemView.findViewById(R.id.theme_preview)
    private val deleteButton: View = itemView.findViewById(R.id.delete_button_action)
    private var theme: BaseTheme? = null

    fun bind(theme: BaseTheme, editMode: Boolean, position: Int) {
        this.theme = theme
        // The header (type 6) has no preview; only custom themes (type 3) can be deleted.
        preview.setImageDrawable(if (theme.type != 6 && theme is CustomTheme) theme.previewDrawable() else null)
        deleteButton.visibility = if (editMode && theme.type == 3) View.VISIBLE else View.GONE
    }

    fun setOnThemeClickListener(listener: ThemeClickListener) {
        itemView.setOnClickListener { listener.onThemeClicked(actionView, theme) }
    }

    fun interface ThemeClickListener {
        fun onThemeClicked(v: LocalThemeView, backendTheme: BaseTheme?)
    }
}
