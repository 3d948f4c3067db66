/*
 * Collects icon lists and, for non-subscribers only, writes the list size into the install-all
 * label through the fragment's count formatter.
 */
package app.wallpaper.ui

import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class CountLabelUpdater(private val fragment: ThemeIconFragment) : FlowCollector<List<IconData>> {
    override suspend fun emit(icons: List<IconData>) {
        if (Subscribes.subscribed) return
        val size = icons.size.toString()
        fragment.binding.tvInstallAll.text = fragment.getInstallCountText(size)
    }
}
