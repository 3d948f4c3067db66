/*
 * Keeps at most one loaded AppLovin interstitial per unit id, together with the AdEventBridge that
 * forwards its events. loadAd creates a MaxInterstitialAd and marks its id in loadingIds while the
 * request runs. The AppLovinAdListener callbacks then either move the ad into adCache or clear the
 * mark on failure. showAd shows a cached ad and removes it, so each load serves one show; the ad
 * is destroyed once hidden. The bridge captures the analytics reference at load time, so
 * setAnalytics should come first.
 */
package app.ads.applovin

import listener.AdListener2
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import adevents.AdEventBridge
import app.manager.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import ads.fill.AdFillListener
import config.store.Logger
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

class InterstitialCache: AdFillListener {

    /**
     * A key exists only from a successful load until showAd or destroyAll removes it.
     */
    private val adCache = ConcurrentHashMap<String, Pair<MaxInterstitialAd?, AdEventBridge?>>(4)
    private val loadingIds = HashSet<String>(4)
    private var listener: Analytics? = null

    fun destroyAll() {
        for (pair in adCache.values) {
            pair.first?.destroy()
        }
        adCache.clear()
        loadingIds.clear()
    }

    fun loadAd(context: Context, unitId: String, lis: AdListener2) {
        Logger.log("start load applovin $unitId")
        // A second request for an id still in flight fails at once rather than starting a parallel
        // load.
        if (unitId in loadingIds) {
            lis.onAdFailedToLoad(unitId)
            return
        }
        if (isInterstitialLoaded(unitId)) {
            // already cached: hand the new listener to the cached ad and report it as loaded
            adCache[unitId]?.second?.updateListener(lis)
            lis.onAdLoaded(unitId)
            return
        }
        Logger.log(context.toString())
        // A context that is not an Activity returns without calling lis, so the caller gets
        // neither a load nor a failure callback.
        if (context !is Activity) {
            return
        }
        val ad = MaxInterstitialAd(unitId, context)
        loadingIds.add(unitId)
        val bridge = AdEventBridge(unitId, lis, listener)
        // onClosed destroys the ad after it is hidden; showAd has already taken it out of the
        // cache.
        ad.setListener(object : AppLovinAdListener(
            unitId,
            bridge,
            onLoaded = {
                storeAd(unitId, ad, bridge)
                loadingIds.remove(unitId)
            }, onFailedToLoad = {
                loadingIds.remove(unitId)
            }, onClosed = {
                ad.destroy()
            }) {})

        ad.loadAd()
    }

    private fun storeAd(unitId: String, ad: MaxInterstitialAd, bridge: AdEventBridge) {
        // The revenue listener is attached only once the ad is cached, so each paid impression is
        // logged under its unit id.
        ad.setRevenueListener { revenue ->
            reportRevenue(unitId, revenue)
        }
        adCache[unitId] = Pair(ad, bridge)
        Logger.log("applovin put $unitId into cache ")
    }

    private fun reportRevenue(unitId: String, ad: MaxAd) {
        // Nothing is logged while no Analytics instance has been set.
        this.listener?.logEvent(unitId, "ad_revenue", Bundle().apply {
            putString("AD_PLATFORM", "AppLovin")
            putString("CURRENCY_CODE", "USD")
            putDouble("REVENUE", ad.revenue)
            putString("UNIT_ID", unitId)
            putString("NETWORK_NAME", ad.networkName)
            putString("AD_TYPE", ad.format.label)
        })
    }

    override fun isInterstitialLoaded(unitId: String): Boolean {
        return (adCache[unitId]?.first != null).also {
            Logger.log("applovin contains $unitId ? $it")
        }
    }

    fun showAd(activity: Activity, unitId: String) {
        adCache[unitId]?.first?.let {
            it.showAd()
            // After removal, isInterstitialLoaded returns false, so the next loadAd builds a fresh
            // ad.
            adCache.remove(unitId)
        }
    }

    override fun setAnalytics(analytics: Analytics?) {
        this.listener = analytics
    }
}
