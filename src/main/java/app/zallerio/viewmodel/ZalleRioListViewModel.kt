/*
 * Supplies the cool font list, built off the main thread from the manager's new fonts followed by
 * its inner fonts.
 */
package app.zallerio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fonts.CoolFontManager
import com.bralerix.zallerio.model.ZalleRioResouce
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZalleRioListViewModel : ViewModel() {

    private val coolFontsData = MutableLiveData<List<ZalleRioResouce>>()
    val coolFonts: LiveData<List<ZalleRioResouce>> = coolFontsData

    fun loadData() {
        // Loads only while the held list is null or empty, so a filled list is kept across calls.
        if (coolFonts.value.isNullOrEmpty()) {
            viewModelScope.launch {
                // Awaiting straight away makes this the same as calling getZalleRioData directly.
                // The value is set back on the main dispatcher.
                coolFontsData.value = async {
                    getZalleRioData()
                }.await()
            }
        }
    }

    /**
     * Runs on Dispatchers.IO; new fonts come first, then inner ones, and addAll removes no
     * duplicates.
     */
    private suspend fun getZalleRioData(): List<ZalleRioResouce> = withContext(Dispatchers.IO) {
        val list = mutableListOf<ZalleRioResouce>()
        list.addAll(CoolFontManager.getInstance().newCoolFontsData)
        list.addAll(CoolFontManager.getInstance().innerZalleRio)
        list
    }
}
