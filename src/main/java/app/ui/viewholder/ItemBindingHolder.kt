/*
 * Wraps the change-icon item layout as a RecyclerView holder and exposes its binding publicly, so
 * the owning adapter fills the views itself; the factory inflates without attaching to the parent.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChangeIconItemBinding

class ItemBindingHolder(val binding: ChangeIconItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object ItemBindingHolderFactory {
        fun create(parent: ViewGroup): ItemBindingHolder {
            val binding =
                ChangeIconItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemBindingHolder(binding)
        }
    }
}
