/*
 * Ignores the requested class and builds NativeAdViewModel with the given slot id through an
 * unchecked cast.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SlotViewModelFactory(private val slotId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return NativeAdViewModel(slotId) as T
    }
}
