/*
 * Shows the screen that follows applying a theme. onCreate paints the success text with a
 * gradient, routes the close and continue buttons to this activity's onClick, and logs an entry
 * event at most once per 2000 ms, timed by a timestamp shared by all instances. onPostCreate then
 * loads a native banner into the ad container, or hides the container for subscribers. Both
 * buttons leave through onBackPressed.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import app.binding.ThemeApplySuccessBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import ads.ui.NativeBannerViewModel
import ads.ui.NativeBannerViewModelFactory
import com.bralerix.ui.BaseInterAdAct
import store.products.Subscribes
import throttle.ClickThrottle
import event.EventParams

/**
 * 主题应用成功页面
 */
class ThemeApplySuccessAct :
    BaseInterAdAct<ThemeApplySuccessBinding>(),
    View.OnClickListener {

    private val viewModel: NativeBannerViewModel by viewModels {
        NativeBannerViewModelFactory("themeNativeBanner")
    }

    private val clickThrottle by lazy { ClickThrottle(600) }

    override fun createBinding(): ThemeApplySuccessBinding = ThemeApplySuccessBinding.inflate(layoutInflater)

    override fun getPageName(): String = "ThemeApplySuccessAct"

    override fun isEnterAdSupported(): Boolean = false


    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    private fun applyGradientText() {
//#FFFFE817-0%
//#FFCF25FF-20%
//#FF59D0FF-50%
        val colors = intArrayOf(
            Color.parseColor("#FFFFE817"),
            Color.parseColor("#FFCF25FF"),
            Color.parseColor("#FF59D0FF")
        )
        // Stops are fractions of the gradient width: the first color at 0, the second at 0.2 and
        // the third at 0.5; CLAMP keeps the last color for everything past the halfway point.
        val positions = floatArrayOf(0f, 0.2f, 0.5f)
        // The width is estimated as text size times character count, e.g. 20px text of 10
        // characters gives 200px, so it can differ from the measured text width.
        binding.tvSuccess.paint.shader = LinearGradient(
            0f,
            0f,
            binding.tvSuccess.paint.textSize * binding.tvSuccess.text.length,
            0f,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
    }

    private fun reportDoneClick() {
        Analytics.getInstance().logEventFiltered("wallpaper_theme_done_click", EventParams.EventParamsBuilder().build(), 2)
    }

    private fun reportDoneEnter() {
        // Logs on the first entry in the process or once 2000 ms have elapsed since the last
        // logged one; e.g. entries at 1000, 2500 and 3100 log at 1000 and 3100 only.
        if (lastEnterTime == 0L || SystemClock.elapsedRealtime() - lastEnterTime >= 2000L) {
            Analytics.getInstance().logEventFiltered("wallpaper_theme_done_enter", EventParams.EventParamsBuilder().build(), 2)
            lastEnterTime = SystemClock.elapsedRealtime()
        }
    }

    private fun bindClickListeners() {
        binding.apply {
            ivClose.setOnClickListener(this@ThemeApplySuccessAct)
            tvContinue.setOnClickListener(this@ThemeApplySuccessAct)
        }
    }

    private fun loadNativeAd() {
        // Any exception from the subscription check or ad load is swallowed.
        runCatching {
            if (Subscribes.getSubscribed()) {
                binding.flAd.isVisible = false
            } else {
                viewModel.loadAd(binding.flAd)
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps are dropped while the throttle reports true.
        if (clickThrottle.isThrottled()) return
        when (v) {
            binding.ivClose -> {
                onBackPressed()
            }
            binding.tvContinue -> {
                onBackPressed()
                reportDoneClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyGradientText()
        bindClickListeners()
        reportDoneEnter()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // From API 33 the ad loads only on a fresh launch, not on restore; below API 33 it loads
        // on every creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && savedInstanceState == null ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        ) {
            loadNativeAd()
        }
    }

    companion object {
        private var lastEnterTime: Long = 0L
        fun start(context: Context) {
            context.startActivity(Intent(context, ThemeApplySuccessAct::class.java))
        }
    }
}
