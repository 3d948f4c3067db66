/*
 * Returns the ViewModelStore of the producer's owner; the owner must implement
 * ViewModelStoreOwner, or the cast fails.
 */
package app.wallpaper.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
