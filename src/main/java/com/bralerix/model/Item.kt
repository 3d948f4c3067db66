package com.bralerix.model

/**
 * A row of the home and wallpaper lists. The adapters pick the layout by the row's type.
 */
interface Item

data class WallpaperItem(val wallpaper: Wallpaper) : Item

object LoadingItem : Item

object NoNetworkItem : Item

object WallpaperNoNetWorkItem : Item

object WallpaperSuccessItem : Item

object WallpaperRecommendItem : Item

object WallpaperTitleItem : Item

object ThemeTitleItem : Item

object ThemeItem : Item

object HomeThemeBannerItem : Item

object HomeNativeAdItem : Item

object AdPlaceholderItem : Item

object PhotoAlbum : Item

object PhotoCamera : Item
