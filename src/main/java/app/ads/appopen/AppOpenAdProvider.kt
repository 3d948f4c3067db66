/*
 * Contract for an app open ad source: load a slot with a listener, check whether it is ready, then
 * show it on an activity.
 */
package app.ads.appopen

import android.app.Activity
import android.content.Context
import listener.AdListener2

interface AppOpenAdProvider {
    fun load(context: Context, slotId: String, adListener: AdListener2)
    fun isReady(slotId: String): Boolean
    fun show(activity: Activity, slotId: String)
}
