package app.wallpaper.ui

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import java.io.InputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric's own wallpaper shadow needs a class of a later SDK; this one keeps the home image. */
@Implements(WallpaperManager::class)
class RecordingWallpaperManager {
    @Implementation
    fun setStream(data: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        if (which == WallpaperManager.FLAG_SYSTEM) home = BitmapFactory.decodeStream(data)
        return 1
    }

    companion object {
        var home: Bitmap? = null
    }
}
