/*
 * Loads lighting effects from the "keyboard_effects" config string and applies the user's choice
 * through CustomizeThemeHelper. A LightingEffect item sets a Lottie effect and updates
 * selectedPosition. Any other item is treated as a button style picked by its position and updates
 * downloadPosition instead.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bluelinelabs.logansquare.LoganSquare
import com.raltanor.model.LightingEffect
import config.store.ConfigManager
import keyboard.theme.CustomizeThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomizeEffectsViewModel : ViewModel() {

    private val mutableEffects = MutableLiveData<List<LightingEffect>>()
    val effects: LiveData<List<LightingEffect>> = mutableEffects

    private val mutableSelectedPosition = MutableLiveData<Int>()
    val selectedPosition: LiveData<Int> = mutableSelectedPosition

    private val mutableDownloadPosition = MutableLiveData<Int>()
    val downloadPosition: LiveData<Int> = mutableDownloadPosition

    private var selectedEffect: LightingEffect? = null

    fun loadEffectsData() {
        val list = effects.value
        // Loads only when the list is missing or empty, so an earlier failed parse is retried on
        // the next call.
        if (list == null || list.isEmpty()) {
            viewModelScope.launch {
                val loadDataJob = async { getEffectsData() }
                mutableEffects.value = loadDataJob.await()
            }
        }
    }

    private suspend fun getEffectsData(): List<LightingEffect> {
        // Reading and parsing run on the IO dispatcher, and any parse failure is swallowed and
        // yields an empty list.
        return withContext(Dispatchers.IO) {
            val keyboardEffects = ConfigManager.getInstance().getString("keyboard_effects")
            val list: ArrayList<LightingEffect> = ArrayList()

            runCatching {
                LoganSquare.parseList(keyboardEffects, LightingEffect::class.java)
            }.onSuccess { list.addAll(it) }

            list
        }
    }

    fun selectEffect(effect: Any, position: Int) {
        if (effect is LightingEffect) {
            selectedEffect = effect
            applyEffect(effect)
            mutableSelectedPosition.value = position
        } else {
            // The position is shifted down by one before mapping, so position 1 gives mode 0 and
            // position 3 gives mode 2.
            applyLedMode(position - 1)
            mutableDownloadPosition.value = position
        }
    }

    private fun applyLedMode(mode: Int) {
        // Mode 0 maps to style 1 and mode 2 to style 0. Every other mode, including 1 and negative
        // values, maps to style 3.
        val btnEffect = when (mode) {
            0 -> 1
            2 -> 0
            else -> 3
        }
        CustomizeThemeHelper.setButtonStyle(btnEffect)
    }

    private fun applyEffect(effect: LightingEffect) {
        CustomizeThemeHelper.setLottieEffect(effect.btnEffect)
    }
}
