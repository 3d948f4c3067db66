/*
 * Receives the outcome of a slot ad request: a native ad, a banner ad or a failure.
 */
package app.ads.loader

import ads.banner.AdHolder
import ads.mediation.AdWrapper

interface SlotAdCallback {
    fun onNativeLoaded(ad: AdWrapper<*>?)
    fun onBannerLoaded(ad: AdHolder<*>?)
    fun onLoadFailed()
}
