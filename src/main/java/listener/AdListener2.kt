package listener

/**
 * Callbacks of one ad slot or unit, keyed by its id. Every callback does nothing unless
 * overridden.
 */
open class AdListener2 {
    open fun onAdLoaded(unitId: String) {}

    open fun onAdFailedToLoad(unitId: String) {}

    open fun onAdShown(unitId: String) {}

    open fun onAdClicked(unitId: String) {}

    open fun onAdClosed(unitId: String) {}
}
