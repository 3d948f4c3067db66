/*
 * Sets up a RecyclerView adapter for the gems center that shows several kinds of rows, each a
 * GemsCenterItem subtype with its own binder. The constructor registers one binder per item class,
 * and the library picks the binder for each list item by that item's class. Each binder inflates
 * its own layout and hands the holder and item to the matching view model, which does the actual
 * binding, so row content and behaviour live in those view models.
 */
package gems.center.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.coins.DailyGiftViewModel
import app.coins.GemsPurchaseViewModel
import app.coins.GetVipViewModel
import app.coins.WatchVideoViewModel
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.model.GemsCenterItem

class GemsCenterAdapter(
    watchVideoViewModel: WatchVideoViewModel,
    purchaseViewModel: GemsPurchaseViewModel,
    vipViewModel: GetVipViewModel,
    dailyGiftViewModel: DailyGiftViewModel?
) : BaseBinderAdapter() {

    init {
        addItemBinder(GemsCenterItem.PurchaseGems::class.java, PurchaseGemsDelegate(purchaseViewModel))
        addItemBinder(GemsCenterItem.GetVip::class.java, GetVipDelegate(vipViewModel))
        addItemBinder(GemsCenterItem.WatchVideo::class.java, WatchVideoDelegate(watchVideoViewModel))
        // With no daily gift view model there is no binder for DailyGift items, so a caller
        // passing null must leave those items out of the list.
        if (dailyGiftViewModel != null) {
            addItemBinder(GemsCenterItem.DailyGift::class.java, DailyGiftDelegate(dailyGiftViewModel))
        }
    }

    /**
     * Left empty so the base adapter attaches no child-view click listeners; any tap handling must
     * be set up by the view models while binding.
     */
    override fun bindChildClick(viewHolder: BaseViewHolder, viewType: Int) {
        // Child click listeners are not bound
    }

    /**
     * Empty for the same reason: whole-row clicks are not routed through the adapter's item click
     * callbacks.
     */
    override fun bindClick(viewHolder: BaseViewHolder) {
        // Item click listeners are not bound
    }

    inner class PurchaseGemsDelegate(private val viewModel: GemsPurchaseViewModel) : BaseItemBinder<GemsCenterItem.PurchaseGems, BaseViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
            // the parent is still passed so the XML layout params apply.
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gems_purchase, parent, false))
        }

        override fun convert(holder: BaseViewHolder, data: GemsCenterItem.PurchaseGems) {
            // This binder also passes the outer adapter to its view model, as the daily gift
            // binder does; the VIP and video binders do not.
            viewModel.convert(holder, data, this@GemsCenterAdapter)
        }
    }

    inner class GetVipDelegate(private val viewModel: GetVipViewModel) : BaseItemBinder<GemsCenterItem.GetVip, BaseViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            // The VIP row reuses the item_gems_task layout.
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gems_task, parent, false))
        }

        override fun convert(holder: BaseViewHolder, data: GemsCenterItem.GetVip) {
            viewModel.bindGetVip(holder, data)
        }
    }

    inner class WatchVideoDelegate(private val viewModel: WatchVideoViewModel) : BaseItemBinder<GemsCenterItem.WatchVideo, BaseViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gems, parent, false))
        }

        override fun convert(holder: BaseViewHolder, data: GemsCenterItem.WatchVideo) {
            viewModel.bindWatchVideo(holder, data)
        }
    }

    inner class DailyGiftDelegate(private val viewModel: DailyGiftViewModel) : BaseItemBinder<GemsCenterItem.DailyGift, BaseViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_daily_gift, parent, false))
        }

        override fun convert(holder: BaseViewHolder, data: GemsCenterItem.DailyGift) {
            viewModel.bindDailyGift(holder, data, this@GemsCenterAdapter)
        }
    }
}
