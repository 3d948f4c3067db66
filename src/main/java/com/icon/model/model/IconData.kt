package com.icon.model.model

/**
 * An icon of a pack as the icon changer shows it: matched to an installed app (appInfo) and
 * unlocked or not. Unlocked unless the pack is a VIP one: IconChangeViewModel.loadIcons reads the
 * stored state for VIP packs only.
 */
class IconData(val img: String?, val pkgName: String?) {
    var appInfo: AppInfo? = null
    var unlock: Boolean = true
    var customName: String? = null
}
