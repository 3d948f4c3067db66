/*
 * Forwards load, show, click, close, failure and reward callbacks to an ad load listener held
 * through a weak reference, calling the base implementation before each forward.
 */
package ads.listener

import java.lang.ref.WeakReference
import ads.AdLoadListener

/**
 * Forwards every callback to a weakly held listener.
 */
class WeakInterstitialListener(listener: AdLoadListener) : AdLoadListener() {

    /**
     * Only this weak reference points at the wrapped listener, so the wrapper never keeps it
     * alive; after it is collected, the forwards are silently skipped.
     */
    private val listener: WeakReference<AdLoadListener> = WeakReference(listener)

    override fun onAdLoaded(unitId: String) {
        super.onAdLoaded(unitId)
        listener.get()?.onAdLoaded(unitId)
    }

    override fun onAdShown(unitId: String) {
        super.onAdShown(unitId)
        listener.get()?.onAdShown(unitId)
    }

    override fun onAdClicked(unitId: String) {
        super.onAdClicked(unitId)
        listener.get()?.onAdClicked(unitId)
    }

    override fun onAdClosed(unitId: String) {
        super.onAdClosed(unitId)
        listener.get()?.onAdClosed(unitId)
    }

    override fun onAdFailedToLoad(unitId: String) {
        super.onAdFailedToLoad(unitId)
        listener.get()?.onAdFailedToLoad(unitId)
    }

    override fun onAdRewarded(unitId: String) {
        super.onAdRewarded(unitId)
        listener.get()?.onAdRewarded(unitId)
    }
}
