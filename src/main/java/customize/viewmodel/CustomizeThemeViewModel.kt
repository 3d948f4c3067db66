/*
 * Coordinates the theme editing screen. On creation it registers a listener with
 * CustomizeThemeHelper and keeps both the theme that was current before editing and the helper's
 * active handle. Saving goes through a confirm dialog: onSaveClicked saves at once if the dialog
 * is already showing, and otherwise defers the save to the next onResume. pendingSave and
 * resumeDialogEnabled are shared by onResume, onSaveClicked, showConfirmDialog and the listener,
 * so the resume prompt stays hidden while a save or confirm flow is under way. onCleared resets
 * the helper when the view model goes away.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.click.ThemeListener
import keyboard.theme.BaseTheme
import keyboard.theme.CustomizeThemeHelper
import keyboard.theme.ThemeManager
import kotlinx.coroutines.launch

class CustomizeThemeViewModel : ViewModel() {

    // 信息弹窗控制
    private val confirmDialog = MutableLiveData<Boolean>()
    private val confirmDialogLive: LiveData<Boolean> = confirmDialog
    fun getConfirmDialogLive(): LiveData<Boolean> {
        return confirmDialogLive
    }

    private var resultMessage = MutableLiveData<String>() // 保存结果反馈
    private val resultMessageLive: LiveData<String> = resultMessage
    fun getResultMessage(): LiveData<String> {
        return resultMessageLive
    }

    private val savingState = MutableLiveData<Boolean>()
    private val savingLive: LiveData<Boolean> = savingState
    fun getSavingLive(): LiveData<Boolean> {
        return savingLive
    }

    // 控制主题应用
    private val applyEvent = MutableLiveData<Boolean>()
    private val applyEventLive: LiveData<Boolean> = applyEvent
    fun getApplyEventLive(): LiveData<Boolean> {
        return applyEventLive
    }

    // 未保存主题恢复提示
    private val resumeDialog = MutableLiveData<Boolean>()
    private val resumeDialogLive: LiveData<Boolean> = resumeDialog
    fun getResumeDialogLive(): LiveData<Boolean> {
        return resumeDialogLive
    }

    // 当前值在退出自定义页面后，需要恢复为编辑前的样子
    private val draftTheme: BaseTheme? = ThemeManager.getInstance().currentTheme
    private val activeTheme: BaseTheme?

    // 主题恢复逻辑被单独调用之后，不能在onResume和onClick同时触发
    private var resumeDialogEnabled = true
    /**
     * The helper calls this after a theme is applied. It re-enables the resume prompt and opens
     * the confirm dialog, so the next onSaveClicked saves directly.
     */
    private val applyListener = object : ThemeListener {
        override fun onApplied() {
            resumeDialogEnabled = true
            confirmDialog.value = true
        }
    }

    init {
        CustomizeThemeHelper.startEditing(applyListener)
        activeTheme = CustomizeThemeHelper.getActiveHandle()
    }

    fun saveDraftTheme() {
        // 原主题在自定义后变更为自定义主题，退出保存时，应该退回原主题
        val check = ThemeManager.getInstance().isCurrent(draftTheme)
        if (check) {
            return
        }
        ThemeManager.getInstance().selectTheme(draftTheme!!)
    }

    fun applySavedTheme() {
        activeTheme?.let {
            if (ThemeManager.getInstance().isCurrent(it)) {
                return
            }
            // Selects the active handle with the second argument false. This is skipped when the
            // handle is null or already current.
            ThemeManager.getInstance().selectTheme(it, false)
        }
    }

    private var pendingSave = false

    fun onResume() {
        // A save deferred by onSaveClicked runs here and takes precedence over the resume prompt.
        if (pendingSave) {
            pendingSave = false
            saveCustomizeTheme()
        } else if (resumeDialogEnabled) {
            resumeDialog.value = true
        }
    }

    fun onSaveClicked() {
        // On a first click with the dialog not yet shown, pendingSave is set and the dialog opens.
        // Once the dialog's value is true, the next click saves immediately.
        if (confirmDialog.value == true) {
            saveCustomizeTheme()
        } else {
            pendingSave = true
            resumeDialogEnabled = false
            confirmDialog.value = true
        }
    }

    override fun onCleared() {
        CustomizeThemeHelper.reset()
        super.onCleared()
    }

    fun showConfirmDialog() {
        // Suppresses the resume prompt until the apply listener turns it back on.
        resumeDialogEnabled = false
        confirmDialog.value = true
    }

    private fun saveCustomizeTheme() {
        viewModelScope.launch {
            activeTheme?.let {
                // savingState is true only around the helper's save, and resultMessage then
                // carries the active theme's keyName. Nothing is emitted when activeTheme is null.
                savingState.value = true
                CustomizeThemeHelper.saveUserCustomizeTheme()
                savingState.value = false
                resultMessage.value = it.keyName
            }
        }
    }

    fun requestApply() {
        // Only ever emits true; observers carry out the apply.
        applyEvent.value = true
    }
}
