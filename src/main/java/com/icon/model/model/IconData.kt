package com.icon.model.model

/**
 * An icon of a pack as the icon changer shows it: matched to an installed app (appInfo) and
 * unlocked or not.
 */
class IconData(val img: String?, val pkgName: String?) {
    var appInfo: AppInfo? = null
    var unlock: Boolean = false
    var customName: String? = null
}
