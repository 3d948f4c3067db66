/*
 * Looks up the device's advertising id off the calling thread and passes it to the callback on
 * that background thread. It uses AdManager's coroutine scope on Dispatchers.Default when one
 * exists, and a new thread otherwise.
 */
package applovin.adapter

import ad.mediation.AdManager
import android.content.Context
import config.store.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun fetchGaid(context: Context, gaidCallback: (gaid: String) -> Unit) {
    val block: () -> Unit = {
        try {
            // getAdvertisingIdInfo blocks and must not run on the main thread. A null id or any
            // thrown error means the callback is never called.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let { gaid ->
                Logger.log("gaid ->$gaid")
                gaidCallback(gaid)
            }
        } catch (e: Throwable) {
            //noSonar
        }
    }
    // Prefer the shared coroutine scope, fall back to a plain thread
    if (AdManager.getCoroutineScope() != null) {
        AdManager.getCoroutineScope()?.launch(
            Dispatchers.Default,
            block = { block() })
    } else {
        Thread { block() }.start()
    }
}
