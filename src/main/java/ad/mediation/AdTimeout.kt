/*
 * Tracks one slot's load across several ad unit ids and reports one outcome. A coroutine on
 * AdManager's scope waits timeout ms, then sets timedOut and evaluates; markAdLoaded records a
 * unit and evaluates too. Evaluation first looks for a unit id that adExistCallback reports as
 * present, and dispatches onAdLoaded with it. Failing that, it dispatches onAdFailedToLoad with
 * the slot id once every unit is marked or the timer has fired. timedOut also serves as the
 * finished flag, so markAdLoaded ignores later calls.
 */
package ad.mediation

import com.synovik.mediation.model.Slot
import config.store.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTimeout(
    private val slot: Slot,
    timeout: Long,
    private val onAdLoaded: (String) -> Unit,
    private val onAdFailedToLoad: (String) -> Unit,
    private val adExistCallback: (String) -> Boolean,
    private val adUnitIds: Array<String?>
) {
    private var timedOut = false

    //记录加载成功的广告id
    private val adStates = Array(adUnitIds.size) { false }

    private val timeoutJob: Job?

    init {
        // If AdManager.init has not run, the scope is null, no timer starts and the job stays
        // null; only markAdLoaded calls can then reach an outcome.
        timeoutJob = AdManager.getCoroutineScope()?.run {
            launch {
                delay(timeout)
                Logger.log("isTimeout 1")
                timedOut = true
                evaluateResult()
            }
        }
    }

    private fun evaluateResult() {
        //如果有可用的缓存，则直接返回
        for (i in adUnitIds.indices) {
            // Ids are checked in array order, so the first id with an existing ad wins; null
            // entries are skipped.
            adUnitIds[i]?.run {
                if (adExistCallback(this)) {
                    Logger.log("isTimeout 2")
                    timedOut = true
                    if (timeoutJob?.isActive == true) {
                        timeoutJob?.cancel()
                    }
                    Logger.log("ADMAdTimeout dispatchOnLoaded")
                    dispatchLoaded(this)
                    return
                }
            }

        }
        // Example: with three ids, two marked and the timer still running, nothing is dispatched.
        // After the third mark, with no ad found above, failure is reported for the slot id.
        if (adStates.count { it } == adStates.size || timedOut) {
            Logger.log("ADMAdTimeout dispatchOnAdFailedToLoad")
            timedOut = true
            dispatchLoadFailed(slot.slotId)
        }
    }

    fun markAdLoaded(adUnitId: String) {
        if (timedOut) return
        // Ids not in adUnitIds are ignored; if an id appears twice, only its first position is
        // ever marked.
        val index = adUnitIds.indexOf(adUnitId)
        if (index == -1) return
        adStates[index] = true
        Logger.log("adStates $index true")
        if (timeoutJob?.isActive == true) {
            // 所有都加载则取消定时任务
            if (adStates.size == adStates.count { it }) {
                timeoutJob?.cancel()
            }
        }
        evaluateResult()
    }

    private fun dispatchLoadFailed(slotId: String) {
        onAdFailedToLoad(slotId)
    }

    private fun dispatchLoaded(adId: String) {
        onAdLoaded(adId)
    }

    fun isTimedOut(): Boolean {
        return timedOut
    }
}
