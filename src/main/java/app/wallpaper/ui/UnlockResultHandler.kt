/*
 * Reacts to an unlock result. A success while pref_theme_icon_limited_unlock is absent stores the
 * app-create count under the wallpaper key and triggers the limit check. For a non-subscriber in
 * coin mode, a success also recomputes allUnlocked and refreshes the batch buttons.
 */
package app.wallpaper.ui

import com.icon.model.model.IconData
import config.store.KeyValueStore
import config.store.PrefUtils
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class UnlockResultHandler(private val fragment: ThemeIconFragment) : FlowCollector<Pair<Boolean, IconData>> {
    override suspend fun emit(pair: Pair<Boolean, IconData>) {
        val isUnlocked = pair.first
        if (isUnlocked && !PrefUtils.contains("pref_theme_icon_limited_unlock")) {
            val wallpaper = fragment.wallpaper
            val countKey = wallpaper?.key
            KeyValueStore.putInt(countKey, PrefUtils.getInt("application_create_count"))
            fragment.triggerLimitCheck()
        }

        if (isUnlocked && fragment.isCoinMode && !Subscribes.subscribed) {
            val icons = fragment.iconAdapter!!.dataList
            // An empty list counts as not unlocked
            var allUnlocked = false
            // For example, five icons with one still locked leave allUnlocked false, so true is
            // passed as the second batch argument.
            if (!icons.isEmpty()) {
                allUnlocked = true
                for (icon in icons) {
                    if (!icon.unlock) {
                        allUnlocked = false
                    }
                }
            }
            fragment.allUnlocked = allUnlocked
            fragment.setBatchButtons(true, !allUnlocked)
        }
    }
}
