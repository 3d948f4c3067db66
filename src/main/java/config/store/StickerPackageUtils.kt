package config.store

import android.content.Context

/**
 * Sticker packs installed as apps: packages named "<this app's package>.sticker...".
 */
object StickerPackageUtils {

    @JvmStatic
    fun getStickerPackages(context: Context): List<String> {
        val prefix = context.packageName + ".sticker"
        return context.packageManager.getInstalledPackages(0)
            .map { it.packageName }
            .filter { it.startsWith(prefix) }
    }
}
