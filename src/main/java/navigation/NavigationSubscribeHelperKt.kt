/*
 * When an action is given, performs it each time the subscription state emits, ignoring the value,
 * until the activity's lifecycleScope is cancelled on destroy.
 */
package navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.click.Action
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import store.products.Subscribes

fun observeSubscribeState(activity: AppCompatActivity, subscribeAction: Action?) {
    subscribeAction?.let {
        Subscribes.asReadonlyState().onEach { v ->
            it.perform()
        }.launchIn(activity.lifecycleScope)
    }
}
