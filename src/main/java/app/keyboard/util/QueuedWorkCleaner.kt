/*
 * Empties the static sPendingWorkFinishers queue of android.app.QueuedWork, finding it through
 * reflection on the first call and keeping the queue reference for later calls.
 */
package app.keyboard.util

import android.annotation.SuppressLint
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Clears the pending work finishers of {@code android.app.QueuedWork},
 * which are looked up via reflection.
 */
object QueuedWorkCleaner {
    private var reflectionReady = false
    private var pendingFinishers: ConcurrentLinkedQueue<*>? = null

    fun clearPendingWork(logFFix: String) {
        // A failed lookup leaves this false, so every later call tries the reflection again.
        if (!reflectionReady) {
            resolvePendingFinishers()
        }
        pendingFinishers?.clear()
    }

    @SuppressLint("PrivateApi")
    private fun resolvePendingFinishers() {
        try {
            val queuedWorkClass = Class.forName("android.app.QueuedWork")
            val field = queuedWorkClass.getDeclaredField("sPendingWorkFinishers")
            field.isAccessible = true
            // If the field holds another type, the cast yields null while reflectionReady still
            // turns true, so later clears do nothing.
            pendingFinishers = field.get(null) as? ConcurrentLinkedQueue<*>
            reflectionReady = true
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            reflectionReady = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            reflectionReady = false
        } catch (e: Throwable) {
            e.printStackTrace()
            reflectionReady = false
        }
    }
}
