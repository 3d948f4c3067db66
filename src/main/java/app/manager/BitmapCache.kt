/*
 * Renders drawables into 48dp bitmaps and keeps bitmaps in one shared LruCache keyed by package
 * name; drawableToBitmap does not store its result, so storing is left to cacheBitmap.
 */
package app.manager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.LruCache
import config.store.DimenUtils

class BitmapCache {
    private val cache: LruCache<String, Bitmap>

    companion object {
        val instance: BitmapCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BitmapCache()
        }
    }

    init {
        val maxMemory = 5 * 1024 * 1024
        cache = LruCache(maxMemory)
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        return try {
            val w = DimenUtils.dpToPx(48f)
            val h = DimenUtils.dpToPx(48f)
            drawable.setBounds(0, 0, w, h)
            // Opaque drawables use RGB_565, which has no alpha channel, and anything else keeps
            // alpha with ARGB_8888; any exception while drawing returns null.
            val bitmap = Bitmap.createBitmap(
                w, h,
                if (drawable.opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            bitmap
        } catch (e: java.lang.Exception) {
            null
        }
    }

    fun getCachedBitmap(key: String?): Bitmap? {
        // A null or empty key returns null without touching the cache.
        if (TextUtils.isEmpty(key)) return null
        return cache[key]
    }

    fun cacheBitmap(pkgName: String, icon: Bitmap) {
        cache.put(pkgName, icon)
    }
}
