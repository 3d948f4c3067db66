package talletor.ui.viewmodel

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TalleTorContentViewModelFactory(private val intent: Intent) : ViewModelProvider.Factory {
    /**
     * This always builds a TalleTorContentViewModel, whatever modelClass asks for, which is why the
     * cast is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TalleTorContentViewModel(intent) as T
    }
}
