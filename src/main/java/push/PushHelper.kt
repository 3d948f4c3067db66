/*
 * Holds the wallpaper id and type carried by a push message and opens the matching wallpaper
 * detail screen for them, and also asks for and records the notification permission.
 * readFromBundle must run before openDetailActivity, because openDetailActivity does nothing while
 * no id is stored. openDetailActivity fetches the wallpaper in the activity's lifecycle coroutine,
 * starts the static, parallax or gravity screen by type, and then clears the stored id and type.
 * requestNotificationPermission and onRequestPermissionsResult share one request code, so only
 * results for that request are logged.
 */
package push

import app.manager.Analytics
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Size
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.model.Wallpaper
import com.bralerix.shader.GravityWallpaperDetailActivity
import com.bralerix.shader.ParallaxWallpaperActivity
import com.bralerix.shader.StaticWallpaperActivity
import app.keyboard.util.ScreenSizeUtils
import event.EventParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wallpaper.network.WallpaperRepository
import config.store.PrefUtils

object PushHelper {

    /**
     * push 携带的 resource_id、resource_type
     */
    private var resourceId: String? = null
    /**
     * A push without a type stays at 0, so it is handled as a static wallpaper.
     */
    private var resourceType: Int = 0

    /**
     * requestNotificationPermission sends this code and onRequestPermissionsResult matches it, so
     * results for other requests are ignored.
     */
    private const val POST_NOTIFICATIONS_REQUEST_CODE = 999

    // 在[openDetailActivity]中更新
    private var wallpaper: Wallpaper? = null

    /**
     * Only the push fields are cleared, and the wallpaper field keeps the last fetched value. With
     * resourceId null, the next openDetailActivity call returns at once.
     */
    private fun resetState() {
        resourceId = null
        resourceType = 0
    }

    @JvmStatic
    fun readFromBundle(bundle: Bundle?) {
        // A null bundle leaves any id and type stored by an earlier call in place.
        if (bundle == null) return
        // A missing id is stored as empty, which openDetailActivity treats the same as no push.
        resourceId = bundle.getString("resource_id") ?: ""
        resourceType = bundle.getString("resource_type")?.toInt() ?: 0
    }

    /**
     * push 权限结果
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            POST_NOTIFICATIONS_REQUEST_CODE -> {
                val params = EventParams.Builder()
                // An empty result array counts as a denial and is logged with "n" set to "0".
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    params.put("n", "1")
                    Analytics.instance.logEventFiltered("push_click", params.build(), 2)
                } else {
                    params.put("n", "0")
                    Analytics.instance.logEventFiltered("push_click", params.build(), 2)
                }
                // The flag is written whether or not permission was granted.
                PrefUtils.putBoolean("android_notification", true)
            }
        }
    }

    /**
     * 打开壁纸详情
     */
    @JvmStatic
    fun openDetailActivity(activity: NavigationActivityNew) {
        if (resourceId.isNullOrEmpty()) {
            // 避免无效从push跳转
            return
        }

        // The coroutine is bound to the activity's lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // This local copies the type before any resetState call, so clearing the field later
            // does not change which branch runs.
            val resourceType = resourceType
            var wall: Wallpaper? = null
            // 0: 静态壁纸，2: 动态壁纸，3: 重力壁纸
            if (resourceType == 0 ||
                resourceType == 2 ||
                resourceType == 3
            ) {
                try {
                    // The screen size is passed along with the id so the repository can return a
                    // wallpaper for this display.
                    val size = Size(ScreenSizeUtils.getScreenWidth(), ScreenSizeUtils.getScreenHeight(activity))
                    val wrapper = WallpaperRepository.getWallpaper(
                        resourceId!!,
                        size,
                    )
                    // A null wrapper leaves wall null. The matching branch below then starts no
                    // screen but still clears the state.
                    wall = wrapper?.item
                } catch (e: Throwable) {
                    // After a failed fetch wall stays null, so the code below opens nothing and
                    // the id is already cleared.
                    resetState()
                }
            } else {
                // Other types return without clearing the state, so the id and type stay stored
                // for the next call.
                return@launch
            }
            try {
                // The field keeps this result even after resetState has run.
                wallpaper = wall

                when (resourceType) {
                    0 -> {
                        // 静态壁纸
                        wallpaper?.let {
                            StaticWallpaperActivity.launch(
                                activity,
                                it,
                                "push",
                            )
                        }
                        resetState()
                    }
                    2 -> {
                        // 动态壁纸
                        wallpaper?.let {
                            // A null key, thumbUrl or title throws here. The empty catch below
                            // then takes it, and the resetState on the next line is skipped.
                            ParallaxWallpaperActivity.startWithWallpaper(
                                activity,
                                it.key!!,
                                it.thumbUrl!!,
                                it.lock?.type == 1,
                                it.title!!,
                                "push",
                                it,
                            )
                        }
                        resetState()
                    }
                    3 -> {
                        // 重力壁纸
                        wallpaper?.let {
                            GravityWallpaperDetailActivity.start(
                                activity,
                                it,
                                "push",
                            )
                        }
                        resetState()
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 请求推送权限
     */
    @JvmStatic
    fun requestNotificationPermission(activity: NavigationActivityNew) {
        // Below Android 13 notifications need no runtime permission, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
        ) {
            // 只有在无权限的情况先展示弹窗
            Analytics.instance.logEvent("push_show", 2)
            // The answer comes back with POST_NOTIFICATIONS_REQUEST_CODE, and
            // onRequestPermissionsResult logs it under that code.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                POST_NOTIFICATIONS_REQUEST_CODE,
            )
        }
    }
}
