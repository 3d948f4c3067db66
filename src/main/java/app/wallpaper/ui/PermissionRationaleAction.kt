/*
 * Confirm action for the permission dialog. It sets the install view model's resume-skipped flag,
 * logs the click, then opens the permission settings.
 */
package app.wallpaper.ui

import dialog.MessageDialogFragment
import util.IconInstaller
import app.manager.Analytics

class PermissionRationaleAction(private val fragment: ThemeIconFragment) : MessageDialogFragment.ConfirmListener() {
    override fun onConfirm() {
        fragment.installViewModel.setResumeSkipped(true)
        Analytics.instance.logEvent("icon_detail_permissions_click", 2)
        IconInstaller.openPermissionSettings(fragment.requireContext())
    }
}
