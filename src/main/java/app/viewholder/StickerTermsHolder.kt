/*
 * Wraps a PhotoAlbumItemBinding as a RecyclerView row, keeping the binding public for callers.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PhotoAlbumItemBinding

class StickerTermsHolder(val binding: PhotoAlbumItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): StickerTermsHolder {
            // False leaves attaching to RecyclerView; the parent only supplies the layout params.
            val binding = PhotoAlbumItemBinding.inflate(LayoutInflater.from(parent.context), parent,
                false)
            return StickerTermsHolder(binding)
        }
    }
}
