package ads.fill

import app.manager.Analytics

/**
 * A network's interstitial ads, cached per unit id, and the tracker their revenue goes to.
 */
interface AdFillListener {
    fun isInterstitialLoaded(unitId: String): Boolean
    fun setAnalytics(analytics: Analytics?)
}
