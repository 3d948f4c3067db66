/*
 * Holds the fixed add-theme tile in a RecyclerView list; it carries no data and has no bind step,
 * so callers only build it through the companion factory.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R

class AddThemeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object AddThemeHolderFactory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): AddThemeHolder {
            val view = inflater.inflate(R.layout.item_customize_management_add, parent, false)
            return AddThemeHolder(view)
        }
    }
}
