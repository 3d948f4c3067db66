/*
 * Supplies the ad view model factory for the theme page's native banner, bound to the
 * "themeNativeBanner" slot.
 */
package com.bralerix.customize

import androidx.lifecycle.ViewModelProvider

import ads.ui.SlotViewModelFactory

internal object ThemeBannerFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return SlotViewModelFactory("themeNativeBanner")
    }
}
