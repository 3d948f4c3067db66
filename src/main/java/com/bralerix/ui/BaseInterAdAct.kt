/*
 * Shows interstitial ads for subclass activities when a random roll falls below a configured
 * percentage. Each roll and its comparison are lazy, so each is computed once on first use and
 * stays fixed for the life of the activity instance. Subclasses call showEnterAd when entering,
 * and back presses call showBackAd. Both hand display to the TabAdController view model.
 * Overriding the key and support hooks changes which config entries apply.
 */
package com.bralerix.ui

import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import ads.ui.TabAdController
import com.bralerix.application.IMEApplication
import com.bralerix.ui.viewmodel.BaseShowDialogAct
import config.store.ConfigManager
import kotlin.random.Random

abstract class BaseInterAdAct<Bind : ViewBinding> : BaseShowDialogAct<Bind>() {
    private val interAdViewModel by viewModels<TabAdController>()

    // Random rolls in [0, 100), compared against the configured percentages below
    private val backAdLimit by lazy { Random.nextInt(100) }
    private val enterAdLimit by lazy { Random.nextInt(100) }

    /**
     * Elvis binds tighter than <, so a missing or non-numeric config value becomes -1 and the
     * result is false. A value of 30 gives true when the roll is 0 to 29.
     */
    private val enterAdUnderLimit by lazy {
        if (isEnterAdSupported()) {
            enterAdLimit < ConfigManager.getInstance().getString(enterAdKey)
                .toIntOrNull() ?: -1
        } else {
            false
        }
    }

    private val backAdUnderLimit by lazy {
        if (isBackAdSupported()) {
            backAdLimit < ConfigManager.getInstance().getString(backAdKey)
                .toIntOrNull() ?: -1
        } else {
            false
        }
    }

    open val enterAdKey: String get() = "detail_enter_ad"
    open val backAdKey: String get() = "wallpaper_back_ad"

    open fun isBackAdSupported() = true
    open fun isEnterAdSupported() = true

    open fun shouldShowBackAdOnBack() = true

    protected open fun isBackAdUnderLimit(): Boolean {
        return backAdUnderLimit
    }

    protected fun showBackAd() {
        if (isBackAdUnderLimit()) {
            try {
                interAdViewModel.showAd(this)
            } catch (e: Exception) {
            }
        }
    }

    protected fun showEnterAd() {
        try {
            // On the first enter only the enter state is updated and no ad is shown. Any thrown
            // exception is swallowed.
            if (isEnterAdUnderLimit() && interAdViewModel.isAvailable()) {
                if (IMEApplication.getInstance().isFirstEnter) {
                    IMEApplication.getInstance().updateEnterState()
                } else {
                    interAdViewModel.showAd(this)
                }
            } else if (isBackAdSupported()) {
                preloadAd()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The back ad check runs only after the default back handling has finished.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (shouldShowBackAdOnBack()) {
            showBackAd()
        }
    }

    private fun isEnterAdUnderLimit(): Boolean {
        return enterAdUnderLimit
    }

    private fun preloadAd() {
        try {
            interAdViewModel.showTabAd(this)
        } catch (e: Exception) {
        }
    }

    protected fun showAd() {
        interAdViewModel.showAd(this)
    }

    companion object
}
