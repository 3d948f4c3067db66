/*
 * Loads, caches and shows AppLovin MAX rewarded ads keyed by slot unit id. loadRewardedAd creates
 * an ad whose RewardAdListener calls cacheAd once it loads, and showRewardedAd then takes the
 * oldest cached ad for the slot and drops it from the cache. Each load wraps the caller's listener
 * in a RewardAdCallback carrying the current reporter. Only the latest such callback is kept,
 * weakly, so a later load for an already cached slot can redirect its events to the new listener.
 */
package ads.reward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.ads.MaxRewardedAd
import ads.error.AdErrorListener
import ads.AdLoadListener
import adreward.RewardAdCallback
import app.manager.Analytics
import config.store.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class RewardAdManager : AdErrorListener {

    /**
     * Maps a slot unit id to its loaded ads in load order; a present but empty list means nothing
     * is ready.
     */
    private val cache: MutableMap<String, MutableList<MaxRewardedAd>> = ConcurrentHashMap(4)

    private var reporter: Analytics? = null

    private var listenerRef: WeakReference<RewardAdCallback>? = null

    fun setReporter(reporter: Analytics?) {
        this.reporter = reporter
    }

    override fun loadRewardedAd(context: Context, slotUnitId: String, admAdListener: AdLoadListener) {
        // A cached ad short-circuits the load: the new listener is swapped into the last callback
        // and hears onAdLoaded at once.
        if (isRewardedLoaded(slotUnitId)) {
            updateReportListener(admAdListener)
            admAdListener.onAdLoaded(slotUnitId)
            return
        }
        // A non-Activity context ends the call without notifying the listener.
        if (context !is Activity) {
            return
        }
        val ad = MaxRewardedAd.getInstance(slotUnitId, context)
        val listener = RewardAdCallback(admAdListener, reporter)
        listener.setUnitId(slotUnitId)
        ad.setListener(RewardAdListener(slotUnitId, listener) { cacheAd(slotUnitId, ad) })
        ad.loadAd()
        listenerRef = WeakReference(listener)
    }

    override fun isRewardedLoaded(slotUnitId: String): Boolean {
        val adList = cache[slotUnitId]
        val result = adList != null && adList.isNotEmpty()
        Logger.log("applovin contains $slotUnitId ? $result")
        return result
    }

    override fun showRewardedAd(context: Context, slotUnitId: String) {
        val adList = cache[slotUnitId]
        if (adList != null) {
            val mad = adList.firstOrNull()
            if (mad != null) {
                Logger.log("applovin show $slotUnitId ${mad.isReady}")
                // showAd is called whatever isReady reports, and the ad is removed afterwards, so
                // the next call shows the following ad; a slot with no ads does nothing.
                mad.showAd()
                adList.remove(mad)
            }
        }
    }

    fun clearCache() {
        cache.clear()
    }

    private fun cacheAd(slotUnitId: String, ad: MaxRewardedAd) {
        if (cache[slotUnitId] == null) {
            cache[slotUnitId] = ArrayList()
        }
        // The lambda reads the reporter field when revenue arrives, so it uses whichever reporter
        // is set at that moment; the currency is always sent as USD.
        ad.setRevenueListener { adValue ->
            reporter?.logEvent(
                slotUnitId,
                "ad_revenue",
                Bundle().apply {
                    putString("AD_PLATFORM", "AppLovin")
                    putString("CURRENCY_CODE", "USD")
                    putDouble("REVENUE", adValue.revenue)
                    putString("UNIT_ID", slotUnitId)
                    putString("NETWORK_NAME", adValue.networkName)
                    putString("AD_TYPE", adValue.format.label)
                })
        }
        cache[slotUnitId]?.add(ad)
        Logger.log("applovin put $slotUnitId into cache ")
    }

    private fun updateReportListener(newListener: AdLoadListener) {
        Logger.log("applovin updateReportListener mAdRewardReporterListener : ${listenerRef == null}")
        Logger.log("applovin updateReportListener mAdRewardReporterListener?.get() : ${listenerRef?.get() == null}")
        Logger.log("applovin updateReportListener mAdRewardReporterListener?.get()?.mAdListener : ${listenerRef?.get()?.getAdListener() == null}")
        // If the weak reference has been cleared, the new listener is attached nowhere, though the
        // caller still reports onAdLoaded to it.
        listenerRef?.get()?.setAdListener(newListener)
    }
}
