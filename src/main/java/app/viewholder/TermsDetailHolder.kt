/*
 * RecyclerView row holder around a WallpaperNoNetworkBinding; create inflates a fresh binding for
 * the given parent.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperNoNetworkBinding

class TermsDetailHolder(val binding: WallpaperNoNetworkBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): TermsDetailHolder {
            // Inflated with the parent's layout params but not attached, as RecyclerView adds the
            // view itself.
            val binding = WallpaperNoNetworkBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
            return TermsDetailHolder(binding)
        }
    }
}
