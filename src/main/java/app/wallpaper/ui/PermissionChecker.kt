/*
 * Reacts to a true permission signal by showing one rationale dialog, whose confirm action is
 * PermissionRationaleAction. The dialog holder is kept in fragment.adCallback and cleared when the
 * dialog is dismissed, so a later true emission can show it again.
 */
package app.wallpaper.ui

import android.content.DialogInterface
import com.halokeyboard.led.theme.rgb.R
import dialog.MessageDialogFragment
import kotlinx.coroutines.flow.FlowCollector

class PermissionChecker(private val fragment: ThemeIconFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return

        val adCallback = fragment.adCallback
        if (adCallback != null) {
            val dialog = adCallback.dialog
            // A rationale dialog that is still visible blocks a second one from being stacked on
            // top of it.
            if (dialog != null && dialog.isShowing()) {
                return
            }
        }

        val activity = fragment.activity ?: return
        // The returned holder replaces any earlier one in adCallback, including one whose dialog
        // is no longer showing.
        fragment.adCallback = MessageDialogFragment.createAndShow(
            activity.getString(R.string.check_icon_permissions),
            activity.getString(R.string.rate_btn_diy_ok),
            PermissionRationaleAction(fragment),
            activity.getSupportFragmentManager(),
            "permission_rationale"
        )

        val newAdCallback = fragment.adCallback
        if (newAdCallback != null) {
            val newDialog = newAdCallback.dialog
            if (newDialog != null) {
                newDialog.setOnDismissListener(::onDismiss)
            }
        }
    }

    private fun onDismiss(dialog: DialogInterface) {
        fragment.adCallback = null
    }
}
