/*
 * Turns AdMob's AdListener callbacks into AdListener2 calls, logging each one and passing the unit
 * id along; onAdOpened is reported as a click.
 */
package ads

import listener.AdListener2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import config.store.Logger

open class AdMobListener(
    private val unitId: String,
    private val listener: AdListener2?,
    private val onLoaded: (String) -> Unit,
) : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
        Logger.log("admob closed $unitId")
        listener?.onAdClosed(unitId)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Logger.log("admob failed $unitId , error : " + loadAdError.message)
        listener?.onAdFailedToLoad(unitId)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Logger.log("admob shown $unitId")
        listener?.onAdShown(unitId)
    }

    override fun onAdLoaded() {
        // onLoaded runs before the listener is told, so a listener that calls isReady2 or getAd on
        // load already finds the cached view.
        onLoaded.invoke(unitId)
        Logger.log("admob loaded $unitId")
        listener?.onAdLoaded(unitId)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        Logger.log("admob clicked $unitId")
        listener?.onAdClicked(unitId)
    }
}
