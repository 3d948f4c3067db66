/*
 * Holds the call theme buttons read from remote config and tracks which one is selected. loadData
 * parses the config string into Button objects, marks the first as selected and publishes the list
 * and the selection; selectItem then moves the selection. The published list and currentButtons
 * hold the same Button objects, so flag changes from selectItem show up in the list observers
 * already received.
 */
package phone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.VersionedLiveData
import com.google.gson.Gson
import com.bralerix.phoneshow.model.Button
import config.store.ConfigManager
import kotlinx.coroutines.launch
import org.json.JSONArray

class PhoneDetailViewModel : ViewModel() {
    private val mutableSelectedButton = PrefsValueStore<Button>()
    val selectedButton: VersionedLiveData<Button> = mutableSelectedButton
    private val mutableButtons = PrefsValueStore<List<Button>>()
    val buttons: VersionedLiveData<List<Button>> = mutableButtons
    private var isLoading = false

    private var currentButtons = mutableListOf<Button>()
    var selectedIndex: Int = 0
        private set
    var previousIndex: Int = 0
        private set


    private fun parseButtons(buttons: String?): ArrayList<Button> {
        val gson = Gson()
        return try {
            // A null string returns an empty list; any exception while parsing also returns an
            // empty list, dropping buttons already parsed.
            val arr = buttons?.let { JSONArray(it) } ?: return arrayListOf()
            val buttonList = arrayListOf<Button>()
            for (i in 0 until arr.length()) {
                val button = gson.fromJson(
                    arr.optJSONObject(i).toString(),
                    Button::class.java
                )
                buttonList.add(button)
            }
            buttonList
        } catch (error: Exception) {
            arrayListOf()
        }
    }

    /**
     * Example: with item 0 selected, selectItem(2) records 0 as previousIndex, clears item 0, sets
     * item 2 and publishes it. An out-of-range position still clears the old flag and moves
     * selectedIndex but publishes nothing.
     */
    fun selectItem(position: Int) {
        previousIndex = selectedIndex
        selectedIndex = position
        currentButtons.getOrNull(previousIndex)?.isSelected = false
        currentButtons.getOrNull(selectedIndex)?.let {
            it.isSelected = true
            mutableSelectedButton.setValue(it)
        }
    }

    override fun onCleared() {
        isLoading = false
        super.onCleared()
    }

    fun loadData() {
        viewModelScope.launch {
            isLoading = true
            currentButtons.clear()
            selectedIndex = 0
            val buttonStr = ConfigManager.getInstance().getString("call_theme_button")
            val items = parseButtons(buttonStr)
            if (items.isNotEmpty()) {
                items[0].isSelected = true
                currentButtons.addAll(items)
                mutableSelectedButton.setValue(items[0])
            }
            // Published even when empty so observers learn loading finished; a selection is only
            // published when there is a first item.
            mutableButtons.setValue(items)
            isLoading = false
        }
    }
}
