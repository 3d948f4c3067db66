package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import binder.adapter.BinderAdapter
import com.icon.model.model.IconsTip
import app.binding.IconsTipBinding
import holder.BindingHolder

class IconsTipAdapter : BinderAdapter<IconsTip, BindingHolder<IconsTipBinding>>() {
    override fun onCreateItemHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BindingHolder<IconsTipBinding> {
        val context = parent.context
        val binding = IconsTipBinding.inflate(LayoutInflater.from(context), parent, false)
        // The holder wraps only the root view. attachToRoot is false because RecyclerView adds the
        // view.
        return BindingHolder(binding.root)
    }

    /**
     * Rows show only what the inflated layout already contains.
     */
    override fun bindViewHolder(holder: BindingHolder<IconsTipBinding>, data: IconsTip) {
    }

}
