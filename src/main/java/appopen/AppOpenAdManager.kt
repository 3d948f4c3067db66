/*
 * Loads AppLovin MAX app open ads per slot unit id, keeps each loaded ad in a cache with its event
 * bridge, and shows each cached ad only once. load() either reuses a cached ad, rebinding its
 * bridge to the new listener and reporting it loaded at once, or creates a new ad whose listener
 * caches it only when it finishes loading. show() attaches revenue reporting, shows the ad and
 * drops it from the cache, so the next show needs a new load. Bridges take the analytics reporter
 * when they are built, so setAnalytics has to run before load for them to get it.
 */
package appopen

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import app.ads.appopen.AppOpenAdProvider
import adevents.AdEventBridge
import listener.AdListener2
import app.manager.Analytics
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import config.store.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * AppLovin Max App Open ad implementation.
 * Cached ads are consumed once per show.
 */
class AppOpenAdManager : AppOpenAdProvider {

    /**
     * One entry per slot unit id; a later successful load for the same slot overwrites the earlier
     * pair.
     */
    private val cache: MutableMap<String, Pair<MaxAppOpenAd, AdEventBridge>> =
        ConcurrentHashMap(4)
    private var analytics: Analytics? = null

    fun setAnalytics(analytics: Analytics?) {
        this.analytics = analytics
    }

    fun clearCache() {
        cache.clear()
    }

    private fun putCache(slotUnitId: String, ad: MaxAppOpenAd, bridge: AdEventBridge) {
        Logger.log("applovin put $slotUnitId into cache ")
        cache[slotUnitId] = Pair(ad, bridge)
    }

    private class AppOpenAdListener(
        private val slotUnitId: String,
        private val manager: AppOpenAdManager,
        private val appOpenAd: MaxAppOpenAd,
        private val bridge: AdEventBridge,
    ) : MaxAdListener {

        override fun onAdDisplayed(ad: MaxAd?) {
            Logger.log("applovin shown $slotUnitId")
            bridge.onAdShown(slotUnitId)
        }

        override fun onAdHidden(ad: MaxAd?) {
            Logger.log("applovin closed $slotUnitId")
            bridge.onAdClosed(slotUnitId)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            Logger.log("applovin failed $slotUnitId , error : ${error?.message}")
            bridge.onAdFailedToLoad(slotUnitId)
        }

        override fun onAdLoaded(ad: MaxAd?) {
            Logger.log("applovin loaded $slotUnitId")
            // The ad is cached before the bridge reports it loaded, so a caller that reacts by
            // calling isReady or show finds it.
            manager.putCache(slotUnitId, appOpenAd, bridge)
            bridge.onAdLoaded(slotUnitId)
        }

        override fun onAdClicked(ad: MaxAd?) {
            bridge.onAdClicked(slotUnitId)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = Unit
    }

    override fun load(context: Context, slotUnitId: String, adListener: AdListener2) {
        Logger.log("start load applovin $slotUnitId")
        // An empty slot id skips the cache check and always starts a fresh load.
        if (slotUnitId.isNotEmpty() && isReady(slotUnitId)) {
            // Rebinding makes later shown, closed and click events from the cached ad reach the
            // new caller instead of the one that first loaded it.
            cache[slotUnitId]?.second?.updateListener(adListener)
            adListener.onAdLoaded(slotUnitId)
            return
        }
        val bridge = AdEventBridge(slotUnitId, adListener, analytics)
        val ad = MaxAppOpenAd(slotUnitId, context).apply {
            // The listener holds this exact ad instance so onAdLoaded can put that instance into
            // the cache.
            setListener(AppOpenAdListener(slotUnitId, this@AppOpenAdManager, this, bridge))
        }
        ad.loadAd()
    }

    override fun show(activity: Activity, slotUnitId: String) {
        val ad = cache[slotUnitId]?.first ?: return
        // Revenue is tied to the show, not the load, and reads the analytics reporter at the
        // moment revenue is paid.
        ad.setRevenueListener { onRevenuePaid(slotUnitId, it) }
        ad.showAd()
        // The entry is removed after showAd, but the ad's listener still forwards display and
        // close events through its bridge.
        cache.remove(slotUnitId)
    }

    override fun isReady(slotUnitId: String): Boolean = cache[slotUnitId]?.first != null

    private fun onRevenuePaid(slotUnitId: String, ad: MaxAd) {
        // With no reporter set, the revenue event is dropped.
        val reporter = analytics ?: return
        val extras = Bundle().apply {
            putString("AD_PLATFORM", "AppLovin")
            putString("CURRENCY_CODE", "USD")
            putDouble("REVENUE", ad.revenue)
            putString("UNIT_ID", slotUnitId)
            putString("NETWORK_NAME", ad.networkName)
            putString("AD_TYPE", ad.format.label)
        }
        reporter.logEvent(slotUnitId, "ad_revenue", extras)
    }
}
