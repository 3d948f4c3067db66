/*
 * Builds a TermsContentViewModel from the given intent, whatever modelClass is requested, and
 * casts it to T.
 */
package terms2

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TermsViewModelFactory (private val intent: Intent) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TermsContentViewModel(intent) as T
    }
}
