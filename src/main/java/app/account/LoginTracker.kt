package app.account

import app.manager.Analytics

/** Reports a return from sign-in to the screen that asked for it. */
object LoginTracker {
    @JvmStatic
    fun onLoginReturned() {
        Analytics.getInstance().logEvent("login_return", 2)
    }
}
