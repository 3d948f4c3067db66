/*
 * Reads the device's Android ID once, on first access to DeviceIds; the value may be null.
 */
package app.adconfig

import android.annotation.SuppressLint
import android.provider.Settings
import com.bralerix.application.IMEApplication

object DeviceIds {
    @SuppressLint("HardwareIds")
    val AndroidId: String? = Settings.Secure.getString(
        IMEApplication.getInstance().contentResolver,
        Settings.Secure.ANDROID_ID
    )
}
