package app.wallpaper.ui

import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Records each installed icon, so it is not selected or installed again until SelectionToggler binds
 * it to another app.
 */
class IconAdder(private val fragment: ThemeIconFragment) : FlowCollector<IconData> {
    override suspend fun emit(data: IconData) {
        fragment.iconAdapter!!.installedIcons.add(data)
    }
}
