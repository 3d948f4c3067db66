/*
 * Holds an inflated BottomProgressBarBinding as a RecyclerView row. It has no bind step, so the
 * row always shows its layout as inflated, and instances come from Factory.create.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.BottomProgressBarBinding

class ItemViewHolder(private val binding: BottomProgressBarBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): ItemViewHolder {
            val binding = BottomProgressBarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ItemViewHolder(binding)
        }
    }

}
