/*
 * Wraps an ad listener so callbacks reach it only while something else still holds it strongly.
 * Each override runs the base handler first, then forwards the same id.
 */
package ads.listener

import listener.AdListener2
import java.lang.ref.WeakReference

/**
 * Forwards every callback to a weakly held listener.
 */
class WeakAdListener(listener: AdListener2) : AdListener2() {

    /**
     * Once the wrapped listener is garbage collected, get() returns null and every callback stops
     * at the base handler.
     */
    private val listener: WeakReference<AdListener2> = WeakReference(listener)

    override fun onAdLoaded(unitId: String) {
        super.onAdLoaded(unitId)
        listener.get()?.onAdLoaded(unitId)
    }

    override fun onAdShown(slotId: String) {
        super.onAdShown(slotId)
        listener.get()?.onAdShown(slotId)
    }

    override fun onAdClicked(slotId: String) {
        super.onAdClicked(slotId)
        listener.get()?.onAdClicked(slotId)
    }

    override fun onAdClosed(slotId: String) {
        super.onAdClosed(slotId)
        listener.get()?.onAdClosed(slotId)
    }

    override fun onAdFailedToLoad(unitId: String) {
        super.onAdFailedToLoad(unitId)
        listener.get()?.onAdFailedToLoad(unitId)
    }
}
