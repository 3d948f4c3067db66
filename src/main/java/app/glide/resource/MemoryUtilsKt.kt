/*
 * Reports whether the device is low on memory, reading ActivityManager's available memory on the
 * first call only and caching the verdict for the rest of the process.
 */
package app.glide.resource

import android.app.ActivityManager
import android.content.Context

private var isLowMemoryCache: Boolean? = null

private fun queryMemoryInfo(context: Context): ActivityManager.MemoryInfo {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    am.getMemoryInfo(info)
    return info
}

fun Context.isLowMemory(): Boolean {
    if (isLowMemoryCache == null) {
        val available = getAvailableMemory()
        // availMem is in bytes, so anything below 1,000,000,000 (say 800 MB free) makes the
        // verdict true.
        isLowMemoryCache = available < 1000 * 1000 * 1000L
    }
    return isLowMemoryCache ?: false
}

@JvmName("isLowMemoryOf")
fun isLowMemory(context: Context): Boolean = context.isLowMemory()

fun Context.getAvailableMemory(): Long {
    return queryMemoryInfo(this).availMem
}
