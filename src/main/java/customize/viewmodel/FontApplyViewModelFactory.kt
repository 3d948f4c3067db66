/*
 * Creates a FontApplyViewModel with the given nullable source for any requested class, using an
 * unchecked cast.
 */
package customize.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FontApplyViewModelFactory(private val source:String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FontApplyViewModel(source) as T
    }
}
