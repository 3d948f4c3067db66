package ads.admob

import com.google.android.gms.ads.AdRequest

/**
 * Callback interface for additional configuration of [AdRequest.Builder].
 */

fun interface AdRequestBuilderAction {
    /**
     * Implementations get the builder itself and may change it in place.
     */
    fun applyExtras(builder: AdRequest.Builder)
}
