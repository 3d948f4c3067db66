/*
 * Creates SoundContentViewModel from the stored Intent, ignoring modelClass and casting the result
 * to whatever ViewModel type is requested.
 */
package keyboard.sound

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SoundContentViewModelFactory(
    private val intent: Intent
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SoundContentViewModel(intent) as T
    }
}
