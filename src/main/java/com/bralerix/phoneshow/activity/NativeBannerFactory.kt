/*
 * Function object that builds a new view-model factory for "themeNativeBanner" each time it is
 * invoked.
 */
package com.bralerix.phoneshow.activity

import ads.ui.UnlockNativeAdViewModelFactory

import androidx.lifecycle.ViewModelProvider

internal object NativeBannerFactory : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        return UnlockNativeAdViewModelFactory("themeNativeBanner")
    }
}
