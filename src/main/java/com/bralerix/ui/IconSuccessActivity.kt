/*
 * Shows the success screen after an icon or theme flow, with a gradient headline, a native banner
 * hidden for subscribers, and two buttons that both close the screen. createIntent logs an entry
 * event and stores the "source" extra, which onDoneClicked and finish read back. onCreate loads
 * the banner and wires the views, then asks the tab ad controller to prepare an interstitial.
 * finish may show that interstitial before closing, depending on the source and a remote-config
 * percentage.
 */
package com.bralerix.ui

import ads.ui.NativeBannerViewModel
import ads.ui.NativeBannerViewModelFactory
import ads.ui.TabAdController
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.IconSuccessBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import base.BaseBindActivity
import store.products.Subscribes

class IconSuccessActivity : BaseBindActivity<IconSuccessBinding>() {
  private val adViewModel: NativeBannerViewModel by viewModels { NativeBannerViewModelFactory("themeNativeBanner") }

  private val interstitialViewModel: TabAdController by viewModels()

  // Random percentage compared against the remote-config ad rates in finish()
  private val randomThreshold = (0..100).random()

  override fun createBinding(): IconSuccessBinding {
    return IconSuccessBinding.inflate(layoutInflater)
  }

  companion object {
    fun createIntent(context: Context, source: String): Intent {
      // Any source other than "theme" is logged as an icon entry, while onDoneClicked and finish
      // test for "icon" and "theme" explicitly.
      if (source == "theme") {
        Analytics.getInstance().logEvent("wallpaper_theme_done_enter", 2)
      } else {
        Analytics.getInstance().logEvent("icon_success_show", 2)
      }

      val intent = Intent(context, IconSuccessActivity::class.java)
      intent.putExtra("source", source)

      return intent
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    loadAdBanner()
    setupViews()
    preloadInterstitial()
  }

  private fun setupViews() {
    val colors = intArrayOf(
      Color.parseColor("#FFFFE817"),
      Color.parseColor("#FFCF25FF"),
      Color.parseColor("#FF59D0FF")
    )
    val positions = floatArrayOf(0f, 0.2f, 0.5f)

    // The gradient runs horizontally over an estimated text width of textSize times character
    // count; from half that width onward the last color holds, and CLAMP extends it past the end.
    val shader = LinearGradient(
      0f, 0f, binding.successText.paint.textSize * binding.successText.text.length, 0f,
      colors, positions, Shader.TileMode.CLAMP
    )
    binding.successText.paint.shader = shader

    binding.getMoreButton.setOnClickListener { onDoneClicked(it) }
    binding.closeIcon.setOnClickListener { onCloseClicked(it) }
  }

  private fun onCloseClicked(view: View) {
    finish()
  }

  private fun onDoneClicked(view: View) {
    if (intent.getStringExtra("source") == "icon") {
      Analytics.getInstance().logEvent("icon_success_getmore_click", 2)

      finish()
    } else {
      Analytics.getInstance().logEvent("wallpaper_theme_done_click", 2)

      finish()
    }
  }

  override fun initStatusBar() {
    StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
  }

  override fun getPageName(): String = "IconSuccessActivity"

  private fun loadAdBanner() {
    // runCatching absorbs any exception from the subscription check or the ad load, and because
    // the lambda is inline the return leaves loadAdBanner itself.
    runCatching {
      if (Subscribes.getSubscribed()) {
        binding.adFrame.visibility = View.GONE
        return
      }

      adViewModel.loadAd(binding.adFrame)
    }
  }

  private fun preloadInterstitial() {
    interstitialViewModel.showTabAd(this)
  }

  override fun finish() {
    // The interstitial shows only when the random value is below the configured rate: a rate of 30
    // matches thresholds 0 to 29, so about 30 of the 101 possible values.
    if (intent.getStringExtra("source") == "icon" &&
      randomThreshold < config.store.ConfigManager.getInstance().getString("icon_back_ad").toInt()) {
      interstitialViewModel.showAd(this)
    } else if (intent.getStringExtra("source") == "theme" &&
      randomThreshold < config.store.ConfigManager.getInstance().getString("wallpaper_back_ad").toInt()) {
      interstitialViewModel.showAd(this)
    }

    // Reached in every case, so the activity closes whether or not an interstitial was shown.
    super.finish()
  }
}
