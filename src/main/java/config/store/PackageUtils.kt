/*
 * Asks the package manager for a package's info and treats NameNotFoundException as not installed.
 */
package config.store

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
