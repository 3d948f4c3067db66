/*
 * Holds an ItemPhotoCameraBinding as a RecyclerView row, created through the companion's create.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPhotoCameraBinding

class TermsItemHolder(val binding: ItemPhotoCameraBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): TermsItemHolder {
            // attachToParent is false because RecyclerView attaches row views itself; the parent
            // gives the layout params.
            val binding = ItemPhotoCameraBinding.inflate(LayoutInflater.from(parent.context), parent,
                false)
            return TermsItemHolder(binding)
        }
    }
}
