/*
 * Turns the intent's resource into a font preview string and a ButtonState for the screen's action
 * button, and runs the add flow. updateState() picks the state: an action in progress held in
 * currentState takes priority, otherwise the resource's isRes, isAdded and isVip flags plus a
 * stored unlock flag decide. download() logs an event, adds the font, shows simulated progress and
 * leaves the button at APPLY until reset() clears currentState. onStart() and onStop() keep showAd
 * in step with the subscription status.
 */
package app.zallerio.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventParams
import fonts.CoolFontManager
import app.manager.Analytics
import app.manager.PreferenceHelper
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.zallerio.model.ZalleRioResouce
import com.bralerix.modularization.ZalleRio
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import store.products.Subscribes

/**
 * Backs the cool font detail screen for the ZalleRioResouce passed under "key_resource".
 */
class ZalleRioContentViewModel(private val intent: Intent) : ViewModel() {

    private val previewData = MutableLiveData<String>()
    val preview: LiveData<String> = previewData

    private val showAdData = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = showAdData

    private val stateData = MutableLiveData<ButtonState>()
    val state: LiveData<ButtonState> = stateData

    private val unlockedData = MutableLiveData(false)
    val unlocked: LiveData<Boolean> = unlockedData

    private val progressData = MutableLiveData(0)
    val progress: LiveData<Int> = progressData

    private val loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingData

    private val downloadingCode = 1
    private val applyingCode = 2
    /**
     * 0 means no action in progress; downloadingCode or applyingCode here override the resource
     * flags in updateState.
     */
    private var currentState = 0
    private var resource: ZalleRioResouce? = null

    /**
     * Subscription status as last seen; onStart compares against it to spot a change.
     */
    private var vipStatus = Subscribes.subscribed
    private var wasStopped = false

    init {
        showAdData.value = !vipStatus
        resource = intent.getSerializableExtra("key_resource")
            as ZalleRioResouce?
        if (resource == null) {
            // Without a resource, no preview or button state is published.
            unlockedData.value = true
        } else {
            loadSample()
        }
    }

    fun onStart() {
        val subscribed = Subscribes.subscribed
        // A change in subscription sets showAd to its opposite; with no change, a non-subscriber
        // coming back after a stop gets showAd set to true again.
        if (vipStatus != subscribed) {
            vipStatus = subscribed
            showAdData.value = !vipStatus
        } else if (wasStopped && !subscribed) {
            showAdData.value = true
        }
    }

    fun onStop() {
        if (!wasStopped) {
            wasStopped = true
        }
    }

    private fun loadSample() {
        val resource = resource ?: return
        val sample = AppContextHolder.getInstance().context.getString(
            R.string.cool_font_sample_content)
        previewData.value = ZalleRio.getInstance().getZalleRioString(
            sample, resource)
        updateState()
    }

    private fun updateState() {
        val resource = resource ?: return
        if (currentState == downloadingCode) {
            stateData.value = ButtonState.DOWNLOADING
            return
        }
        if (currentState == applyingCode) {
            stateData.value = ButtonState.APPLY
            return
        }
        // Earlier branches win: a VIP font that is already added shows DELETE whatever its unlock
        // flag.
        stateData.value = when {
            resource.isRes -> ButtonState.APPLIED
            resource.isAdded -> ButtonState.DELETE
            resource.isVip && !checkUnlockedStatus(
                resource.id, resource.preview
            ) -> ButtonState.UNLOCK
            else -> ButtonState.ADD
        }
    }

    private fun checkUnlockedStatus(from: String?, type: String?): Boolean {
        if (Subscribes.subscribed) return true
        // Called with the resource id and preview, which together key the stored unlock flag;
        // subscribers count as unlocked with no lookup.
        if (from == null || from.isEmpty() || type == null || type.isEmpty()) return false
        return PreferenceHelper.getBoolean(from, type)
    }

    fun unlock(from: String?, type: String?) {
        if (from == null || from.isEmpty() || type == null || type.isEmpty()) {
            return
        }
        PreferenceHelper.putBoolean(from, type, true)
        // Sets ADD directly rather than going through updateState.
        stateData.value = ButtonState.ADD
    }

    fun download() {
        reportDownload()
        downloadZalleRio()
    }

    fun reset() {
        currentState = 0
        updateState()
        loadingData.value = true
    }

    fun deleteFont() {
        reportDelete()
        val resource = resource
        val preview = resource?.preview
        val currentFontPreview = CoolFontManager.getInstance().currentPreview
        // preview is nullable, and Kotlin's equals on it matches a null current preview only when
        // preview is null too.
        if (preview.equals(currentFontPreview)) {
            CoolFontManager.getInstance().applyFont(
                AppContextHolder.getInstance().context,
                CoolFontManager.getInstance().getFontByName("default"))
        }

        resource?.let {
            CoolFontManager.getInstance().removeFont(it)
            // Clearing the unlock flag means a non-subscriber must unlock a deleted VIP font
            // again.
            PreferenceHelper.putBoolean(it.id, it.preview, false)
        }

        if (resource?.isVip == true && !Subscribes.subscribed) {
            stateData.value = ButtonState.UNLOCK
        } else {
            stateData.value = ButtonState.ADD
        }
    }

    private fun reportDownload() {
        val params = EventParams.builder()
        this.resource?.also {
            it.preview?.let { pre -> params.put("name", pre)}
        }
        Analytics.getInstance().logEventFiltered(
            "sticker_zallerio_download", params.build(), 2)
    }

    private fun reportDelete() {
        Analytics.getInstance().logEvent("sticker_zallerio_delete", 2)
    }

    private fun downloadZalleRio() {
        viewModelScope.launch {
            currentState = downloadingCode
            updateState()

            // The font is marked added and handed to the manager before the progress steps start.
            resource?.isAdded = true
            CoolFontManager.getInstance().addFont(resource)

            // Simulated progress: three random steps, 600 ms apart
            var downloadProgress = 0
            for (i in 0 until 3) {
                delay(600)
                // Each step adds 0 to 33 inclusive, so after three steps the value is at most 99;
                // 100 is then set explicitly.
                downloadProgress = (downloadProgress..downloadProgress + 33).random()
                progressData.value = downloadProgress
            }
            progressData.value = 100
            markApplying()
        }
    }

    private fun markApplying() {
        // applyingCode stays until reset(), so updateState keeps returning APPLY.
        currentState = applyingCode
        updateState()
    }
}
