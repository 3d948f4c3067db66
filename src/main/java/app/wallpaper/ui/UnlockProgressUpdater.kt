/*
 * Handles each ad result for the watch-ad dialog. It restores the count text and, on success,
 * advances the watched counter, shown as watched/unlockCount. When the counter reaches
 * unlockCount, the finish preference is saved, the event is logged and every adapter item is
 * unlocked. Then the dialog, the limit banner and the coin button are hidden before the success
 * screen shows.
 */
package app.wallpaper.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.halokeyboard.led.theme.rgb.R
import config.store.PrefUtils
import event.EventParams
import kotlinx.coroutines.flow.FlowCollector
import app.manager.Analytics

class UnlockProgressUpdater(private val fragment: ThemeIconFragment) : FlowCollector<Boolean> {
    override suspend fun emit(isUnlock: Boolean) {
        // Results that arrive while no dialog is open are ignored, including successes, so the
        // counter does not advance.
        val dialog = fragment.watchDialog ?: return

        dialog.findViewById<ProgressBar>(R.id.lvLoading).visibility = View.GONE
        val getNow = dialog.findViewById<TextView>(R.id.tv_count)
        getNow.visibility = View.VISIBLE

        if (isUnlock) {
            fragment.watchedCount++
            getNow.text = fragment.getString(R.string.get_now) + "(" + fragment.watchedCount + "/" + fragment.unlockCount + ")"
            if (fragment.limitViewBinding != null && fragment.limitViewBinding!!.tvLimitCount != null) {
                fragment.limitViewBinding!!.tvLimitCount.text = fragment.watchedCount.toString() + "/" + fragment.unlockCount
            }

            // Completion runs only on the success that makes the counts equal; a counter already
            // past unlockCount never triggers it.
            if (fragment.watchedCount == fragment.unlockCount) {
                PrefUtils.putBoolean("pref_theme_icon_finish", true)
                val builder = EventParams.newBuilder()
                builder.put("type", fragment.unlockCount.toString())
                Analytics.instance.logEventFiltered(
                    "wallpaper_theme_icon_activity_get",
                    builder.build(),
                    2
                )

                val adapter = fragment.iconAdapter
                if (adapter != null) {
                    val dataList = adapter.dataList
                    if (dataList != null) {
                        for (item in dataList) {
                            fragment.iconAdapter?.unlockAllByCoins(item)
                            // Each item is passed to unlockAllByCoins and also marked unlocked,
                            // before selectNotVipIcons and a full refresh.
                            item.unlock = true
                        }
                    }
                }
                fragment.iconAdapter?.selectNotVipIcons()
                fragment.iconAdapter?.notifyDataSetChanged()
                dialog.dismiss()
                if (fragment.limitViewBinding != null && fragment.limitViewBinding!!.shadowLayout != null) {
                    fragment.limitViewBinding!!.shadowLayout.visibility = View.GONE
                }
                fragment.binding.unlockByCoin.visibility = View.GONE
                fragment.allUnlocked = true
                fragment.showSuccess()
            }
        }
    }
}
