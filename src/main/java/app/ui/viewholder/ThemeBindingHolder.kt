/*
 * Wraps the non-VIP change-icon layout as a RecyclerView holder with a public binding, leaving the
 * adapter to fill its views; the factory inflates it without attaching to the parent.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChangeIconNotVipBinding

class ThemeBindingHolder(val binding: ChangeIconNotVipBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object ThemeBindingHolderFactory {
        fun create(parent: ViewGroup): ThemeBindingHolder {
            val binding =
                ChangeIconNotVipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ThemeBindingHolder(binding)
        }
    }
}
