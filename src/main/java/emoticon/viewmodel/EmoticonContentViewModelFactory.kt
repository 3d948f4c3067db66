/*
 * Builds an EmoticonContentViewModel from the given intent, cast to whatever ViewModel type is
 * requested.
 */
package emoticon.viewmodel

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EmoticonContentViewModelFactory(private val intent: Intent) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EmoticonContentViewModel(intent) as T
}
