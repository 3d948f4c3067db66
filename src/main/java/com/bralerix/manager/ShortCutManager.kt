/*
 * Puts a launcher shortcut on the home screen that opens a URI built from the app's process name
 * and carries the target package and activity as extras, choosing the mechanism by platform level.
 * API 24 and 25 broadcast the legacy install action. API 26 and above either answer a
 * create-shortcut request as an activity result or ask ShortcutManager to pin, updating instead
 * when the same id is already pinned. Lower levels go through ShortcutManagerCompat.
 */
package com.bralerix.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.bralerix.ui.ChangeIconProxyActivity

import java.net.URLEncoder

class ShortCutManager {

    /**
     * Target of the PendingIntent given to the pin request; the system sends it once the shortcut
     * is pinned, and it only logs.
     */
    class CallBackReceiver : BroadcastReceiver() {
        // 固定快捷方式请求成功后的回调
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("ShortCutManager", "添加成功")
        }
    }

    /**
     * The process name is URL-encoded into the path, so a name such as pkg.name:remote becomes
     * pkg.name%3Aremote.
     */
    private fun createShortcutIntent(info: ApplicationInfo): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("app://shortcut.launcher.example/" + URLEncoder.encode(info.processName, "utf-8"))
        )
    }

    /**
     * Used when the activity was started with ACTION_CREATE_SHORTCUT: the shortcut description
     * goes back to the caller as the activity result, and finishing the activity delivers it. The
     * label is the version argument, which addShortcut fills with appName.
     */
    private fun addShortcutFromActivity(
        activity: Activity,
        name: String,
        version: String,
        targetUrl: String,
        drawable: Bitmap
    ) {
        val applicationInfo = activity.applicationInfo
        val intent = createShortcutIntent(applicationInfo)
        intent.putExtra(ChangeIconProxyActivity.packageNameKey, name)
        intent.putExtra(ChangeIconProxyActivity.mainActivityKey, targetUrl)
        // 发送请求以创建快捷方式
        val data = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        // 快捷方式的名称
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, version)
        data.putExtra(Intent.EXTRA_SHORTCUT_ICON, drawable)
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
        // 不允许重复创建
        intent.putExtra("duplicate", false)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * Broadcasts the install request to launchers that accept it; unlike the pin paths there is no
     * callback, and the duplicate extra is set on both the broadcast and the target intent.
     */
    private fun addShortcutLegacy(context: Context, name: String, version: String, targetUrl: String, drawable: Bitmap) {
        val applicationInfo = context.applicationInfo
        val intent = createShortcutIntent(applicationInfo)
        intent.putExtra(ChangeIconProxyActivity.packageNameKey, name)
        intent.putExtra(ChangeIconProxyActivity.mainActivityKey, targetUrl)
        // 不允许重复创建
        intent.putExtra("duplicate", false)
        // NEW_TASK starts the target in a new task, and EXCLUDE_FROM_RECENTS keeps that task out
        // of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        // 发送请求以创建快捷方式
        val data = Intent()
        data.putExtra(Intent.EXTRA_SHORTCUT_ICON, drawable)
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, version)
        data.putExtra("duplicate", false)
        data.action = "com.android.launcher.action.INSTALL_SHORTCUT"
        context.sendBroadcast(data)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    @RequiresApi(Build.VERSION_CODES.O)
    private fun addShortcutApi26(
        context: Context,
        name: String,
        version: String,
        targetUrl: String,
        drawable: Bitmap,
        processName: String
    ) {
        // Any exception is printed and swallowed, so a failure leaves no shortcut and reports
        // nothing to the caller.
        try {
            val shortcutManager: ShortcutManager = context.getSystemService(ShortcutManager::class.java)
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                val applicationInfo = context.applicationInfo
                val appShortcutIntent = createShortcutIntent(applicationInfo)
                appShortcutIntent.putExtra(ChangeIconProxyActivity.packageNameKey, name)
                appShortcutIntent.putExtra(ChangeIconProxyActivity.mainActivityKey, targetUrl)
                // 不允许重复创建
                appShortcutIntent.putExtra("duplicate", false)
                // The same package and app name give the same id, which is what lets the pinned
                // check below turn a repeat call into an update.
                val shortcutId = createShortcutId(name, version)
                val builder = ShortcutInfo.Builder(context, shortcutId)
                    .setShortLabel(version)
                    .setLongLabel(version)
                    .setIcon(Icon.createWithBitmap(drawable))
                    .setIntent(appShortcutIntent)
                // The component is set unless the manufacturer string equals the first name,
                // ignoring case, or contains the second; if setting it throws, the method returns
                // without pinning.
                try {
                    val manufacturer = Build.MANUFACTURER
                    //谷歌和诺基亚设备不指定目标 Activity
                    if (!manufacturer.equals("Google", true) && !manufacturer.contains("Nokia", true)) {
                        builder.setActivity(ComponentName(context, ChangeIconProxyActivity::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                //已固定则更新，否则请求固定
                if (isShortcutPinned(context, shortcutId)) {
                    shortcutManager.updateShortcuts(listOf(builder.build()))
                } else {
                    //添加一个快捷方式有回调的广播。
                    val pi = PendingIntent.getBroadcast(
                        context, 0,
                        Intent(context, CallBackReceiver::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT
                                + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                    )
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one
                    // PendingIntent; FLAG_IMMUTABLE is always added here because this method runs
                    // only from API 26 and up, and adding distinct bit flags equals or-ing them.
                    shortcutManager.requestPinShortcut(builder.build(), pi.intentSender)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reached only below API 24. Here name is the label and version carries the target activity,
     * so the shortcut matches what the other paths build for the same addShortcut call. Any
     * exception is ignored without logging.
     */
    private fun addShortcutCompat(
        context: Context,
        pkgName: String,
        name: String,
        version: String,
        drawable: Bitmap,
        processName: String
    ) {
        try {
            //是否支持请求固定快捷方式，
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                val appShortcutIntent = createShortcutIntent(context.applicationInfo)
                appShortcutIntent.putExtra(ChangeIconProxyActivity.packageNameKey, pkgName)
                appShortcutIntent.putExtra(ChangeIconProxyActivity.mainActivityKey, version)
                // 不允许重复创建
                appShortcutIntent.putExtra("duplicate", false)
                val shortcutId = createShortcutId(pkgName, name)
                val builder = ShortcutInfoCompat.Builder(context, shortcutId)
                    .setShortLabel(name)
                    .setLongLabel(name)
                    .setIcon(IconCompat.createWithBitmap(drawable))
                    .setIntent(appShortcutIntent)
                try {
                    val manufacturer = Build.MANUFACTURER
                    //谷歌和诺基亚设备不指定目标 Activity
                    if (!manufacturer.equals("Google", true) && !manufacturer.contains("Nokia", true)) {
                        builder.setActivity(ComponentName(context, ChangeIconProxyActivity::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("ShortCutManager", "添加失败")
                    return
                }
                //已固定则更新，否则请求固定
                if (isShortcutPinned(context, shortcutId)) {
                    ShortcutManagerCompat.updateShortcuts(context, listOf(builder.build()))
                } else {
                    //添加一个快捷方式有回调的广播。
                    val pi = PendingIntent.getBroadcast(
                        context, 0, Intent(context, CallBackReceiver::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT
                                + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                    )
                    // Below API 23 the M check fails, so only FLAG_UPDATE_CURRENT is set; on API
                    // 23 FLAG_IMMUTABLE is added as well.
                    ShortcutManagerCompat.requestPinShortcut(context, builder.build(), pi.intentSender)
                }
            }
        } catch (e: Exception) {
            //失败时忽略
        }
    }

    /**
     * @param context       上下文
     * @param pkg           目标应用包名
     * @param appName       快捷方式名称
     * @param mainActivity  目标应用的启动 Activity
     * @param drawable      快捷方式图标
     * @param url           未使用
     */
    fun addShortcut(
        context: Context,
        pkg: String,
        appName: String,
        mainActivity: String,
        drawable: Bitmap,
        url: String
    ) {
        // Exact matches on API 24 and 25 take the broadcast path, and the else branch splits into
        // API 26 and up and everything below 24: API 25 goes to addShortcutLegacy, API 30 to the
        // activity-result or pin path, and API 21 to addShortcutCompat.
        when (Build.VERSION.SDK_INT) {
            //7.x
            Build.VERSION_CODES.N_MR1, Build.VERSION_CODES.N -> addShortcutLegacy(
                context,
                pkg,
                appName,
                mainActivity,
                drawable
            )
            else -> {                 //8.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //获取启动创建该Activity的Intent，根据action不同，特殊处理
                    if (context is Activity) {
                        // An activity launched with ACTION_CREATE_SHORTCUT must answer through its
                        // result, so that case returns before any pin request is made.
                        val intent = context.intent
                        if (Intent.ACTION_CREATE_SHORTCUT == intent?.action) {
                            addShortcutFromActivity(context, pkg, appName, mainActivity, drawable)
                            return
                        }
                    }
                    addShortcutApi26(context, pkg, appName, mainActivity, drawable, url)
                    return
                }
                addShortcutCompat(context, pkg, appName, mainActivity, drawable, url)
            }
        }
    }

    //判断指定 id 的快捷方式是否已固定
    fun isShortcutPinned(context: Context, id: String): Boolean {
        // Scans the pinned shortcuts for an exact id match; an empty list or no match gives false.
        val shortcuts =
            ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        if (shortcuts.isNotEmpty()) {
            for (shortcut in shortcuts) {
                if (shortcut.id == id) {
                    return true
                }
            }
        }
        return false
    }

    fun createShortcutId(pkg: String, appName: String): String {
        // Decimal hash codes are joined with no separator: pkg "a" (hash 97) and appName "b" (hash
        // 98) give "9798", and a negative hash keeps its minus sign.
        return pkg.hashCode().toString() + "" + appName.hashCode()
    }
}
