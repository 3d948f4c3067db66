package ads.admob

import com.google.android.gms.ads.AdRequest

/**
 * Callback interface for customizing [AdRequest] building.
 */
fun interface AdRequestConfigAction {
    /**
     * Implementations get the builder itself and may change it in place.
     */
    fun applyTestDevices(builder: AdRequest.Builder)
}
