/*
 * Builds a Sticker2ContentViewModel from the stored intent for any requested modelClass, with an
 * unchecked cast.
 */
package ads.ui

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class Sticker2ViewModelFactory(private val intent: Intent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = Sticker2ContentViewModel(intent) as T
}
