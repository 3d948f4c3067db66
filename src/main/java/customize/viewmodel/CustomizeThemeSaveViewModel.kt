/*
 * Drives the page shown after theme customization: it checks whether the theme named by themeId is
 * unlocked, then lets the user keep the customized theme or go back to the one that was current
 * when the view model was built. currentTheme is captured once at construction.
 * discardCurrentTheme reselects it, and applyCurrentTheme clears it after deciding whether an
 * unsaved custom theme must be removed. initPageState derives applyStatus from the unlock check
 * and completeStatus, so it reports COMPLETE only after applyCurrentTheme has finished.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import customtheme.CustomTheme
import keyboard.theme.BaseTheme
import keyboard.theme.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.products.Subscribes
import app.manager.PreferenceHelper

class CustomizeThemeSaveViewModel(private val themeId: String?) : ViewModel() {

    private var currentTheme: BaseTheme? = ThemeManager.getInstance().currentTheme
    private var customizedTheme: BaseTheme? = null

    private val saved = MutableLiveData<Boolean>()
    fun getSavedLive(): LiveData<Boolean> = saved

    private fun checkUnlockedStatus(): Boolean {
        return if (Subscribes.getSubscribed()) {
            true
        } else {
            // Without a subscription, unlocking is per theme: a stored boolean keyed by themeId,
            // which is passed as both arguments and set by unlockTheme. A null id stays locked.
            themeId != null && PreferenceHelper.getBoolean(themeId, themeId)
        }
    }

    /**
     * 取消保存当前正在应用的主题
     */
    fun discardCurrentTheme() {
        // Does nothing if no theme was current at construction or applyCurrentTheme has already
        // cleared it.
        currentTheme?.let {
            ThemeManager.getInstance().selectTheme(it)
        }
    }

    fun saveTheme() {
        // 已自定义主题化的主题 为空
        if (customizedTheme == null) {
            // Looked up by themeId once and cached for later calls. If no user theme matches,
            // nothing is selected, yet saved still becomes true.
            customizedTheme = ThemeManager.getInstance().findUserTheme(themeId)
        }
        customizedTheme?.let {
            ThemeManager.getInstance().selectTheme(it)
        }
        saved.value = true
    }

    fun initPageState() {
        if (checkUnlockedStatus()) {
            // completeStatus stays null until applyCurrentTheme finishes, so null counts as not
            // complete and yields APPLY.
            if (completeStatus.value == true) {
                _applyStatus.value = ApplyStatus.COMPLETE
            } else {
                _applyStatus.value = ApplyStatus.APPLY
            }
        } else {
            _applyStatus.value = ApplyStatus.UNLOCK
        }
    }

    fun unlockTheme() {
        if (themeId != null) {
            // Persists the unlock so checkUnlockedStatus passes on later visits. With a null id
            // nothing is stored, but the status still becomes APPLY.
            PreferenceHelper.putBoolean(themeId, themeId, true)
        }
        _applyStatus.value = ApplyStatus.APPLY
    }

    private val completeStatus = MutableLiveData<Boolean>()

    private val _applyStatus = MutableLiveData<ApplyStatus>()

    val applyStatus: LiveData<ApplyStatus>
        get() = _applyStatus

    fun applyCurrentTheme() {
        viewModelScope.launch {
            val theme = currentTheme
            // With no captured theme there is nothing to clean up, but completion is still
            // signalled.
            if (theme == null) {
                currentTheme = null
                completeStatus.value = true
                return@launch
            }

            // Reads the user themes on the IO dispatcher. The LiveData writes after it run back on
            // viewModelScope's main dispatcher.
            val customizedThemes = withContext(Dispatchers.IO) {
                ThemeManager.getInstance().userThemes
            }
            // A custom theme that is not among the saved ones is removed
            if (theme is CustomTheme && !customizedThemes.contains(theme)) {
                ThemeManager.getInstance().removeCustomTheme(theme)
            }

            // Clearing it turns any later discardCurrentTheme into a no-op.
            currentTheme = null
            completeStatus.value = true
        }
    }

    private val completeStatusLive: LiveData<Boolean> = completeStatus
    fun getCompleteStatusLive(): LiveData<Boolean> {
        return completeStatusLive
    }

    private val applying = MutableLiveData<Boolean>()
    private val applyingLive: LiveData<Boolean> = applying
    fun getApplyingLive(): LiveData<Boolean> {
        return applyingLive
    }
}
