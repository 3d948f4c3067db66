package ads

import listener.AdListener2

/**
 * Listener of a rewarded ad: the ad callbacks plus the reward.
 */
open class AdLoadListener : AdListener2() {
    open fun onAdRewarded(unitId: String) {}
}
