/*
 * Collects the loaded icon list. It stops and hides the loading animation, hands the list to the
 * adapter, then recomputes the fragment's all-unlocked flag and the batch button state.
 */
package app.wallpaper.ui

import android.view.View
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class IconListCollector(private val fragment: ThemeIconFragment) : FlowCollector<List<IconData>> {
    override suspend fun emit(data: List<IconData>) {
        fragment.binding.loadingLayout.progressAnimation.cancelAnimation()
        fragment.binding.loadingLayout.progressAnimation.setVisibility(View.GONE)
        fragment.iconAdapter!!.setList(data)
        if (!Subscribes.subscribed) {
            fragment.binding.tvSelect.setText(fragment.getString(R.string.install_in_batches))
        }
        // Stays true outside coin mode, so such a list never counts as locked. In coin mode one
        // locked item, for example one of three, makes it false and passes true as the second
        // batch argument.
        var allUnlocked = true
        if (fragment.isCoinMode) {
            for (item in data) {
                if (!item.unlock) {
                    allUnlocked = false
                }
            }
        }
        fragment.allUnlocked = allUnlocked
        val showCount = fragment.isCoinMode && !Subscribes.subscribed
        fragment.setBatchButtons(showCount, !allUnlocked)
    }
}
