/*
 * One-method callback, with no arguments or result, for ad events.
 */
package app.ads

interface AdEventListener {

    fun onAdEvent()

}
