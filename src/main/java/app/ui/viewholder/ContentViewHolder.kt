package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ContentBinding

/**
 * Holder without its own bind logic; callers reach the views through getBinding() and fill them
 * themselves.
 */
class ContentViewHolder(private val binding: ContentBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): ContentViewHolder {
            val binding = ContentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ContentViewHolder(binding)
        }
    }

    fun getBinding(): ContentBinding {
        return binding
    }
}
