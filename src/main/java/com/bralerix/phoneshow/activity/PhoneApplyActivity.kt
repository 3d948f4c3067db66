/*
 * Screen shown after a successful set. onCreate logs the show event, makes the close icon finish
 * the screen, paints the title with a gradient, then loads a native banner ad. Non-subscribers get
 * the ad loaded into the ad container. For subscribers the container is hidden. The enter ad is
 * turned off for this screen.
 */
package com.bralerix.phoneshow.activity

import ads.ui.UnlockNativeAdViewModel
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels

import app.manager.Analytics
import app.binding.PhoneApplyBinding
import app.keyboard.util.StatusBarStyler

import com.bralerix.ui.BaseInterAdAct

import store.products.Subscribes

class PhoneApplyActivity : BaseInterAdAct<PhoneApplyBinding>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneApplyActivity::class.java))
        }
    }

    /**
     * The view model is created lazily, on first access in loadAd, through the factory from
     * NativeBannerFactory.
     */
    private val viewModel: UnlockNativeAdViewModel by viewModels(
        factoryProducer = NativeBannerFactory
    )

    override fun createBinding(): PhoneApplyBinding {
        return PhoneApplyBinding.inflate(layoutInflater)
    }

    override fun isEnterAdSupported(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackSuccessShow()
        bindCloseButton()
        applyTitleGradient()
        loadAd()
    }

    private fun getAdViewModel() = viewModel


    private fun applyTitleGradient() {
        val colors = intArrayOf(
            Color.parseColor("#FFFFE817"),
            Color.parseColor("#FFCF25FF"),
            Color.parseColor("#FF59D0FF")
        )
        // Yellow sits at the start, purple at 20% and blue from 50% onward. CLAMP keeps the last
        // colour past the end. For example, a 48px text size and 10 characters give a 480px span,
        // which is blue from 240px.
        val stops = floatArrayOf(0F, 0.2F, 0.5F)
        // Gradient spans roughly the width of the title text.
        val linearGradient =
            LinearGradient(
                0F,
                0F,
                binding.successText.paint.textSize * binding.successText.text.length,
                0F,
                colors,
                stops,
                Shader.TileMode.CLAMP
            )
        binding.successText.paint.shader = linearGradient
    }

    private fun loadAd() {
        // runCatching drops any exception from the subscription check or the ad load, so the
        // screen still shows without an ad.
        runCatching {
            if (!Subscribes.getSubscribed()) {
                getAdViewModel().loadAd(binding.adContainer)
            } else {
                binding.adContainer.visibility = View.GONE
            }
        }
    }

    private fun bindCloseButton() {
        binding.closeIcon.setOnClickListener {
            finish()
        }
    }

    private fun trackSuccessShow() {
        Analytics.getInstance().logEvent("set_success_show", 2)
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName() = "PhoneApplyActivity"
}
