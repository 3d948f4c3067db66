/*
 * Loads mediated ads per slot, trying units in request levels and reporting every outcome through
 * one stored listener per slot id. loadAd checks the slot and registers the listener. It can
 * finish at once from an available ad and ignores repeat calls while a request is in flight,
 * otherwise starting the first level. Each level fetches all its units through the subclass's
 * fetchAd, and an AdTimeout collects their results. On failure it falls through to the next level
 * or reports failure. The listener map and loading set are shared by every request and every
 * dispatch path.
 */
package com.synovik.mediation.base

import app.ads.AdAdapter
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.synovik.mediation.model.Slot
import com.synovik.mediation.model.SlotUnit
import listener.AdListener2
import config.store.Logger
import ad.mediation.AdOption
import ad.mediation.AdTimeout
import ad.mediation.SlotRepository
import ads.AdLoadListener

/**
 * 广告加载基类
 */
abstract class AdMediationLoader<T : AdListener2>(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) {
    
    protected val slotBox = mSlotBox
    
    protected val adOption = mAdOption

    /**
     * Holds one listener per slot id, where a later loadAd for the same slot replaces the earlier
     * one. Later events for the slot reach only the listener stored at the time of dispatch.
     */
    private val adListenerMap: HashMap<String, T?> by lazy { HashMap() }
    
    /**
     * Marks slot ids with a request in flight; the mark is cleared on loaded or failed dispatch,
     * or when an already available ad answers a call.
     */
    private val loadingSlots: HashSet<String> by lazy { HashSet(8) }

    /**
     * 加载广告的基础方法
     */
    protected fun loadAd(
        context: Context,
        slotId: String,
        adListener: T?,
        lifecycleOwner: LifecycleOwner?
    ) {
        // Fails with the slot id, not a unit id, so the caller sees the same key it asked for.
        if (!slotBox.hasSlots() || adOption.isAdBlocked()) {
            Logger.log("sdk mSlots null 1")
            adListener?.onAdFailedToLoad(slotId)
            return
        }

        val slot=slotBox.getSlot(slotId)
        val slotUnits = slot?.slotUnits
        if (slotUnits.isNullOrEmpty()) {
            Logger.log("sdk slotUnit is null")
            adListener?.onAdFailedToLoad(slotId)
           return
        }

        Logger.log("AdMediationLoader loadAd -------------------------$slotId")
        // 生命周期管理
        if (adListener != null && lifecycleOwner != null) {
            lifecycleOwner.lifecycle.addObserver(
                LifecycleBoundObserver(slotId = slotId, adListenerMap = adListenerMap)
            )
        }
        // Only when a listener is already stored does the call check for an available ad and
        // complete at once. A first call for a slot always goes on to request.
        if (adListenerMap[slotId] != null) {
            Logger.log("AdMediationLoader loadAd -------------------------1")
            adListenerMap[slotId]=adListener
            if (isAdExists(slotId)) {
                Logger.log("AdMediationLoader loadAd -------------------------$slotId isAdExists")
                loadingSlots.remove(slotId)
                adListener?.onAdLoaded(slotId)
                return
            }
        }else{
            adListenerMap[slotId]=adListener
        }
        
        // 防重复请求
        if (loadingSlots.contains(slotId)) {
            Logger.log("AdMediationLoader loadAd -------------------------repeat request $slotId")
            return
        }
        
        loadingSlots.add(slotId)
        Logger.log("AdMediationLoader loadAd -------------------------$slotId do request")

        // 开始加载
        if (slot != null) {
            // Passing -1 asks the repository for the first level to request.
            loadSlotUnits(context, slot, slotBox.getNextReqLevel(slot,-1))
        }
    }

    protected abstract fun canLoadUnit(adapter: AdAdapter, unit: SlotUnit): Boolean

    protected abstract fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        unit: SlotUnit,
        listener: T,
    )

    /**
     * Loads one level. For example, if the repository returns level 2 after level 1 and -1 after
     * level 2, a failure at level 1 reloads units with reqLevel 2. A failure there dispatches
     * failure to the listener.
     */
    private fun loadSlotUnits(context: Context, slot: Slot, level: Int) {

        Logger.log("load ${slot.slotId} level $level")

        val timeout = slotBox.getTimeout(slot,level)
        
        val adSlotUnits = getSlotUnitsForLevel(slot.slotId, level)
        val adTimeout = AdTimeout(
            slot = slot,
            timeout = timeout,
            onAdLoaded = { slotId->
                Logger.log("loaded ${slot.slotId} level $level")
                dispatchAdLoaded(slot.slotId)
            },
            onAdFailedToLoad = { slotId ->
                // 检查是否有ad可用，如果无则执行下一级
                val isAdReady = isAdExists(slot.slotId)
                if (isAdReady) {
                    // An ad that became available from any unit counts as success even though this
                    // level reported failure.
                    dispatchAdLoaded(slot.slotId)
                } else {
                    // 级联加载下一层级
                    val nextLevel = slotBox.getNextReqLevel(slot, level)
                    if (nextLevel != -1) {
                        loadSlotUnits(context, slot, nextLevel)
                    } else {
                        dispatchAdFailedToLoad(slot.slotId)
                    }
                }
            },
            adExistCallback = {
                isAdExists(slot.slotId)
            },
            adUnitIds = adSlotUnits.map{
                it.unitId
            }.toTypedArray()
        )
        
        // Every unit gets its own listener, but all of them mark results on the same AdTimeout.
        // Shown, clicked, closed and reward events are routed by slot id, not unit id.
        adSlotUnits.forEach { adSlotUnit ->
            loadAdBySlotUnit(
                context = context,
                slotId = slot.slotId,
                unit = adSlotUnit,
                adListener = createAdListener(
                    markLoaded = {
                                 adTimeout.markAdLoaded(it)
                    },
                    isTimedOut = {adTimeout.isTimedOut()},
                    onClosed = {
                        dispatchAdClosed(slot.slotId)
                    },
                    onClicked = {
                        dispatchAdClicked(slot.slotId)
                    },
                    onShown = {
                        dispatchAdShown(slot.slotId)
                    },
                    onReward = {
                        dispatchAdReward(slot.slotId)
                    }
                )
            )
        }
    }

    /**
     * Reads the slot again by id and returns only units whose reqLevel equals the level. The list
     * is empty when the slot is missing.
     */
    private fun getSlotUnitsForLevel(slotId: String, level: Int): List<SlotUnit> {
        val slot = slotBox.getSlot(slotId)
        val adSlotUnits = mutableListOf<SlotUnit>()
        
        slot?.slotUnits?.forEach { slotUnit ->
            if (level == slotUnit.reqLevel) {
                adSlotUnits.add(slotUnit)
            }
        }
        return adSlotUnits
    }

    /**
     * Fetches through the first adapter whose isSlotSupported accepts the unit's adSource, so at
     * most one fetch per unit. Failures here report the unit id rather than the slot id.
     */
    private fun loadAdBySlotUnit(
        context: Context,
        slotId: String,
        unit: SlotUnit,
        adListener: T
    ) {
        if (!slotBox.hasSlots()) {
            Logger.log("sdk mSlots null 2")
            adListener.onAdFailedToLoad(unit.unitId)
            return
        }

        Logger.log("sdk loadAdBySlotUnit $unit")
        // 检查是否有可用的广告单元
        val adUnit=adOption.getAdUnits()
        if(adUnit.isNullOrEmpty()) {
            adListener.onAdFailedToLoad(unit.unitId)
            return
        }
        
        var hasAdRequest = false

        for (ad in adUnit) {
            if (ad.isSlotSupported(unit.adSource)) {
                hasAdRequest = true
                Logger.log("real fetch sdk slotUnit $unit")
                fetchAd(
                    adapter = ad,
                    context = context,
                    slotId = slotId,
                    unit=unit,
                    listener = adListener,
                )
                break
            }
        }

        Logger.log("sdk hasAdRequest : $hasAdRequest")

        if (!hasAdRequest) {
            Logger.log("sdk mSlots null 3")
            adListener.onAdFailedToLoad(unit.unitId)
        }
    }

    protected fun isAdExists(slotId: String?): Boolean {
       return findAvailableAd(slotId) != null
    }

    /**
     * Scans units in slot order and adapters in getAdUnits order, returning the first pair that
     * supports the source and passes canLoadUnit. Request levels are ignored here.
     */
    protected fun findAvailableAd(slotId: String?): Pair<AdAdapter, SlotUnit>? {

        // 检查SlotBox中是否有该广告位
        if (!slotBox.hasSlots() || adOption.isAdBlocked()) {
            return null
        }

        val slot=slotBox.getSlot(slotId)
        val slotUnits = slot?.slotUnits
        // 检查是否有可用的广告单元
        if (slotUnits.isNullOrEmpty()) {
            return null
        }

        // 检查是否有活动的广告适配器
        val adAdapters = adOption.getAdUnits() ?: return null
            for(unit in slotUnits){
                adAdapters.forEach {  adapter->
                    if (adapter.isSlotSupported(unit.adSource) &&
                        canLoadUnit(adapter, unit)) {
                        return Pair(adapter, unit)
                    }
                }
            }
       return null
    }

    /**
     * Clears the loading mark even with no listener. The first unit's adtype decides retention:
     * BANNER and NATIVE listeners are removed after this one call, others stay for later events. A
     * slot with no adtype gets no callback.
     */
    private fun dispatchAdLoaded(slotId: String) {
        Logger.log("AdMediationLoader dispatchAdLoaded $slotId ${adListenerMap[slotId] == null}")
        loadingSlots.remove(slotId)
        if(adListenerMap[slotId] == null) return
        val slot=slotBox.getSlot(slotId)
        val adtype = slot?.slotUnits?.firstOrNull()?.adtype
        if(adtype != null){
            val adListener = when(adtype){
                "BANNER","NATIVE" -> {
                    Logger.log("AdMediationLoader dispatchAdLoaded $slotId remove listener")
                    adListenerMap.remove(slotId)
                }
                else -> adListenerMap[slotId]
            }
            adListener?.onAdLoaded(slotId)
        }
    }

    /**
     * Removing the listener means later events for this slot reach no one until loadAd stores a
     * new one.
     */
    private fun dispatchAdFailedToLoad(slotId: String) {
        Logger.log("AdMediationLoader dispatchAdFailedToLoad $slotId ${adListenerMap[slotId] == null}")
        loadingSlots.remove(slotId)
        adListenerMap.remove(slotId)?.onAdFailedToLoad(slotId)
    }

    private fun dispatchAdShown(slotId: String) {
        Logger.log("AdMediationLoader dispatchAdShown $slotId ${adListenerMap[slotId] == null}")
        adListenerMap[slotId]?.onAdShown(slotId)
    }

    private fun dispatchAdClicked(slotId: String) {
        Logger.log("AdMediationLoader dispatchAdClicked $slotId ${adListenerMap[slotId] == null}")
        adListenerMap[slotId]?.onAdClicked(slotId)
    }

    /**
     * While a new request for the slot is in flight, the listener is notified but kept because
     * that request still reports to it. Otherwise it is removed along with the notification.
     */
    private fun dispatchAdClosed(slotId: String) {
        val in_loadingSlots = loadingSlots.contains(slotId)
        if(in_loadingSlots){
            Logger.log("AdMediationLoader dispatchAdClosed $slotId ${adListenerMap[slotId] == null}")
            adListenerMap[slotId]?.onAdClosed(slotId)
        }else{
            Logger.log("AdMediationLoader dispatchAdClosed remove $slotId ${adListenerMap[slotId] == null}")
            adListenerMap.remove(slotId)?.onAdClosed(slotId)
        }
    }

    /**
     * The reward is delivered only when the stored listener also implements AdLoadListener.
     */
    private fun dispatchAdReward(slotId: String) {
        Logger.log("AdMediationLoader dispatchAdReward $slotId ${adListenerMap[slotId] == null}")
        val adListener = adListenerMap[slotId]
        if(adListener != null && adListener is AdLoadListener) {
            adListener.onAdRewarded(slotId)
        }
    }

    /**
     * 创建适配器特定的AdListener
     * 负责处理各个广告平台的具体实现
     */
    protected abstract fun createAdListener(
        markLoaded: (String) -> Unit,
        isTimedOut: () -> Boolean,
        onClosed: (String) -> Unit,
        onClicked: (String) -> Unit,
        onShown: (String) -> Unit,
        onReward: (String) -> Unit
    ): T

    /**
     * 清理所有缓存和状态
     */
    fun clearAll() {
        adListenerMap.clear()
        loadingSlots.clear()
    }

    /**
     * 生命周期绑定观察者
     */
    private class LifecycleBoundObserver<T : AdListener2>(
        private val slotId: String,
        private val adListenerMap: HashMap<String, T?>
    ) : LifecycleEventObserver {

        /**
         * Removes itself and whatever listener is stored under the slot id at that moment, even
         * one set by a later loadAd call.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                adListenerMap.remove(slotId)
            }
        }
    }
}
