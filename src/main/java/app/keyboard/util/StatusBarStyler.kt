/*
 * Applies fixed ImmersionBar setups to an Activity's status and navigation bars. The variants
 * differ only in the color resource used for all three bar colors and in whether, and with which
 * mode value, keyboardEnable is called; the rest is the same chain ending in init. Each chain sits
 * in a catch that drops any Exception, so a failure is never reported to the caller.
 */
package app.keyboard.util

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar
import com.halokeyboard.led.theme.rgb.R

/**
 * ImmersionBar status bar configurations for Activities. Each style method sets:
 * - barColor, statusBarColor, navigationBarColor
 * - statusBarDarkFont(true, 0.2f)
 * - autoStatusBarDarkModeEnable / autoNavigationBarDarkModeEnable / autoDarkModeEnable
 * - navigationBarEnable(true)
 * - keyboardEnable (for keyboard-aware screens)
 */
object StatusBarStyler {

    /**
     * Uses status_bar for every bar color and passes 0x102 to keyboardEnable, unlike the value 20
     * used by the other keyboard-aware variants.
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.status_bar)
                .statusBarColor(R.color.status_bar)
                .navigationBarColor(R.color.status_bar)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .autoNavigationBarDarkModeEnable(false, 0.2f)
                .autoDarkModeEnable(false)
                .navigationBarEnable(true)
                .keyboardEnable(true, 0x102)
                .init()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Same colors as applyStatusBarStyle but without keyboardEnable.
     */
    @JvmStatic
    fun applyStatusBarStyleNoKeyboard(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.status_bar)
                .statusBarColor(R.color.status_bar)
                .navigationBarColor(R.color.status_bar)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .autoNavigationBarDarkModeEnable(false, 0.2f)
                .autoDarkModeEnable(false)
                .navigationBarEnable(true)
                .init()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Uses dark_status_bar for all bar colors while still requesting dark status bar font.
     */
    @JvmStatic
    fun applyDarkStatusBarStyle(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.dark_status_bar)
                .statusBarColor(R.color.dark_status_bar)
                .navigationBarColor(R.color.dark_status_bar)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .autoNavigationBarDarkModeEnable(false, 0.2f)
                .autoDarkModeEnable(false)
                .navigationBarEnable(true)
                .keyboardEnable(true, 20)
                .init()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Identical to applyDarkStatusBarStyle except for the status_bar color.
     */
    @JvmStatic
    fun applyStatusBarStyleWithKeyboard(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.status_bar)
                .statusBarColor(R.color.status_bar)
                .navigationBarColor(R.color.status_bar)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .autoNavigationBarDarkModeEnable(false, 0.2f)
                .autoDarkModeEnable(false)
                .navigationBarEnable(true)
                .keyboardEnable(true, 20)
                .init()
        } catch (ignore: Exception) {
        }
    }

    fun applyVipStyle(activity: Activity) {
        try {
            ImmersionBar.with(activity)
                .barColor(R.color.vip_bg)
                .statusBarColor(R.color.vip_bg)
                .navigationBarColor(R.color.vip_bg)
                .statusBarDarkFont(true, 0.2f)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .autoNavigationBarDarkModeEnable(false, 0.2f)
                .autoDarkModeEnable(false)
                .navigationBarEnable(true)
                .init()
        } catch (ignore: Exception) {
        }
    }
}
