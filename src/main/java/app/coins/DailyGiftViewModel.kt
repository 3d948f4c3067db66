/*
 * Handles the daily gift row: binding attaches a throttled click that logs an analytics event,
 * swaps the reward text for a progress view and sets claimed to true, and showReward later swaps
 * them back on the held row. bindDailyGift must run before showReward; until then holder is null
 * and showReward changes nothing.
 */
package app.coins

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.model.GemsCenterItem
import app.manager.Analytics
import uikit.onThrottleClick
import gems.center.adapter.GemsCenterAdapter

class DailyGiftViewModel : ViewModel() {

    private var holder: BaseViewHolder? = null

    private val claimedMutable = MutableLiveData<Boolean>()
    val claimed: LiveData<Boolean> = claimedMutable

    fun bindDailyGift(
        holder: BaseViewHolder,
        data: GemsCenterItem.DailyGift,
        adapter: GemsCenterAdapter
    ) {
        this.holder = holder
        holder.itemView.onThrottleClick(action = {
            Analytics.getInstance().logEvent("coins_daily_click", 2)
            holder.getView<View>(R.id.progress).visibility = View.VISIBLE
            holder.getView<View>(R.id.tv_reward)?.visibility = View.GONE
            claimedMutable.value = true
        })
    }

    fun showReward() {
        holder?.getView<View>(R.id.progress)?.visibility = View.GONE
        holder?.getView<View>(R.id.tv_reward)?.visibility = View.VISIBLE
    }

}
