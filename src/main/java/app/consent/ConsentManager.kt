/*
 * Runs the User Messaging Platform consent flow for an activity and then hands control back
 * through the caller's callback. requestConsent sets a preference flag and asks the platform to
 * refresh consent information. On success the form is loaded and shown if the platform says one is
 * required, and the callback runs when that finishes. On failure the callback runs first and the
 * error code and message are logged.
 */
package app.consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import config.store.Logger
import config.store.PrefUtils

class ConsentManager {
    companion object {
        private val PREF_KEY = "pref_ump_show"

        @JvmStatic
        fun requestConsent(activity: Activity, callback: () -> Unit) {
            // The flag is written before the request is made, so isConsentShown returns true from
            // this point even if the update or the form later fails.
            PrefUtils.putBoolean(PREF_KEY, true)
            val params =
                ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
            val info = UserMessagingPlatform.getConsentInformation(activity)
            info.requestConsentInfoUpdate(
                activity,
                params.build(),
                { loadAndShowForm(activity, callback) },
                { error -> logFormError(callback, error) },
            )
        }

        @JvmStatic
        fun isConsentShown(): Boolean {
            // Reports the flag written by requestConsent, and false if it was never written.
            return PrefUtils.getBoolean(PREF_KEY, false)
        }

        private fun loadAndShowForm(activity: Activity, callback: () -> Unit) {
            Logger.log("UserMessagingPlatform", "ConsentInfoUpdateSuccess")
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                invokeCallback(
                    callback,
                    error,
                )
            }
        }

        private fun invokeCallback(callback: () -> Unit, error: FormError?) {
            callback()
        }

        private fun logFormError(callback: () -> Unit, error: FormError) {
            callback()
            val msg = String.format("%s: %s", error.errorCode, error.message)
            Logger.log("UserMessagingPlatform", msg)
        }
    }
}
