/*
 * Binds a button-style row: the IntWrapper value is used as a drawable resource for the image
 * background. A choose overlay is shown only for the selected row and is removed from layout
 * otherwise.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.home.IntWrapper
import com.halokeyboard.led.theme.rgb.R

class ButtonStyleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var chooseLayout: View = view.findViewById<View>(R.id.choose_layout)
    private var buttonStyleImage: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.button_style_img)
    /**
     * Read-only view of the style image, so callers cannot replace the field.
     */
    val buttonImage: AppCompatImageView
        get() = buttonStyleImage

    fun bind(item: IntWrapper, isSelect: Boolean) {
        // item.value must be a valid drawable resource id, or getDrawable throws.
        buttonStyleImage.background =
            buttonStyleImage.context.getDrawable(item.value)
        val chooseLayoutVisibility = if (isSelect) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Visibility is only written when it differs, so rebinding with the same state sets
        // nothing.
        if (chooseLayout.visibility != chooseLayoutVisibility) {
            chooseLayout.visibility = chooseLayoutVisibility
        }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): ButtonStyleViewHolder {
            return ButtonStyleViewHolder(
                inflater.inflate(
                    R.layout.button_style_item,
                    parent,
                    false
                )
            )
        }
    }
}
