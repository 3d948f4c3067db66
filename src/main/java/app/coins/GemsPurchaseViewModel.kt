/*
 * Binds the gem purchase rows and holds the gem balance used to credit them. convert fills a row
 * from its skuIndex with an icon and a fixed price label, then replaces the label with the price
 * fetched from billing. It also wires a throttled click to purchase, which logs the chosen coin
 * product id and posts it to price. Index 0 is the smaller pack and any other index the larger.
 */
package app.coins

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.billing.Billing
import com.bralerix.coins.model.GemsCenterItem
import app.manager.Analytics
import uikit.onThrottleClick
import gems.GemBalance
import gems.GemBalanceImpl
import gems.center.adapter.GemsCenterAdapter
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import store.products.ProductIds
import event.EventParams
import android.view.View

class GemsPurchaseViewModel : ViewModel() {

    private var repository: GemBalance = GemBalanceImpl.instance

    private val mutablePrice = MutableLiveData<String>()
    val price: LiveData<String> = mutablePrice

    fun convert(holder: BaseViewHolder, data: GemsCenterItem.PurchaseGems, adapter: GemsCenterAdapter) {
        holder.setText(R.id.tv_purchase_gems_content, data.gems.toString())
        val sale: String
        // Index 0 gets the small coin icon and the lower fixed label; every other index, for
        // example 1, gets the larger icon and the higher label.
        if (data.skuIndex == 0) {
            holder.setImageResource(R.id.iv_purchase_gems_icon, R.drawable.little_coin)
            sale = "$ 1.99"
        } else {
            holder.setImageResource(R.id.iv_purchase_gems_icon, R.drawable.more_coin)
            sale = "$ 3.99"
        }
        // Only index 1 shows the sale badge.
        if (data.skuIndex == 1) {
            holder.getView<ImageView>(R.id.sale_off).visibility = View.VISIBLE
        }
        holder.setText(R.id.tv_purchase_gems_price, sale)
        // The fixed label stays visible until the billing query yields a price, which then
        // overwrites it on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            val price = fetchPrice(data.skuIndex)
            holder.setText(R.id.tv_purchase_gems_price, price)
        }
        holder.itemView.onThrottleClick(action = {
            purchase(data.skuIndex)
        })
    }

    private fun purchase(skuIndex: Int) {
        val eventParams = EventParams.builder()
        eventParams.put(
            "type",
            ProductIds.getCoinProductIds()[skuIndex]
        )
        Analytics.getInstance().logEvent("coins_buy_click", eventParams.build(), 2)
        // price receives the product id of the clicked pack rather than a price string, so
        // observers of price get that id.
        mutablePrice.value = ProductIds.getCoinProductIds()[skuIndex]
    }

    // Resumes with the first price emitted; the fixed price stands in when the query fails.
    private suspend fun fetchPrice(index: Int): String = suspendCancellableCoroutine { continuation ->
        val err =
            if (index == 0) {
                "$1.99"
            } else {
                "$3.99"
            }
        // Lets only the first emission from the price flow resume the continuation; resuming it a
        // second time would throw.
        var resumed = false
        viewModelScope.launch {
            Billing.billingRepository.getSkuPrice(
                ProductIds.getCoinProductIds()[index],
                "inapp"
            ).catch { exception -> emit(err) }.collect { price ->
                if (continuation.isActive && !resumed) {
                    continuation.resume(price)
                    resumed = true
                }
            }
        }
    }

    fun createPurchaseGems(index: Int): GemsCenterItem.PurchaseGems {
        val purchaseGems = GemsCenterItem.PurchaseGems()
        purchaseGems.skuIndex = index
        // Pairs with convert: index 0 is the 500-gem pack with the small icon, any other index the
        // 1200-gem pack.
        purchaseGems.gems = if (index == 0) 500 else 1200
        return purchaseGems
    }

    fun setSku(index: Int) {
        // The index is passed straight to addGems as the amount to add.
        repository.addGems(index)
    }
}
