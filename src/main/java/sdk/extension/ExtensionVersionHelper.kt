/*
 * Reports the AdServices SDK extension version, or 0 below API 30, where SdkExtensions is
 * unavailable.
 */
package sdk.extension

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

object ExtensionVersionHelper {

    fun getExtensionVersion(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ExtensionVersionImpl.getExtensionVersion()
        } else 0
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private object ExtensionVersionImpl {
        fun getExtensionVersion(): Int {
            return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
        }
    }
}
