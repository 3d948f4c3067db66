package ads.ui

import android.app.Activity
import androidx.lifecycle.ViewModel
import app.manager.AdsManager
import listener.AdListener2

/**
 * The interstitial of the detail screens and tabs: preloaded with showTabAd, shown on enter or
 * back. Ads are off for subscribers through the ad blocker of the loader.
 */
class TabAdController : ViewModel() {

    fun isAvailable(): Boolean {
        return AdsManager.adSdk.fnLoader?.isAdLoaded(SLOT_ID) == true
    }

    fun showTabAd(activity: Activity) {
        AdsManager.adSdk.fnLoader?.load(activity, SLOT_ID)
    }

    fun showAd(activity: Activity) {
        showAdWithListener(activity, null)
    }

    fun showAdWithListener(activity: Activity, listener: AdListener2?) {
        AdsManager.adSdk.fnLoader?.show(activity, SLOT_ID, listener)
    }

    companion object {
        const val SLOT_ID = "detail_inter"
    }
}
