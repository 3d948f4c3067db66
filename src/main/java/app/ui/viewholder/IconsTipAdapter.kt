/*
 * Item binder that gives IconsTip entries their own row type in a list built on BaseItemBinder;
 * each new holder gets a fresh inflation of the tip layout.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.icon.model.model.IconsTip
import app.binding.IconsTipBinding
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

class IconsTipAdapter : BaseItemBinder<IconsTip, BaseDataBindingHolder<IconsTipBinding>>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseDataBindingHolder<IconsTipBinding> {
        val context = parent.context
        // Inflated without attaching, then only the root view is handed to BaseDataBindingHolder
        // for this row.
        val binding = IconsTipBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseDataBindingHolder(binding.root)
    }

    override fun convert(holder: BaseDataBindingHolder<IconsTipBinding>, data: IconsTip) {
    }

}
