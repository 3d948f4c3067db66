/*
 * Base class for ad network adapters that holds the current AdConfig and supplies default load and
 * show steps, which only check the slot id and log. The config given to the constructor can be
 * replaced through initialize or setConfig, and getConfig returns whichever was set last.
 * Subclasses must implement isSlotSupported.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import ads.banner.BannerAdapter
import ads.error.AdErrorListener
import ads.fill.AdFillListener
import listener.AdListener2
import config.store.Logger
import ads.mediation.AdLoaderDelegate
import app.ads.appopen.AppOpenAdProvider
import com.synovik.mediation.model.AdSource

abstract class AdAdapter constructor(config: AdConfig?) : AdLoaderDelegate, BannerAdapter, AdEventListener, AdFillListener, AdErrorListener, AppOpenAdProvider {

    private var config: AdConfig?

    init {
        this.config = config
    }

    open fun getConfig(): AdConfig? {
        return config
    }

    /**
     * Only the config is stored here, and the context and listener go unused, so an override that
     * skips super keeps the previous config.
     */
    open fun initialize(context: Context, config: AdConfig?, listener: AdShowListener?) {
        setConfig(config)
    }

    @AdSource
    abstract fun isSlotSupported(@AdSource slotUnitId: String?): Boolean

    /**
     * Reports an empty [slotUnitId] to [admAdListener] and logs the load call.
     */
    open fun loadAd(context: Context, slotUnitId: String, admAdListener: AdListener2) {
        if (TextUtils.isEmpty(slotUnitId)) {
            admAdListener.onAdFailedToLoad(slotUnitId)
        }
        Logger.log("call adapter's load $slotUnitId")
    }

    /**
     * Logs the show call, or a failure when [slotUnitId] is empty.
     */
    open fun showAd(activity: Activity, slotUnitId: String) {
        if (TextUtils.isEmpty(slotUnitId)) {
            Logger.log("show failed, context or slotUnitId is null")
            return
        }
        Logger.log("call adapter's show $slotUnitId")
    }

    open fun setConfig(config: AdConfig?){
        this.config = config;
    }

}
