/*
 * Checks whether the files a wallpaper needs exist on disk, and stores the current and preview 3D
 * wallpaper asset names in preferences. isDataReady dispatches on runtime type to a per-type
 * check, and each check returns false at the first missing file. The asset getters and setters
 * work on two preference keys, one for the current asset and one for the preview.
 */
package app.wallpaper

import android.content.Context
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import com.bralerix.BoxElements
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig
import config.store.getPref
import config.store.putPref
import config.store.removePref
import java.io.File

fun isDataReady(data: Any): Boolean {
    // Unknown types return false, and any List goes to the widget check whatever its element type.
    return when (data) {
        is BoxElements -> isBoxReady(data)
        is List<*> -> isWidgetListReady(data)
        is WallpaperBGConfig -> isBgConfigReady(data)
        is Parallax -> isParallaxReady(data)
        else -> false
    }
}

fun isWidgetListReady(widgetList: List<*>): Boolean {
    for (any in widgetList) {
        // Entries that are not GdxWidget are skipped, so an empty list or a list with no widgets
        // counts as ready.
        if (any is GdxWidget) {
            val rootPath = any.rootPath
            for (res in any.resList) {
                // Each resource name is resolved against that widget's rootPath.
                if (!File(rootPath, res).exists()) {
                    return false
                }
            }
        }
    }
    return true
}

fun isBoxReady(boxElements: BoxElements): Boolean {
    // The background must exist before any element is checked; with no elements, only the
    // background decides.
    if (!File(boxElements.bgUrl).exists()) {
        return false
    }
    for (element in boxElements.elements) {
        if (!File(element.url).exists()) return false
    }
    return true
}

fun isParallaxReady(data: Parallax): Boolean {
    for (element in data.elements) {
        if (!File(element.url).exists()) return false
    }
    return true
}


fun isBgConfigReady(data: WallpaperBGConfig): Boolean {
    val rootPath = data.rootPath
    val staticImage = data.staticImage
    // A null staticImage means not ready, whatever exists under rootPath.
    return if (staticImage != null) {
        File(rootPath, staticImage).exists()
    } else false
}


fun getCurrentWallpaperAsset(context: Context): String {
    var asset =
        getPref<String>(context, "sThreeDCurrentWallpaperAssetFile", String::class.java)
    // Null or blank stored values fall back to the basketball asset, so this never returns a blank
    // string.
    if (asset == null || asset.isBlank()) {
        asset = "basketball"
    }
    return asset
}

fun getPreviewWallpaperAsset(context: Context): String? {
    val asset =
        getPref<String>(context, "sThreeDPreviewWallpaperAssetFile", String::class.java)
    if (asset == null) {
        return null
    }
    return asset
}

fun setCurrentWallpaperAsset(context: Context, assetUrl: String) {
    putPref<String>(context, "sThreeDCurrentWallpaperAssetFile", assetUrl, false)
}

fun setPreviewWallpaperAsset(context: Context, url: String?) {
    // A null or blank url removes the key, so no empty preview value is ever stored.
    if (url == null || url.isBlank()) {
        removePref(context, "sThreeDPreviewWallpaperAssetFile")
    } else {
        putPref(context, "sThreeDPreviewWallpaperAssetFile", url, false)
    }

}
