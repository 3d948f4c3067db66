/*
 * Shows the coin view model's app-list dialog for each emitted value while an activity is
 * attached.
 */
package app.wallpaper.ui

import kotlinx.coroutines.flow.FlowCollector

class ItemMenuShower(
    private val fragment: ThemeIconFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.activity?.let { activity ->
            fragment.coinViewModel.showAppListDialog(activity, value)
        }
    }
}
