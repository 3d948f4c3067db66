/*
 * Adapts the Google Mobile Ads AdListener callbacks for one ad unit. Each callback logs the event
 * with the unit id and then forwards it, keyed by that id, to an optional AdListener2. A null
 * listener gets only the logging, and an impression is passed on as onAdShown.
 */
package ads.admob2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import listener.AdListener2
import config.store.Logger

class AdMobListener(private val mUnitId: String, private val listener: AdListener2?) :
    AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        Logger.logger.log("admob clicked $mUnitId")
        listener?.onAdClicked(mUnitId)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        Logger.logger.log("admob closed $mUnitId")
        listener?.onAdClosed(mUnitId)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Logger.logger.log("admob failed $mUnitId , error : ${loadAdError.message}")
        listener?.onAdFailedToLoad(mUnitId)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Logger.logger.log("admob shown $mUnitId")
        listener?.onAdShown(mUnitId)
    }

    override fun onAdLoaded() {
        Logger.logger.log("admob loaded $mUnitId")
        listener?.onAdLoaded(mUnitId)
    }
}
