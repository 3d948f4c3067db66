/*
 * Loads the stored keypress volume from the settings service once, when the view model is created,
 * and publishes it through volume. setKeyboardSoundVolume writes a new value back. Both run on the
 * IO dispatcher inside viewModelScope, so they are cancelled when the view model is cleared.
 */
package keyboard.sound

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.icon.KeyboardSettings
import service.ServiceLocator
import service.ServiceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import config.store.MathUtils

class KeyboardSoundTryViewModel : ViewModel() {

    /* 소리 크기 */
    private val volumeData = MutableLiveData<Float>()

    val volume: LiveData<Float> = volumeData

    init {
        viewModelScope.launch {
            val soundVolumeJob = async { getSoundVolume() }
            // viewModelScope runs on the main thread, so setting value here is allowed once the IO
            // read resumes.
            volumeData.value = soundVolumeJob.await()
        }
    }

    // -1 means no volume has been stored yet; fall back to half volume.
    private suspend fun getSoundVolume() = withContext(Dispatchers.IO) {
        val volume = (ServiceLocator.getService(ServiceType.SERVICE_SETTING) as KeyboardSettings).getKeypressVolume()
        if (MathUtils.isEqual(volume, -1f)) {
            0.5f
        } else {
            volume
        }
    }

    fun setKeyboardSoundVolume(value: Float) {
        // This only persists the value; volume is not refreshed, so observers keep the value read
        // at init.
        viewModelScope.launch(Dispatchers.IO) {
            (ServiceLocator.getService(ServiceType.SERVICE_SETTING) as KeyboardSettings).setKeypressVolume(value)
        }
    }

}
