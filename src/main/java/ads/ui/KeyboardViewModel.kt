/*
 * Applies a lighting style to the keyboard theme and publishes UnlockState through applyStatus.
 * applyTheme picks UNLOCK, APPLY or APPLIED from the subscription, the stored unlock flags,
 * TimeUtil.isEnabled and whether the current theme's led already equals the style's.
 * downloadAndApply fetches the style's background image when it is not cached, then sets the
 * pending lighting on ThemeEditor, applies it and selects the remembered theme, ending in APPLIED.
 * currentTheme is captured by applyTheme and shared by releaseTheme, unapplyTheme and the apply
 * path, which clears it.
 */
package ads.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.DownloadTask
import app.manager.PreferenceHelper
import app.manager.TimeUtil
import app.wallpaper.UnlockState
import com.raltanor.model.LightingStyle
import config.store.FileUtil
import customtheme.CustomTheme
import keyboard.theme.BaseTheme
import keyboard.theme.ThemeEditor
import keyboard.theme.ThemeManager
import kotlinx.coroutines.launch
import store.products.Subscribes

class KeyboardViewModel : ViewModel() {
    private val applyStatusMutable = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = applyStatusMutable
    
    /**
     * Both flags become true only in applyCurrentTheme; keyboardApplied can also be set from
     * outside.
     */
    var keyboardApplied = false
    var themeApplied = false
        private set
    
    /**
     * Created on the first download and reused for later ones.
     */
    private var downloader: DownloadTask? = null
    private var currentTheme: CustomTheme? = null
    
    /**
     * A "keyboard" flag under the type unlocks every key of that type. A true per-key flag is
     * copied to it: with type "t" and key "k", a true t/k writes t/keyboard, so later checks for
     * any key of "t" pass.
     */
    private fun checkUnlockedStatus(type: String?, key: String?): Boolean {
        if (Subscribes.isSubscribed()) return true
        if (type.isNullOrEmpty()) return false
        var unlocked = PreferenceHelper.getBoolean(type, "keyboard")
        if (unlocked) return true
        if (key != null) {
            unlocked = PreferenceHelper.getBoolean(type, key)
            if (unlocked) {
                PreferenceHelper.putBoolean(type, "keyboard", unlocked)
            }
        }
        return unlocked
    }
    
    /**
     * Order matters: the lighting is staged, the editor applied, and only then the theme selected
     * and APPLIED published.
     */
    private fun applyLightingStyle(style: LightingStyle) {
        ThemeEditor.setPendingLighting(style)
        ThemeEditor.apply()
        applyCurrentTheme()
    }
    
    fun applyTheme(context: Context, type: String?, key: String?, checkLock: Boolean, style: LightingStyle?) {
        // Captured only once, so repeated calls keep the first theme.
        if (currentTheme == null) {
            currentTheme = ThemeManager.getInstance().getCurrentTheme() as? CustomTheme
        }
        // When locked, the page counts as applied only if TimeUtil is disabled and the led already
        // matches; a null style gives a null led, which matches only a null current led.
        if (checkLock && !checkUnlockedStatus(type, key)) {
            if (!TimeUtil.isEnabled(context) && ThemeManager.getInstance().getCurrentTheme().led == style?.styleLed) {
                markApplied()
            } else {
                applyStatusMutable.value = UnlockState.UNLOCK
            }
        } else if (TimeUtil.isEnabled(context)) {
            applyStatusMutable.value = UnlockState.APPLY
        } else if (applyStatusMutable.value != UnlockState.APPLIED) {
            if (ThemeManager.getInstance().getCurrentTheme().led == style?.styleLed) {
                markApplied()
            } else {
                applyStatusMutable.value = UnlockState.APPLY
            }
        }
    }
    
    fun releaseTheme() {
        currentTheme?.let {
            if (!ThemeManager.getInstance().userThemes.contains(it)) {
                ThemeManager.getInstance().addUserTheme(it)
            }
        }
        ThemeEditor.discard()
        currentTheme = null
    }
    
    fun unapplyTheme() {
        currentTheme?.let { ThemeManager.getInstance().addUserTheme(it) }
    }
    
    fun downloadAndApply(lightingStyle: LightingStyle) {
        // Published first, so the image-free and cached paths go straight from APPLYING to
        // APPLIED.
        applyStatusMutable.value = UnlockState.APPLYING
        val imgName = lightingStyle.backgroundImageName
        if (imgName.isNullOrBlank()) {
            applyLightingStyle(lightingStyle)
            return
        }
        val file = FileUtil.getCacheFile(imgName)
        if (FileUtil.isCached(file)) {
            applyLightingStyle(lightingStyle)
            return
        }
        lightingStyle.setDownloading()
        downloader = if (downloader == null) DownloadTask() else downloader
        downloader!!.setUrl(lightingStyle.styleLed.backgroundImageUrl)
            .setTitle(file!!.absolutePath)
            .setListener { progress: Int, error: Exception?, task: DownloadTask? ->
                if (error != null) {
                    applyStatusMutable.value = UnlockState.FAIL
                    lightingStyle.setDownloadingEnd()
                    return@setListener
                }
                if (progress != 100) return@setListener
                lightingStyle.setDownloadingEnd()
                applyLightingStyle(lightingStyle)
            }
            .start()
    }
    
    fun unlock(type: String?, key: String?) {
        if (!type.isNullOrEmpty() && !key.isNullOrEmpty()) {
            PreferenceHelper.putBoolean(type, key, true)
            applyStatusMutable.value = UnlockState.APPLY
        }
    }
    
    private fun applyCurrentTheme() {
        viewModelScope.launch {
            ThemeEditor.clear()
            // The captured theme is selected, then cleared so releaseTheme will not add it back.
            currentTheme?.let { theme ->
                if (theme is CustomTheme) {
                    ThemeManager.getInstance().selectTheme(theme)
                }
            }
            currentTheme = null
            themeApplied = true
            keyboardApplied = true
            markApplied()
        }
    }
    
    private fun markApplied() {
        applyStatusMutable.value = UnlockState.APPLIED
    }
}
