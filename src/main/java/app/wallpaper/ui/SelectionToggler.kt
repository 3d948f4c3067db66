/*
 * Binds an app chosen from the app list to the icon at the emitted adapter position. The icon is
 * taken out of iconList and selectedUnlockedList, then re-added with its new appInfo and dropped
 * from installedIcons. Subscribers track only iconList; other users also add the icon to
 * selectedUnlockedList, whose size drives their install count.
 */
package app.wallpaper.ui

import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.AppInfo
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class SelectionToggler(private val fragment: ThemeIconFragment) : FlowCollector<Pair<AppInfo?, Int>> {
    override suspend fun emit(pair: Pair<AppInfo?, Int>) {
        // A null app leaves all selections and bindings untouched.
        if (pair.first == null) return
        try {
            val adapter = fragment.iconAdapter!!
            val iconData = adapter.dataList[pair.second]

            // Nothing to do when the icon is already bound to the same app
            var skip = false
            val currentAppInfo = iconData.appInfo
            if (currentAppInfo != null) {
                val appName = currentAppInfo.appName
                if (appName != null) {
                    // Matching is by appName alone, so two apps with equal names count as the same
                    // binding.
                    if (appName == pair.first!!.appName) {
                        skip = true
                    }
                }
            }
            if (skip) return

            // Removing the icon before re-adding it keeps a rebinding from listing the icon twice;
            // an icon already in iconList stays at one entry.
            if (fragment.iconAdapter!!.iconList.contains(iconData)) {
                for (i in fragment.iconAdapter!!.iconList.indices) {
                    if (fragment.iconAdapter!!.iconList[i] == iconData) {
                        fragment.iconAdapter!!.iconList.removeAt(i)
                        break
                    }
                }
            }

            if (fragment.iconAdapter!!.selectedUnlockedList.contains(iconData)) {
                for (i in fragment.iconAdapter!!.selectedUnlockedList.indices) {
                    if (fragment.iconAdapter!!.selectedUnlockedList[i] == iconData) {
                        fragment.iconAdapter!!.selectedUnlockedList.removeAt(i)
                        break
                    }
                }
            }

            // Subscribers count every bound icon; for example, binding a third icon shows 3 and
            // offers unselect all.
            if (Subscribes.subscribed) {
                iconData.appInfo = pair.first
                fragment.iconAdapter!!.iconList.add(iconData)
                // A rebound icon no longer counts as installed.
                fragment.iconAdapter!!.installedIcons.remove(iconData)
                fragment.binding.tvInstallAll.text = fragment.getInstallCountText(fragment.iconAdapter!!.iconList.size.toString())
                fragment.binding.tvSelect.setText(fragment.getString(R.string.unselect_all))
                adapter.notifyItemChanged(pair.second)
            } else {
                // For other users the count comes from selectedUnlockedList, not iconList.
                iconData.appInfo = pair.first
                fragment.iconAdapter!!.selectedUnlockedList.add(iconData)
                fragment.iconAdapter!!.iconList.add(iconData)
                fragment.iconAdapter!!.installedIcons.remove(iconData)
                fragment.binding.tvInstallAll.text = fragment.getInstallCountText(
                    fragment.iconAdapter!!.selectedUnlockedList.size.toString()
                )
                adapter.notifyItemChanged(pair.second)
            }
        } catch (e: Exception) {
        }
    }
}
