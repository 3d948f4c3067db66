/*
 * Builds a NativeAdSlotViewModel from the given slot id and source, whichever ViewModel class is
 * requested.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AdSlotViewModelFactory(private val slotId: String, private val source: String?) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NativeAdSlotViewModel(slotId, source) as T
    }
}
