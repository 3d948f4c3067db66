package adevents

import ads.AdLoadListener
import app.manager.Analytics
import listener.AdListener2

/**
 * Passes a network's callbacks for one unit on to the listener currently attached; a cached ad
 * handed to a new caller gets that caller's listener through updateListener.
 */
class AdEventBridge(
    private val unitId: String,
    private var listener: AdListener2?,
    private val analytics: Analytics?
) : AdLoadListener() {

    fun updateListener(listener: AdListener2?) {
        this.listener = listener
    }

    override fun onAdLoaded(unitId: String) {
        listener?.onAdLoaded(unitId)
    }

    override fun onAdFailedToLoad(unitId: String) {
        listener?.onAdFailedToLoad(unitId)
    }

    override fun onAdShown(unitId: String) {
        listener?.onAdShown(unitId)
    }

    override fun onAdClicked(unitId: String) {
        listener?.onAdClicked(unitId)
    }

    override fun onAdClosed(unitId: String) {
        listener?.onAdClosed(unitId)
    }

    override fun onAdRewarded(unitId: String) {
        (listener as? AdLoadListener)?.onAdRewarded(unitId)
    }
}
