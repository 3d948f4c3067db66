/*
 * Loads AdMob app open ads for each unit id, keeps one loaded ad per id in a concurrent map, and
 * shows it on request. load either reuses a cached ad by rebinding the caller's listener to its
 * AdEventBridge, or requests a new portrait ad whose callbacks all go through a new bridge. show
 * attaches revenue reporting, displays the ad and removes it from the map, so another load is
 * needed before the next show.
 */
package app.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import app.ads.appopen.AppOpenAdProvider
import adevents.AdEventBridge
import listener.AdListener2
import app.manager.Analytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import ads.admob.AdRequestBuilderAction
import ads.admob.AdRequestConfigAction
import java.util.concurrent.ConcurrentHashMap
import config.store.Logger

/**
 * AppOpen 广告，加载后放入缓存
 */
@Suppress("DEPRECATION")
class AdMobAppOpenManager(
    private val mAdRequestConfigAction: AdRequestConfigAction?,
    private val mAdRequestBuilderAction: AdRequestBuilderAction?
) : AppOpenAdProvider {
    /**
     * Read when load builds a new bridge, and read again each time a paid event fires, so setting
     * it later changes revenue reporting for ads already shown but not for bridges already built.
     */
    private var revenueReporter: Analytics? = null
    /**
     * Unit id mapped to the loaded ad and the bridge that got its callbacks. Entries are added
     * only on a successful load, and a later success for the same id replaces the earlier entry.
     */
    private val cacheMap =
      ConcurrentHashMap<String, Pair<AppOpenAd, AdEventBridge>>(
            4
        )

    fun setRevenueReporter(reporter: Analytics?) {
        revenueReporter = reporter
    }

    /**
     * Does nothing when no ad is cached for the id. The entry is removed right after
     * show(activity), so a second call without a new load does nothing.
     */
    override fun show(activity: Activity, slotUnitId: String) {
        val pair = cacheMap[slotUnitId]
        if (pair != null && pair.first != null) {
            val appOpenAd = pair.first
            appOpenAd!!.setOnPaidEventListener { adValue ->
                val analytics = revenueReporter
                if (analytics != null) {
                    val extras = Bundle()
                    extras.putString("AD_PLATFORM", "AdMob")
                    extras.putString("CURRENCY_CODE", adValue.currencyCode)
                    // Revenue is reported in currency units under the slot id, for example
                    // 1,250,000 micros becomes 1.25.
                    extras.putDouble("REVENUE", adValue.valueMicros / 1000000.0)
                    extras.putString("UNIT_ID", slotUnitId)
                    extras.putString(
                        "NETWORK_NAME",
                        appOpenAd.responseInfo.mediationAdapterClassName
                    )
                    extras.putString("AD_TYPE", "APPOPEN")
                    analytics.logEvent(slotUnitId, "ad_revenue", extras)
                }
            }
            appOpenAd.show(activity)
            cacheMap.remove(slotUnitId)
        }
    }

    override fun load(
        context: Context,
        slotUnitId: String,
        admAdListener: AdListener2
    ) {
        Logger.log("start load admob $slotUnitId")
        // A blank id returns at once, without calling any listener.
        if (slotUnitId.isBlank()) {
            return
        }
        // A cached ad is reused rather than requested again. The new listener replaces the old one
        // in the existing bridge so that later shown and closed events reach it, and onAdLoaded is
        // reported right away.
        if (isReady(slotUnitId)) {
            val pair = cacheMap[slotUnitId]
            if (pair != null && pair.second != null) {
                pair.second!!.updateListener(admAdListener)
            }
            admAdListener.onAdLoaded(slotUnitId)
            return
        }
        val adEventBridge = AdEventBridge(
            slotUnitId,
            admAdListener,
            revenueReporter
        )
        // Extras are applied before test devices, and either step is skipped when its action is
        // null.
        val adRequest: AdRequest.Builder = AdRequest.Builder()
        if (mAdRequestBuilderAction != null) {
            mAdRequestBuilderAction.applyExtras(adRequest)
        }
        if (mAdRequestConfigAction != null) {
            mAdRequestConfigAction.applyTestDevices(adRequest)
        }
        AppOpenAd.load(
            context,
            slotUnitId,
            adRequest.build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    Logger.log("admob loaded $slotUnitId")
                    // Called when an app open ad has loaded.
                    appOpenAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Logger.log("admob closed $slotUnitId")
                                adEventBridge.onAdClosed(slotUnitId)
                            }
                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Logger.log("admob shown $slotUnitId")
                                adEventBridge.onAdShown(slotUnitId)
                            }
                        }
                    // The ad is cached before the loaded notice, so a listener that calls isReady
                    // or show from onAdLoaded finds it.
                    cacheAd(slotUnitId, appOpenAd, adEventBridge)
                    adEventBridge.onAdLoaded(slotUnitId)
                }

                // Nothing is cached on failure, so isReady stays false and the next load sends a
                // new request.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an app open ad has failed to load.
                    Logger.log("admob failed $slotUnitId , error : ${loadAdError.message}")
                    adEventBridge.onAdFailedToLoad(slotUnitId)
                }
            })
    }

    override fun isReady(slotUnitId: String): Boolean {
        val adWrapper =
            cacheMap[slotUnitId]
        return adWrapper?.first != null
    }

    /**
     * Drops every ad that has not been shown. After this, isReady is false for all ids until a
     * load succeeds.
     */
    fun clearCache() {
        cacheMap.clear()
    }

    private fun cacheAd(
        adUnitId: String,
        ad: AppOpenAd,
        eventDispatcher: AdEventBridge
    ) {
        Logger.log("admob put $adUnitId into cache ")
        cacheMap[adUnitId] =
            Pair(ad, eventDispatcher)
    }
}
