package app.manager

import android.app.Activity
import android.content.Context

/**
 * Account sign-in. The app has no account service, so sign-in is never required and starting it
 * does nothing.
 */
class LoginManager private constructor() {

    fun startLogin(activity: Activity, source: String) {
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance

        @JvmStatic
        fun isLoginRequired(context: Context): Boolean = false
    }
}
