/*
 * Starts the Singular SDK and reports ad revenue to it, then passes a filtered subset of those
 * events to the app's Analytics as ad_impression. logAdImpression reads the same bundle keys that
 * AppLovinNativeAdManager's revenue callback writes: platform, currency and revenue are required,
 * while type, network and unit id are optional.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.manager.Analytics
import com.halokeyboard.led.theme.rgb.R
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig

object SingularAnalytics {
    fun initSingular(context: Context) {
        // Any exception from setup is logged under the Singular tag and swallowed, so the app
        // keeps running without the SDK.
        try {
            Singular.init(context, SingularConfig("YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET").withFacebookAppId(context.getString(R.string.facebook_app_id)))
        } catch (e: Exception) {
            Log.e("Singular", "Singular init failed: ${e.message ?: e.javaClass.simpleName}")
        }
    }

    fun logAdImpression(mediationInfo: Bundle?) {
        // With a null bundle, or without all three required keys, nothing is reported anywhere.
        if (mediationInfo != null && mediationInfo.containsKey("AD_PLATFORM") && mediationInfo.containsKey("CURRENCY_CODE") && mediationInfo.containsKey("REVENUE")) {
            val r = SingularAdData(mediationInfo.getString("AD_PLATFORM"), mediationInfo.getString("CURRENCY_CODE"), mediationInfo.getDouble("REVENUE"))
            if (mediationInfo.containsKey("AD_TYPE")) {
                r.withAdType(mediationInfo.getString("AD_TYPE"))
            }
            if (mediationInfo.containsKey("NETWORK_NAME")) {
                r.withNetworkName(mediationInfo.getString("NETWORK_NAME"))
            }
            if (mediationInfo.containsKey("UNIT_ID")) {
                r.withAdUnitId(mediationInfo.getString("UNIT_ID"))
            }
            // Singular always gets the revenue, before the filter below decides whether Analytics
            // gets it too.
            Singular.adRevenue(r)

            // When both platform and network are known, only AppLovin revenue from non-AdMob networks is logged
            if (mediationInfo.containsKey("AD_PLATFORM") && mediationInfo.containsKey("NETWORK_NAME")) {
                val platform = mediationInfo.getString("AD_PLATFORM") ?: ""
                val network = mediationInfo.getString("NETWORK_NAME") ?: ""
                // e.g. platform AppLovin with network AppLovin Exchange goes on, AppLovin with
                // AdMob returns, and any other platform returns; without a network key this check
                // is skipped.
                val shouldLogApplovinAdmob = platform.equals("AppLovin", ignoreCase = true) && !network.contains("Admob", ignoreCase = true)
                if (!shouldLogApplovinAdmob) {
                    return
                }
            }
            // Copies the incoming values under lower-case event parameter names, with ad_source
            // for the network and value for the revenue.
            val bundle = Bundle()
            if (mediationInfo.containsKey("AD_PLATFORM")) {
                bundle.putString("ad_platform", mediationInfo.getString("AD_PLATFORM"))
            }
            if (mediationInfo.containsKey("NETWORK_NAME")) {
                bundle.putString("ad_source", mediationInfo.getString("NETWORK_NAME"))
            }
            if (mediationInfo.containsKey("AD_TYPE")) {
                bundle.putString("ad_format", mediationInfo.getString("AD_TYPE"))
            }
            if (mediationInfo.containsKey("UNIT_ID")) {
                bundle.putString("ad_unit_name", mediationInfo.getString("UNIT_ID"))
            }
            if (mediationInfo.containsKey("CURRENCY_CODE")) {
                bundle.putString("currency", mediationInfo.getString("CURRENCY_CODE"))
            }
            if (mediationInfo.containsKey("REVENUE")) {
                bundle.putDouble("value", mediationInfo.getDouble("REVENUE"))
            }
            Analytics.getInstance().logEventFiltered("ad_impression", bundle, 2)
        }
    }
}
