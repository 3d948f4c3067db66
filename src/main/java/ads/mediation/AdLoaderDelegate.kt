/*
 * Contract each ad network integration fulfils: load a native ad per unit id with AdListener2
 * callbacks, fetch or check it, and render it with a binder.
 */
package ads.mediation

import android.content.Context
import android.view.ViewGroup
import listener.AdListener2

interface AdLoaderDelegate {
    /**
     * When the caller gives no placement, adPlacement is "left_top".
     */
    fun loadNativeAd(
        context: Context,
        adDescId: String,
        callback: AdListener2,
        adPlacement: String = "left_top"
    )

    fun showAd(context: Context, nativeAd: AdWrapper<*>, parent: ViewGroup, binder: NativeViewBinder)
    fun getNativeAd(adDescId: String): AdWrapper<*>?
    fun isLoaded(adDescId: String): Boolean
    fun isValid(nativeAd: AdWrapper<*>): Boolean
}
