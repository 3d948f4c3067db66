/*
 * Installs a shortcut for the emitted icon only when the install view model has no selected image.
 * Before that, it records the icon's img as pendingKey and the pair as selectedPair, which
 * IconRemover later clears.
 */
package app.wallpaper.ui

import android.text.TextUtils
import com.icon.model.model.IconData
import kotlinx.coroutines.flow.FlowCollector

class PreviewUpdater(private val fragment: ThemeIconFragment) : FlowCollector<Pair<IconData, Int>> {
    override suspend fun emit(pair: Pair<IconData, Int>) {
        if (TextUtils.isEmpty(fragment.installViewModel.getSelectedImage())) {
            val context = fragment.context ?: return
            fragment.pendingKey = pair.first.img
            fragment.selectedPair = pair
            fragment.installViewModel.installShortCut(context, pair.first)
        }
    }
}
