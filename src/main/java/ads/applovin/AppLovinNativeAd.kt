/*
 * Wraps an AppLovin MaxAd in the shared AdWrapper type, open for subclassing.
 */
package ads.applovin

import ads.mediation.AdWrapper
import com.applovin.mediation.MaxAd

open class AppLovinNativeAd(ad: MaxAd) : AdWrapper<MaxAd>(ad)
