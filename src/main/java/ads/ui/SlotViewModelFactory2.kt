/*
 * Builds NativeAdViewModel2 for slotId whatever class is requested, cast unchecked to T.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SlotViewModelFactory2(private val slotId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NativeAdViewModel2(slotId) as T
    }
}
