/*
 * Shows one cool font: its sample text and a single action button whose kind follows the view
 * model's state. The font travels in the intent built by createIntent. onCreate reads it back and
 * wires observers for the preview text, the state, download progress, loading and the ad slot.
 * onClick hands add, delete and unlock to the view model; applying sets the font and moves on to
 * the keyboard try screen.
 */
package com.bralerix.zallerio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import ads.RewardedAd
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import app.binding.ZalleRioContentBinding
import app.keyboard.util.StatusBarStyler
import app.zallerio.viewmodel.ButtonState
import app.zallerio.viewmodel.ZalleRioContentViewModel
import app.zallerio.viewmodel.ZalleRioContentViewModelFactory
import base.BaseBindActivity
import com.bralerix.ui.KeyboardNewTryActivity
import com.bralerix.zallerio.model.ZalleRioResouce
import fonts.CoolFontManager

/**
 * Cool font detail: the sample text in the font and one action button (add, unlock by a rewarded
 * ad, delete, apply), following the view model's state.
 */
class ZalleRioContentActivity : BaseBindActivity<ZalleRioContentBinding>(), View.OnClickListener {

    /**
     * The factory receives the launch intent, so the view model sees the same extras as this
     * screen.
     */
    private val viewModel: ZalleRioContentViewModel by viewModels { ZalleRioContentViewModelFactory(intent) }

    private val adViewModel: NativeAdSlotViewModel by viewModels { AdSlotViewModelFactory("themeNativeBanner", "cool_font") }

    private var resource: ZalleRioResouce? = null

    override fun createBinding(): ZalleRioContentBinding = ZalleRioContentBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the intent carries no font under EXTRA_KEY; later taps pass that null on.
        resource = intent.getSerializableExtra(EXTRA_KEY) as ZalleRioResouce?
        binding.setClickListener(this)
        // Apply (tv_apply) is no bound view, so the binding leaves its listener to this screen.
        binding.titleText.setOnClickListener(this)
        viewModel.preview.observe(this) { binding.hintText.text = it }
        viewModel.state.observe(this) { onStateChanged(it) }
        viewModel.progress.observe(this) {
            // One progress value feeds both the count and the title text, e.g. 42 becomes "42%".
            binding.setCount(it)
            binding.setTitle("$it%")
        }
        viewModel.loading.observe(this) { binding.setLoading(it) }
        viewModel.showAd.observe(this) {
            // True shows the ad slot's ad in the container; false hides the container.
            if (it) adViewModel.show(binding.adContainer) else binding.adContainer.visibility = View.GONE
        }
    }

    private fun onStateChanged(state: ButtonState) {
        // One action view shows per state; DOWNLOADING shows the progress bar alone.
        binding.subtitleText.visibility = if (state == ButtonState.APPLIED) View.VISIBLE else View.GONE
        binding.firstLabel.visibility = if (state == ButtonState.ADD) View.VISIBLE else View.GONE
        binding.contentFrame.visibility = if (state == ButtonState.UNLOCK) View.VISIBLE else View.GONE
        binding.secondLabel.visibility = if (state == ButtonState.DELETE) View.VISIBLE else View.GONE
        binding.titleText.visibility = if (state == ButtonState.APPLY) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (state == ButtonState.DOWNLOADING) View.VISIBLE else View.GONE
        // APPLIED is the one state that shows two views, the subtitle and this icon.
        binding.successIcon.visibility = if (state == ButtonState.APPLIED) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Copied to a local so the ad callback below uses the font held when the tap happened.
        val resource = resource
        when (v) {
            binding.closeIcon -> finish()
            binding.firstLabel -> viewModel.download()
            binding.secondLabel -> viewModel.deleteFont()
            binding.contentFrame -> RewardedAd("apply_reward").show(this, resource, object : RewardedAd.AdResultListener {
                override fun onAdRewarded(data: Any?): Boolean {
                    // Unlocks only once the ad grants its reward.
                    viewModel.unlock(resource?.id, resource?.preview)
                    return true
                }

                override fun onAdLoadFailed(data: Any?): Boolean = false
            })
            binding.titleText -> {
                // The font is applied before the try screen starts and this screen closes.
                CoolFontManager.getInstance().applyFont(this, resource)
                startActivity(KeyboardNewTryActivity.createIntent(this, true))
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Forwards start to the view model; onStop below forwards stop the same way.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String = "ZalleRioContentActivity"

    companion object {
        private const val EXTRA_KEY = "key_resource"

        @JvmStatic
        fun createIntent(context: Context, resource: ZalleRioResouce): Intent {
            // Writes the font under the same key that onCreate reads, so the two must stay in
            // step.
            return Intent(context, ZalleRioContentActivity::class.java).putExtra(EXTRA_KEY, resource)
        }
    }
}
