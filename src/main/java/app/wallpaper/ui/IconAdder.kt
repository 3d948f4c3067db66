package app.wallpaper.ui

import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Queues icons in pendingIcons until SelectionToggler binds an app to them.
 */
class IconAdder(private val fragment: ThemeIconFragment) : FlowCollector<IconData> {
    override suspend fun emit(data: IconData) {
        fragment.iconAdapter!!.pendingIcons.add(data)
    }
}
