package com.bralerix.ikeyboarduirestruct

import androidx.fragment.app.Fragment

/** A tab of the home: the page name routing uses, its title, and how its fragment is made. */
class HomeTab(val page: String, val title: Int, val create: () -> Fragment)

/** Page names that intents route to. */
const val PAGE_THEME = "theme"
const val PAGE_WALLPAPER = "wallpaper"
const val PAGE_ICON = "icon"
const val PAGE_CALL = "call"
const val PAGE_DIY = "diy"
const val PAGE_STICKER = "sticker"

/**
 * The home's tabs, in order. Each area joins its tab with one line here as its fragment comes into
 * the build, e.g. HomeTab(PAGE_THEME, R.string.theme) { HomeMaterialFragment() }.
 */
val HOME_TABS: List<HomeTab> = listOf(
    HomeTab(PAGE_THEME, com.halokeyboard.led.theme.rgb.R.string.theme) { app.wallpaper.ui.HomeMaterialFragment() },
    HomeTab(PAGE_WALLPAPER, com.halokeyboard.led.theme.rgb.R.string.wallpaper_tab) { app.wallpaper.ui.WallpaperStoreFragment() },
    HomeTab(PAGE_ICON, com.halokeyboard.led.theme.rgb.R.string.theme_icon) { app.wallpaper.ui.IconsFragment() },
    HomeTab(PAGE_CALL, com.halokeyboard.led.theme.rgb.R.string.call_tab) { phone.list.guide.PhoneListFragment() },
    HomeTab(PAGE_DIY, com.halokeyboard.led.theme.rgb.R.string.diy_tab) { app.wallpaper.ui.DiyThemeFragment() },
)
