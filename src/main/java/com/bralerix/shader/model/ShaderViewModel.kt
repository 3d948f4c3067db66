/*
 * Downloads shader source text from a URL at most once per view model, keeping the file on
 * external storage and reusing it on later loads, and tracks the apply or unlock status and ad
 * visibility. downloadShader starts a coroutine in viewModelScope, reads the file on the IO
 * dispatcher and posts the text to the LiveData returned by getShader(). The unlock status comes
 * from initPageState and is switched to APPLY by unlock, both through a record keyed by name and
 * language. onStop arms the ad refresh that onStart then performs.
 */
package com.bralerix.shader.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import com.bralerix.request.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import store.products.Subscribes
import java.io.File
import java.security.MessageDigest

class ShaderViewModel : ViewModel() {

    private val _applyStatus = MutableLiveData<UnlockState>()

    private val _shader = MutableLiveData<String?>()
    private val shader: LiveData<String?> = _shader

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    private var mIsEnableRefreshAd = false

    init {
        _showAd.value = !Subscribes.getSubscribed()
    }

    private fun checkUnlockedStatus(name: String?, language: String?): Boolean {
        val isVipUser = Subscribes.getSubscribed()
        if (isVipUser) return true
        if (name.isNullOrEmpty() || language.isNullOrEmpty()) {
            return false
        }

        return PreferenceHelper.getBoolean(name, language)
    }

    val applyStatus: LiveData<UnlockState> = _applyStatus

    /**
     * The early return only fires after a successful load, so a failed load, which leaves null,
     * can be retried. Calls made before the first load finishes are not skipped.
     */
    fun downloadShader(context: Context, url: String) {
        if (!shader.value.isNullOrEmpty()) return
        viewModelScope.launch {
            val loadDataJob = async {
                getShader(context, url)
            }
            // viewModelScope runs on the main dispatcher, so setting value directly here is
            // allowed.
            _shader.value = loadDataJob.await()
        }
    }

    fun getShader(): LiveData<String?> {
        return shader
    }

    /**
     * Any exception gives null. This covers a failed download, a failed read, or a URL shorter
     * than six characters, where substring throws.
     */
    private suspend fun getShader(context: Context, url: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                // Cached under the external files path, named by a digest of the whole URL and
                // suffixed with the last six characters of the URL
                val filePath =
                    "${context.getExternalFilesDir("")?.absolutePath}${urlKey(url)}${
                        url.substring(
                            url.length - 6
                        )
                    }"
                val shaderFile = File(filePath)
                // An existing file is reused as is, so the download happens only on the first load
                // of a given URL.
                if (!shaderFile.exists()) {
                    RequestManager.getInstance().download(
                        Request.Builder()
                            .url(url).build(), shaderFile.absolutePath
                    )
                }
                File(shaderFile.absolutePath).readText()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * SHA-256 yields 32 bytes, each written as two lowercase hex digits, giving a 64-character
     * key.
     */
    private fun urlKey(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /**
     * When shouldCheckLockState is false the status is always APPLY. When it is true, a
     * non-subscriber with no saved record, or with an empty name or language, gets UNLOCK.
     */
    fun initPageState(name: String?, language: String?, shouldCheckLockState: Boolean) {
        val lock = if (shouldCheckLockState) checkUnlockedStatus(name, language) else true
        val isUnLocked = shouldCheckLockState && !lock
        _applyStatus.value = if (isUnLocked) UnlockState.UNLOCK else UnlockState.APPLY
    }

    /**
     * After the first onStop, each onStart sets showAd to true again when it already is true. This
     * sends the value to observers once more, so the ad is refreshed.
     */
    fun onStart() {
        if (mIsEnableRefreshAd) {
            if (showAd.value == true) {
                _showAd.value = true
            }
        }
    }

    fun onStop() {
        if (!mIsEnableRefreshAd) {
            mIsEnableRefreshAd = true
        }
    }

    /**
     * With an empty name or language nothing is saved and the status is left as it was.
     */
    fun unlock(name: String?, language: String?) {
        if (name.isNullOrEmpty() || language.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(name, language, true)
        _applyStatus.value = UnlockState.APPLY
    }
}
