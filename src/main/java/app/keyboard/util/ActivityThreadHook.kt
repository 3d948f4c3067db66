/*
 * Looks up the current ActivityThread through reflection, reads its private Handler mH, and writes
 * a new UnityConsoleListener into that Handler's private mCallback field. Handler dispatch asks
 * mCallback before its own handleMessage, so the listener sees messages that carry no Runnable
 * first. One attempt per process is made.
 */
package app.keyboard.util

import android.annotation.SuppressLint
import android.os.Handler
import java.lang.reflect.InvocationTargetException

/**
 * Replaces the callback of {@code ActivityThread.mH} with a
 * {@link UnityConsoleListener} via reflection.
 */
object ActivityThreadHook {
    /**
     * Becomes true after the first attempt, whether it succeeds or fails, so a failed lookup is
     * never retried.
     */
    private var hookInstalled = false

    /**
     * Installs the callback. Runs only once, even if the attempt fails.
     */
    @JvmStatic
    @SuppressLint("PrivateApi")
    fun installHandlerCallback() {
        if (hookInstalled) {
            return
        }
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null)

            val handlerField = activityThreadClass.getDeclaredField("mH")
            handlerField.isAccessible = true
            val handler = handlerField.get(currentActivityThread)

            val callbackField = Handler::class.java.getDeclaredField("mCallback")
            callbackField.isAccessible = true
            // Any callback already set on mH is overwritten, not chained.
            callbackField.set(handler, UnityConsoleListener())

            hookInstalled = true
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            hookInstalled = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            hookInstalled = true
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            hookInstalled = true
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            hookInstalled = true
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            hookInstalled = true
        } catch (e: Throwable) {
            e.printStackTrace()
            hookInstalled = true
        }
    }
}
