package config.store

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object PackageVersions {

    /** The installed version code of the package, or -1 if it isn't installed. */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String?): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName ?: "", 0))
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}
