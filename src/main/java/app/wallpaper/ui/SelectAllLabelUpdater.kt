/*
 * For subscribers only, mirrors the current selection into the select-all toggle and the install
 * count. A non-empty selection offers unselect all with its size, for example 4 for four icons,
 * while a null or empty one offers select all with 0.
 */
package app.wallpaper.ui

import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class SelectAllLabelUpdater(private val fragment: ThemeIconFragment) : FlowCollector<List<IconData>?> {
    override suspend fun emit(selected: List<IconData>?) {
        if (!Subscribes.subscribed) return

        val count: String
        if (selected != null && !selected.isEmpty()) {
            fragment.binding.tvSelect.setText(fragment.getString(R.string.unselect_all))
            count = selected.size.toString()
        } else {
            fragment.binding.tvSelect.setText(fragment.getString(R.string.select_all))
            count = "0"
        }
        fragment.binding.tvInstallAll.text = fragment.getInstallCountText(count)
    }
}
