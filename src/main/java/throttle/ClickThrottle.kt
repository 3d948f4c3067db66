package throttle

import android.os.SystemClock

/** Lets one click through per interval: isThrottled() is true for clicks within it of the last one let through. */
class ClickThrottle(private val intervalMs: Long) {
    private var lastClick = 0L

    fun isThrottled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < intervalMs) return true
        lastClick = now
        return false
    }
}
