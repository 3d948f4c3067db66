package config.store

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.view.View
import java.io.File

/**
 * What the app needs to know about the device: screen, network, memory, emoji support, ids.
 */
object DeviceInfoProvider {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getStatusBarHeight(view: View): Int {
        val res = view.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceInfo(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic fun isNetworkAvailable(context: Context): Boolean = isNetworkConnected(context)

    /** ConnectivityManager.TYPE_WIFI (1) or TYPE_MOBILE (0), else -1 (other or no network). */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return -1
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityManager.TYPE_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityManager.TYPE_MOBILE
            else -> -1
        }
    }

    /** Total memory in kB (MemTotal of /proc/meminfo), 0 if it can't be read. */
    @JvmStatic
    fun getTotalMemory(): Long = try {
        File("/proc/meminfo").useLines { lines ->
            lines.firstOrNull { it.startsWith("MemTotal:") }
                ?.replace(Regex("[^0-9]"), "")?.toLongOrNull() ?: 0L
        }
    } catch (e: Exception) {
        0L
    }

    /** Key sounds need the audio service. */
    @JvmStatic
    fun isSupportedDevice(context: Context): Boolean = context.getSystemService(Context.AUDIO_SERVICE) is AudioManager

    /** Android 9 and later draw current emoji (Emoji 11+) with the system font. */
    @JvmStatic fun isSystemEmojiPreferred(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** Samsung devices ship their own emoji font. */
    @JvmStatic fun isSystemEmojiDevice(): Boolean = Build.MANUFACTURER.equals("samsung", ignoreCase = true)

    @JvmStatic fun useNewEmojiSet(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic fun useLegacy(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
}
