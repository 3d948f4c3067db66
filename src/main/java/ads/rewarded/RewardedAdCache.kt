/*
 * Keeps at most one AdMob rewarded ad per unit id in a concurrent map, paired with the
 * RewardAdCallback that reports that slot's events. loadRewardedAd either hands an already cached
 * ad to a new listener, or stores a placeholder pair (null ad, new callback) and starts
 * RewardedAd.load. The load result then goes to whichever callback is in the map when it arrives,
 * so a newer request's callback receives the outcome of an older load. showRewardedAd takes the ad
 * out of the map and shows it, sending full-screen and reward events to the stored callback and
 * paid events to the tracker.
 */
package ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import ads.admob.AdRequestBuilderAction
import ads.admob.AdRequestConfigAction
import app.manager.Analytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.ConcurrentHashMap
import ads.error.AdErrorListener
import ads.AdLoadListener
import adreward.RewardAdCallback
import config.store.Logger

/**
 * admob激励广告
 */
class RewardedAdCache(private val configurator: AdRequestConfigAction?, private val fallbackConfigurator: AdRequestBuilderAction?) : AdErrorListener {
    /**
     * 缓存广告和对应的callback
     */
    private val loadedAds: MutableMap<String, Pair<RewardedAd?, RewardAdCallback?>> = ConcurrentHashMap(4)//几个广告槽位
    /**
     * When null, revenue events are dropped; each new RewardAdCallback receives the value current
     * at its creation.
     */
    private var tracker: Analytics? = null
    /**
     * The paid listener is attached before caching, so revenue from a later show is reported; the
     * pair replaces the placeholder and only then is the callback told the ad loaded.
     */
    private fun storeAd(callback: RewardAdCallback?, adSlotUnitId: String, ad: RewardedAd) {
        ad.setOnPaidEventListener{ adValue -> reportRevenue(adSlotUnitId,ad,adValue)}
        loadedAds[adSlotUnitId] = Pair(ad, callback)
        callback?.onAdLoaded(adSlotUnitId)
       Logger.log("admob put $adSlotUnitId into cache ")
    }
    private fun reportRevenue(unitId:String,ad:RewardedAd,adValue: AdValue){
        tracker?.run {
            val dataBundle = Bundle().apply {
                putString("AD_PLATFORM", "AdMob")
                putString("CURRENCY_CODE", adValue.currencyCode)
                // valueMicros is converted to currency units, e.g. 1,500,000 micros gives 1.5.
                putDouble("REVENUE", adValue.valueMicros / 1000000.0)
                putString("UNIT_ID", unitId)
                putString("NETWORK_NAME", ad.responseInfo.mediationAdapterClassName)
                putString("AD_TYPE","REWARD")
            }
            logEvent(unitId, "ad_revenue", dataBundle)
        }
    }
    /**
     * Returns silently when the slot is absent or still holds only a placeholder.
     */
    override fun showRewardedAd(activity: Context, adSlotUnitId: String) {
        var ad: RewardedAd? = null
        var callback: RewardAdCallback? = null
        loadedAds[adSlotUnitId]?.run {
            ad = first
            callback = second
        }
        if (ad == null){
            return
        }
        ad?.let {
            // Set before show so that shown, dismissed and show-failure events reach this slot's
            // callback.
            it.fullScreenContentCallback = FullScreenCallback(callback,adSlotUnitId)
            (activity as? Activity)?.run {
                it.show(this){item: RewardItem ->
                    onRewardEarned(callback,adSlotUnitId,item)
                }
            }

        }
        // Runs even when the context is not an Activity and show was skipped, so each cached ad is
        // shown at most once and a new load is needed afterwards.
        loadedAds.remove(adSlotUnitId)
    }

    /**
     * A blank unit id returns without calling the listener at all.
     */
    override fun loadRewardedAd(activity: Context, adSlotUnitId: String, listener: AdLoadListener) {
       Logger.log("start load admob $adSlotUnitId")
        if (adSlotUnitId.isBlank()) return
        if (isRewardedLoaded(adSlotUnitId)) {
            //已经是缓存的广告了，直接返回结果
            val pair = loadedAds[adSlotUnitId]
            // The previous requester is answered with a failure before its callback is replaced,
            // so it is not left waiting; the cached ad is then bound to the new listener.
            pair?.second?.getAdListener()?.onAdFailedToLoad(adSlotUnitId)
            loadedAds[adSlotUnitId] = Pair(pair?.first, RewardAdCallback(listener,tracker))
            listener.onAdLoaded(adSlotUnitId)
            return
        }
        // 创建广告请求
        val builder: AdRequest.Builder = AdRequest.Builder()
        // Both configurators are optional; a null one leaves the builder unchanged.
        fallbackConfigurator?.applyExtras(builder)
        configurator?.applyTestDevices(builder)

        val adRequest: AdRequest = builder.build()
        //无论成功失败都调用这个listener接口
        val callback = RewardAdCallback(listener,tracker).apply {
            setUnitId(adSlotUnitId)
        }
        // Any earlier pending request for this slot is told it failed, since the placeholder below
        // replaces its callback and its load result will go to the new one.
        loadedAds[adSlotUnitId]?.second?.getAdListener()?.onAdFailedToLoad(adSlotUnitId)
        //先假定广告是空的，进行广告加载
        loadedAds[adSlotUnitId] = Pair(null, callback)
        // 请求 AdMob 激励广告
        RewardedAd.load(activity, adSlotUnitId, adRequest, object : RewardedAdLoadCallback() {
            // The callback is read from the map at arrival time; after clear() it is null and the
            // ad is still cached, with no callback.
            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                val callback = loadedAds[adSlotUnitId]?.second
                storeAd(callback,adSlotUnitId,ad)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                val callback = loadedAds[adSlotUnitId]?.second
                // Only a placeholder is removed, so isRewardedLoaded stays false; a ready ad
                // stored by another completed load for the same slot is kept.
                if (loadedAds[adSlotUnitId]?.first == null) loadedAds.remove(adSlotUnitId)
                notifyFailed(callback,adSlotUnitId)
            }
        })

    }
    private fun notifyFailed(callback: RewardAdCallback?, adSlotUnitId: String) {
        callback?.onAdFailedToLoad(adSlotUnitId)
    }
    /**
     * The reward item is ignored; only the slot id is passed on.
     */
    private fun onRewardEarned(callback: RewardAdCallback?,adSlotUnitId:String,item: RewardItem){
        callback?.onAdRewarded(adSlotUnitId)
    }
    /**
     * 全屏广告回调
     */
    class FullScreenCallback(private val callback: RewardAdCallback?, private val adSlotUnitId: String): FullScreenContentCallback(){
        /**
         * Reports closure once the ad's full-screen content is dismissed.
         */
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            callback?.onAdClosed(adSlotUnitId)
        }
        /**
         * A show failure is reported through onAdFailedToLoad, the same path as load failures.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            callback?.onAdFailedToLoad(adSlotUnitId)
        }
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            callback?.onAdShown(adSlotUnitId)
        }
    }

    /**
     * A placeholder with a null ad counts as not loaded.
     */
    override fun isRewardedLoaded(adSlotUnitId: String): Boolean {
        return loadedAds[adSlotUnitId]?.first != null
    }

    /**
     * Drops ads and callbacks without notifying anyone; loads still pending then find no callback.
     */
    fun clear() {
        loadedAds.clear()
    }
    /**
     * Applies at once to revenue reporting, but only to callbacks created afterwards.
     */
    fun setTracker(pTracker: Analytics?){
        tracker = pTracker
    }
}
