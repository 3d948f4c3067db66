/*
 * Drives the apply and unlock state of a keyboard theme detail page through applyStatus.
 * initPageState runs first: when ThemeEditor is active it remembers the current custom theme,
 * applies the editor's changes and publishes UNLOCK or APPLY, and otherwise publishes APPLIED.
 * unlock stores the unlock flag and moves to APPLY. applyCurrentTheme clears the editor and
 * publishes APPLYING, then APPLIED. releaseTheme and unapplyTheme hand the remembered theme back
 * to ThemeManager's user themes.
 */
package ads.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import config.store.ConfigManager
import customtheme.CustomTheme
import keyboard.theme.BaseTheme
import keyboard.theme.ThemeEditor
import keyboard.theme.ThemeManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random
import store.products.Subscribes

class KeyboardDetailViewModel : ViewModel() {

    private val applyStatusMutable = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = applyStatusMutable

    private var appliedTheme: CustomTheme? = null

    /**
     * Subscribers are always unlocked, a missing type or key is locked, type "button" is always
     * unlocked, and anything else reads the stored flag under type and key.
     */
    private fun checkUnlockedStatus(type: String?, key: String?): Boolean {
        if (Subscribes.isSubscribed()) return true
        if (type.isNullOrEmpty() || key.isNullOrEmpty()) return false
        if ("button" == type) return true
        return PreferenceHelper.getBoolean(type, key)
    }

    fun shouldShowBackAd(): Boolean {
        val config = ConfigManager.getInstance()
            .getString("keyboard_back_ad")
        // A missing or non-numeric config value gives null and so no ad; "30" shows the ad when
        // nextInt(100) returns 0 to 29, about 30 percent of calls.
        val percentage = config.toIntOrNull()
        return percentage != null &&
            percentage.toInt() > Random.nextInt(100)
    }

    fun releaseTheme() {
        // The theme is added only when absent, so it is not listed twice; the editor is then
        // discarded and the theme forgotten, so a second call only discards.
        appliedTheme?.let { theme ->
            if (!ThemeManager.getInstance().userThemes.contains(theme)) {
                ThemeManager.getInstance().addUserTheme(theme)
            }
        }
        ThemeEditor.discard()
        appliedTheme = null
    }

    fun unapplyTheme() {
        // Unlike releaseTheme, this adds without a membership check and keeps appliedTheme set.
        appliedTheme?.let { theme ->
            ThemeManager.getInstance().addUserTheme(theme)
        }
    }
    
    fun initPageState(type: String?, key: String?, checkLock: Boolean) {
        if (ThemeEditor.isActive) {
            // Read before ThemeEditor.apply(), and null when the current theme is not a
            // CustomTheme.
            appliedTheme = ThemeManager.getInstance().getCurrentTheme() as? CustomTheme
            ThemeEditor.apply()
            applyStatusMutable.value = if (checkLock && !checkUnlockedStatus(type, key)) UnlockState.UNLOCK else UnlockState.APPLY
        } else {
            applyStatusMutable.value = UnlockState.APPLIED
        }
    }
    
    fun unlock(type: String?, key: String?) {
        if (!type.isNullOrEmpty() && !key.isNullOrEmpty()) {
            PreferenceHelper.putBoolean(type, key, true)
            applyStatusMutable.value = UnlockState.APPLY
        }
    }
    
    fun applyCurrentTheme() {
        viewModelScope.launch {
            applyStatusMutable.value = UnlockState.APPLYING
            ThemeEditor.clear()
            appliedTheme?.let { theme ->
                if (theme is CustomTheme) {
                    ThemeManager.getInstance().selectTheme(ThemeManager.getInstance().currentTheme)
                }
                appliedTheme = null
            }
            // Keeps APPLYING visible for 200 ms before APPLIED.
            delay(200)
            applyStatusMutable.value = UnlockState.APPLIED
        }
    }
}
