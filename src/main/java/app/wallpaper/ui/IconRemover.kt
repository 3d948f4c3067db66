/*
 * Handles the end of an install. It clears or prunes the pending selection, refreshes the
 * install-all count and list, then opens the success screen when an icon was emitted. A non-empty
 * selectedIcons marks a batch, so the whole selection is cleared at once; otherwise only the
 * emitted icon is removed.
 */
package app.wallpaper.ui

import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconData
import com.bralerix.ui.IconSuccessActivity
import config.store.PrefUtils
import kotlinx.coroutines.flow.FlowCollector
import store.products.Subscribes

class IconRemover(private val fragment: ThemeIconFragment) : FlowCollector<IconData?> {
    override suspend fun emit(data: IconData?) {
        if (fragment.selectedIcons != null && !fragment.selectedIcons!!.isEmpty()) {
            if (Subscribes.subscribed) {
                fragment.binding.tvSelect.setText(fragment.getString(R.string.select_all))
            }
            fragment.iconAdapter!!.iconList.clear()
            fragment.iconAdapter!!.selectedUnlockedList.clear()
            fragment.binding.tvInstallAll.text = fragment.getInstallCountText("0")
            fragment.iconAdapter!!.notifyDataSetChanged()
            fragment.selectedIcons = null
        } else {
            fragment.iconAdapter!!.iconList.remove(data)
            fragment.iconAdapter!!.selectedUnlockedList.remove(data)
            // Subscribers count every remaining selected icon, others only the unlocked selection.
            // For example, removing one of three unlocked picks shows 2.
            val count = if (Subscribes.subscribed) {
                fragment.iconAdapter!!.iconList.size.toString()
            } else {
                fragment.iconAdapter!!.selectedUnlockedList.size.toString()
            }
            fragment.binding.tvInstallAll.text = fragment.getInstallCountText(count)
            fragment.iconAdapter!!.notifyDataSetChanged()
        }

        fragment.selectedPair = null

        if (data != null) {
            // The phone guide flag is set once, and only when the fragment's source is home.
            if (!PrefUtils.getBoolean("pref_phone_guide", false) && fragment.source != null && fragment.source == "home") {
                PrefUtils.putBoolean("pref_phone_guide", true)
            }
            val activity = fragment.activity
            if (activity != null) {
                val intent = IconSuccessActivity.createIntent(activity, "theme")
                fragment.startActivity(intent)
                // Cleared only after the success screen starts; with no activity attached,
                // pendingKey stays set.
                fragment.pendingKey = null
            }
        }
    }
}
