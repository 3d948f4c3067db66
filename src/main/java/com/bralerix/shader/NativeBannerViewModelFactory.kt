/*
 * Supplies the factory that builds the native banner ad ViewModel for the "themeNativeBanner"
 * placement.
 */
package com.bralerix.shader

import ads.ui.UnlockNativeAdViewModelFactory
import androidx.lifecycle.ViewModelProvider

internal object NativeBannerViewModelFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = UnlockNativeAdViewModelFactory("themeNativeBanner")
}
