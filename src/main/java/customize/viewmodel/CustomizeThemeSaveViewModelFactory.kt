/*
 * Passes themeId to CustomizeThemeSaveViewModel, which has no no-argument constructor and so needs
 * its own ViewModelProvider factory.
 */
package customize.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomizeThemeSaveViewModelFactory(private val themeId: String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CustomizeThemeSaveViewModel(themeId) as T
    }
}
