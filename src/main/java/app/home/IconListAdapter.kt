/*
 * Shows icon entries and tip rows in one list that can load more, choosing each row's binder by
 * its class, either IconBean or IconsTip.
 */
package app.home

import com.icon.model.model.IconBean
import com.icon.model.model.IconsTip
import app.ui.viewholder.IconItemProvider
import app.ui.viewholder.IconsTipAdapter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class IconListAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        addItemBinder(IconBean::class.java, IconItemProvider())
        addItemBinder(IconsTip::class.java, IconsTipAdapter())
    }
}
