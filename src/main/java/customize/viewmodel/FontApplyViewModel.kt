/*
 * Drives a font apply page. initPageState selects the user theme found for source, chooses
 * APPLIED, COMPLETE, APPLY or UNLOCK from the subscription status, the stored unlock flag and
 * whether the page was dismissed, and then marks the page ready. The theme that was current at
 * construction is kept so releaseFont can restore it; dismiss clears it, which makes releaseFont
 * do nothing.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import keyboard.theme.BaseTheme
import keyboard.theme.ThemeManager
import store.products.Subscribes

class FontApplyViewModel(private val source:String?) : ViewModel() {

    private var selectedRecord  = ThemeManager.getInstance().currentTheme
    private var fontRecord : BaseTheme? = null
    private val pageReady = MutableLiveData<Boolean>()
    val pageReadyLive:LiveData<Boolean> = pageReady

    private val pageState = MutableLiveData<ThemeSaveState>()
    val pageStateLive:LiveData<ThemeSaveState> = pageState

    private val dismissed = MutableLiveData<Boolean>()
    val dismissedLive:LiveData<Boolean> = dismissed

    /**
     * Subscribers and a null source always count as unlocked; otherwise the result is the flag
     * that applyFont stores under source.
     */
    private fun checkUnlockedStatus(): Boolean {
        return if (Subscribes.subscribed.not() && source != null) {
            PreferenceHelper.getBoolean(source, source)
        } else {
            true
        }
    }

    fun dismiss(){
        selectedRecord = null
        dismissed.value = true
    }

    fun releaseFont() {
        selectedRecord?.let {
            ThemeManager.getInstance().selectTheme(it)
        }
    }

    fun applyFont() {
        source?.let {
            PreferenceHelper.putBoolean(it, it, true)
        }
        pageState.value = ThemeSaveState.APPLY
    }

    fun initPageState() {
        // The lookup runs only once, and later calls reuse the stored record.
        if (fontRecord == null){
            fontRecord = ThemeManager.getInstance().findUserTheme(source)
        }
        fontRecord?.let {
            ThemeManager.getInstance().selectTheme(it)
        }
        if (checkUnlockedStatus()) {
            // A null source gives APPLIED before dismissed is checked; an unlocked, dismissed page
            // gives COMPLETE.
            if (source == null) {
                pageState.value = ThemeSaveState.APPLIED
            } else if (dismissed.value == true) {
                pageState.value = ThemeSaveState.COMPLETE
            } else {
                pageState.value = ThemeSaveState.APPLY
            }
        } else {
            pageState.value = ThemeSaveState.UNLOCK
        }
        pageReady.value = true
    }
}
