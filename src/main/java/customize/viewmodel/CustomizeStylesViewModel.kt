/*
 * Reads lighting styles from a JSON config value, publishes them with a default index, and applies
 * a style on selection. loadStyles must emit before selectStyle or saveStyle can find a style by
 * index. selectedIndex is only set by selectStyle, so saveStyle logs nothing until a selection is
 * made.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventParams
import com.bluelinelabs.logansquare.LoganSquare
import com.raltanor.model.LightingStyle
import keyboard.theme.CustomizeThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import config.store.ConfigManager
import app.manager.Analytics

class CustomizeStylesViewModel : ViewModel() {
    /**
     * The Int is the index the UI should preselect, not the user's current selection.
     */
    private val stylesMutable: MutableLiveData<Pair<List<LightingStyle>, Int>> = MutableLiveData()
    private val styles: LiveData<Pair<List<LightingStyle>, Int>> = stylesMutable

    private val selectedIndexMutable: MutableLiveData<Int> = MutableLiveData()
    private val selectedIndex: LiveData<Int> = selectedIndexMutable

    fun loadStyles() {
        // Fetches only when nothing has been published or the published list is empty.
        val stylePair = styles.value
        if (stylePair == null || stylePair.first.isEmpty()) {
            viewModelScope.launch {
                val list = async {
                    fetchStyles()
                }.await()
                // The default is the first style whose lighting type is 1. For example, types [0,
                // 1, 1] give index 1.
                val defaultSelectIndex = list.indexOfFirst {
                    it.styleLed?.lightingType == 1
                }
                if (defaultSelectIndex < 0) { // 未找到则默认选择第一个
                    // An empty list publishes nothing, so styles stays null and a later call
                    // fetches again.
                    list.firstOrNull()?.let {
                        stylesMutable.value = Pair(list, 0)
                    }
                } else {
                    stylesMutable.value = Pair(list, defaultSelectIndex)
                }
            }
        }
    }

    fun selectStyle(index: Int, isBehaviour: Boolean) {

        // Choosing the current index again does nothing; an out-of-range index leaves the
        // selection unchanged.
        if (selectedIndex.value == index) {
            return
        } else {
            val style = styles.value?.first?.getOrNull(index)
            style?.let {
                selectedIndexMutable.value = index
                CustomizeThemeHelper.setLightingStyle(it, isBehaviour)
            }
        }
    }

    fun saveStyle() {
        val index = selectedIndex.value ?: return
        // The analytics event carries the style name only when the style has one.
        styles.value?.first?.getOrNull(index)?.let {
            val params = EventParams.EventParamsBuilder().apply {
                it.name?.also {
                    put("name", it)
                }
            }
            Analytics.getInstance().logEventFiltered("diy_style_save", params.build(), 2)
        }
    }

    /**
     * Any exception while parsing is caught, so the caller receives an empty list instead of an
     * error.
     */
    private suspend fun fetchStyles(): MutableList<LightingStyle> {
        return withContext(Dispatchers.IO) {
            val configManager = ConfigManager.getInstance()
            val stylesJsonString = configManager.getString("diy_style")
            val list = ArrayList<LightingStyle>()

            runCatching {
                LoganSquare.parseList(stylesJsonString, LightingStyle::class.java)
            }.onSuccess {
                list.addAll(it)
            }

            list
        }
    }

    /**
     * Exposes the read-only view, because the styles field is private.
     */
    fun getStyles(): LiveData<Pair<List<LightingStyle>, Int>> {
        return styles
    }
}
