/*
 * Loads AppLovin MAX banner views and keeps the loaded ones in a per-unit-id queue until they are
 * taken. loadAd reports success at once if a view is already cached; otherwise it builds a view
 * sized for the requested BannerSize and stores it when its load callback fires. getAd removes the
 * first cached view and wraps it, and showAd moves that view into a parent. Revenue is logged to
 * the Analytics set through setRevenueCallback.
 */
package solvimex

import ads.banner.AdHolder
import ads.banner.BannerAdapter
import ads.banner.BannerSize
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import adevents.AdEventBridge
import listener.AdListener2
import app.manager.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import config.store.Logger
import java.util.concurrent.ConcurrentHashMap

class ApplovinBannerCache : BannerAdapter {

    class ApplovinBannerListener(unitId: String, listener: AdListener2?, onLoaded: (String) -> Unit) :
        ApplovinAdListener(unitId, listener, onLoaded)

    class ApplovinBannerAd(value: MaxAdView) : AdHolder<MaxAdView>(value)

    private var bannerSize: BannerSize? = null
    /**
     * Maps a unit id to its loaded views that have not been taken yet. getAd removes a view from
     * here, so clearCache destroys only views that no caller has taken.
     */
    private val cache: MutableMap<String, MutableList<MaxAdView>> = ConcurrentHashMap(4)
    private var analytics: Analytics? = null

    override fun loadAd(
        context: Context,
        slotUnitId: String,
        admBannerSize: BannerSize,
        admAdListener: AdListener2
    ) {
        bannerSize = admBannerSize
        if (isReady2(slotUnitId)) {
            admAdListener.onAdLoaded(slotUnitId)
            return
        }
        val adView: MaxAdView
        val adHeight: Int
        // Medium uses the constructor without an explicit format at 90 dp high, Large uses an MREC
        // at 250 dp, and any other size uses a standard banner at 50 dp.
        when (bannerSize) {
            BannerSize.Medium -> {
                adView = MaxAdView(slotUnitId, context)
                adHeight = context.dpToPx(90f)
            }
            BannerSize.Large -> {
                adView = MaxAdView(slotUnitId, MaxAdFormat.MREC, context)
                adHeight = context.dpToPx(250f)
            }
            else -> {
                adView = MaxAdView(slotUnitId, MaxAdFormat.BANNER, context)
                adHeight = context.dpToPx(50f)
            }
        }
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = adHeight
        adView.layoutParams = FrameLayout.LayoutParams(width, height)
        // The bridge receives analytics as it stands when loadAd runs, so a later
        // setRevenueCallback does not reach it. reportRevenue instead reads the field each time
        // revenue arrives.
        adView.setListener(
            ApplovinBannerListener(
                slotUnitId,
                AdEventBridge(slotUnitId, admAdListener, analytics)
            ) { unitId ->
                adView.stopAutoRefresh()
                this.storeAd(unitId, adView)
            }
        )
        adView.loadAd()
    }

    fun setRevenueCallback(analytics: Analytics?) {
        this.analytics = analytics
    }

    override fun getAd(slotUnitId: String): AdHolder<*>? {
        return if (isReady2(slotUnitId)) {
            val list = cache[slotUnitId]
            val find = list?.firstOrNull()
            if (find != null) {
                list.remove(find)
                ApplovinBannerAd(find)
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun showAd(context: Context, admBannerAD: AdHolder<*>, parent: ViewGroup) {
        if (admBannerAD.value !is MaxAdView) {
            return
        }
        val adView = admBannerAD.value as MaxAdView
        (adView.parent as? ViewGroup)?.removeView(adView)
        // Detaching first matters because an Android view that already has a parent cannot be
        // added to another one.
        parent.addView(adView)
    }

    override fun isReady2(slotUnitId: String): Boolean {
        val v = cache[slotUnitId]?.isNotEmpty() == true
        Logger.instance.log("applovin contains $slotUnitId ? $v")
        return v
    }

    override fun matches(admBannerAD: AdHolder<*>): Boolean {
        return admBannerAD.value is MaxAdView
    }

    private fun storeAd(slotUnitId: String, adView: MaxAdView) {
        if (cache[slotUnitId] == null) {
            cache[slotUnitId] = mutableListOf()
        }
        // The revenue listener is attached only when the view is cached, so revenue is reported
        // under the unit id the view was stored with.
        adView.setRevenueListener { ad -> reportRevenue(slotUnitId, ad) }
        cache[slotUnitId]?.add(adView)
        Logger.instance.log("applovin put $slotUnitId into cache ")
    }

    private fun Context.dpToPx(dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138
        // px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun clearCache() {
        cache.values.forEach { list -> list.forEach { it.destroy() } }
        cache.clear()
    }

    // 报告广告收入
    private fun reportRevenue(slotUnitId: String, adValue: MaxAd) {
        analytics?.logEvent(
            slotUnitId,
            "ad_revenue",
            Bundle().apply {
                putString("AD_PLATFORM", "AppLovin")
                putString("CURRENCY_CODE", "USD")
                putDouble("REVENUE", adValue.revenue)
                putString("UNIT_ID", slotUnitId)
                putString("NETWORK_NAME", adValue.networkName)
                putString("AD_TYPE", adValue.format.label)
            }
        )
    }

}
