package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThemeTitleBinding

/**
 * The binding is public so callers can fill the title views.
 */
class PreviewViewHolder(val binding: ThemeTitleBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        fun create(parent: ViewGroup): PreviewViewHolder {
            val binding = ThemeTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PreviewViewHolder(binding)
        }
    }
}
