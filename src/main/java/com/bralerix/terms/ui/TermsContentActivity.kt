/*
 * Shows one terms resource passed in the launch intent, with its download progress, its action
 * buttons and ad slots, and reacts to the state published by TermsContentViewModel. Taps go to the
 * view model (download, delete, refresh state), and the view model's LiveData streams come back
 * through bindObservers to update the binding, the adapter or navigation. Three view models are
 * created lazily on first use from the activity's own ViewModelStore, so they survive
 * configuration changes. Entry and back ads are shown on a random roll against percentages read
 * from ConfigManager.
 */
package com.bralerix.terms.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.TermsContentBinding
import app.manager.Analytics
import app.terms.TermsAdapter
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.terms.model.Terms
import com.bralerix.terms.model.TermsResources
import com.bralerix.ui.KeyboardNewTryActivity
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import ads.ui.TabAdController
import config.store.ConfigManager
import config.store.ColorArrays
import terms2.TermsContentViewModel
import terms2.TermsDownloadState
import terms2.TermsViewModelFactory
import app.keyboard.util.ShareUtils
import app.keyboard.util.StatusBarStyler
import base.BaseBindActivity

class TermsContentActivity : BaseBindActivity<TermsContentBinding>(), View.OnClickListener {

    private var adapter: TermsAdapter? = null

    /**
     * Built on the first getTermsViewModel call. The factory lambda receives the launch intent,
     * which carries the TermsResources put there by createIntent; once the view model sits in the
     * store, the factory is not called again after recreation.
     */
    private val termsViewModel = ViewModelLazy(
        TermsContentViewModel::class,
        TermsViewModelStoreProvider(this),
        { TermsViewModelFactory(intent) }
    )

    /**
     * The ad slot view model is keyed by the fixed placement strings given in
     * ThemeBannerViewModelFactoryProvider.
     */
    private val adViewModel = ViewModelLazy(
        NativeAdSlotViewModel::class,
        AdViewModelStoreProvider(this),
        ThemeBannerViewModelFactoryProvider()
    )

    /**
     * Built with the activity's default factory, so TabAdController needs no arguments to be
     * created.
     */
    private val exitViewModel = ViewModelLazy(
        TabAdController::class,
        ExitViewModelStoreProvider(this),
        ExitViewModelFactoryProvider(this)
    )

    private fun getAdViewModel(): NativeAdSlotViewModel {
        return adViewModel.value
    }

    private fun getExitViewModel(): TabAdController {
        return exitViewModel.value
    }

    private fun getTermsViewModel(): TermsContentViewModel {
        return termsViewModel.value
    }

    /**
     * Every observer uses the activity as lifecycle owner, so values arrive only while it is at
     * least started. This is why setupRecycler can run after this call in onCreate and the adapter
     * still exists before the first termsList value arrives.
     */
    private fun bindObservers() {
        getTermsViewModel().run {
            notFound.observe(this@TermsContentActivity) { onDataErrorChanged(it) }
            termsList.observe(this@TermsContentActivity) { onTermsLoaded(it) }
            progress.observe(this@TermsContentActivity) { onProgressChanged(it) }
            showAd.observe(this@TermsContentActivity) { onShowAdChanged(it) }
            state.observe(this@TermsContentActivity) { onDownloadStateChanged(it) }
            refresh.observe(this@TermsContentActivity) { onExitChanged(it) }
        }
    }

    /**
     * Only true shows a toast, which is attached to the activity AppContextHolder reports as
     * current rather than to this one. False does nothing.
     */
    private fun onDataErrorChanged(isError: Boolean) {
        if (isError) {
            Toast.makeText(
                AppContextHolder.getInstance().currentActivity(),
                R.string.connection_error_network,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A null or empty list is ignored, so the adapter keeps whatever it showed before.
     */
    private fun onTermsLoaded(terms: ArrayList<Terms>?) {
        if (!terms.isNullOrEmpty()) {
            binding.recyclerView.setBackgroundResource(R.drawable.img_placeholder_corners_12dp)
            adapter?.setTerms(terms)
        }
    }

    /**
     * Values outside 0..100 are dropped. For example, 42 sets count to 42 and the title to "42%".
     * Only 100 reveals the close button, which DOWNLOADING hides again.
     */
    private fun onProgressChanged(progress: Int) {
        if (progress in 0..100) {
            binding.count = progress
            binding.title = "$progress%"
        }
        if (progress == 100) {
            binding.ivClose.visibility = View.VISIBLE
        }
    }

    private fun onShowAdChanged(show: Boolean) {
        if (show) {
            getAdViewModel().show(binding.adContainer)
        } else {
            binding.adContainer.visibility = View.GONE
        }
    }

    /**
     * Each non-null state shows at most one of tvHint, tvAction, tvTip and tvTitle and hides the
     * rest. Only DOWNLOADING sets enabled to true. A null state leaves the views unchanged.
     */
    private fun onDownloadStateChanged(state: TermsDownloadState?) {
        when (state) {
            TermsDownloadState.DOWNLOADING -> {
                binding.enabled = true
                binding.ivClose.visibility = View.INVISIBLE
                binding.progress?.playAnimation()
                binding.tvHint.visibility = View.GONE
                // Posting defers the scroll until after the visibility changes have been laid out,
                // so FOCUS_DOWN reaches the new bottom of the content.
                binding.scrollView.post {
                    binding.scrollView.fullScroll(View.FOCUS_DOWN)
                }
                binding.tvAction.visibility = View.GONE
                binding.tvTip.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
                binding.recyclerView.setBackgroundResource(R.drawable.img_placeholder_corners_12dp)
            }
            TermsDownloadState.ADD -> {
                binding.tvAction.visibility = View.VISIBLE
                binding.progress?.cancelAnimation()
                binding.tvHint.visibility = View.GONE
                binding.tvTip.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
                binding.enabled = false
            }
            TermsDownloadState.ADDED -> {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvHint.visibility = View.GONE
                binding.tvAction.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
                binding.enabled = false
            }
            TermsDownloadState.DELETE -> {
                binding.enabled = false
                binding.tvHint.visibility = View.GONE
                binding.tvAction.visibility = View.GONE
                binding.tvTip.visibility = View.GONE
                binding.tvTitle.visibility = View.VISIBLE
                binding.tvTitle.setBackgroundResource(R.drawable.bg_gradient_corners_12dp)
            }
            TermsDownloadState.DOWNLOAD -> {
                binding.tvHint.visibility = View.VISIBLE
                binding.tvTip.visibility = View.GONE
                binding.tvAction.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
                binding.enabled = false
            }
            null -> Unit
        }
    }

    /**
     * Finishing after the start means back navigation from the new screen does not return here.
     */
    private fun onExitChanged(refresh: Boolean) {
        if (refresh) {
            startActivity(KeyboardNewTryActivity.createIntent(this, true))
            finish()
        }
    }

    override fun createBinding(): TermsContentBinding {
        return TermsContentBinding.inflate(layoutInflater)
    }

    /**
     * A staggered grid with a span count of 1 gives a single vertical column. The binding's
     * clickListener routes the layout's clicks to onClick.
     */
    private fun setupRecycler() {
        binding.clickListener = this
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        adapter = TermsAdapter()
        binding.recyclerView.adapter = adapter
    }

    // The remote config value is the chance, in percent, of showing the ad.
    private fun maybeShowEnterAd() {
        // The range is inclusive, giving 101 possible values. A rate of 30 shows the ad for rolls
        // 0..29, a chance of 30 in 101. A config string that is not an integer makes toInt throw.
        val random = (0..100).random()
        val nativeAdRate = ConfigManager.getInstance().getString("keyboard_enter_ad")
        if (random < nativeAdRate.toInt()) {
            getExitViewModel().showAd(this)
        }
    }

    /**
     * Uses the same roll as the entry ad but reads the keyboard_back_ad key.
     */
    private fun maybeShowBackAd() {
        val random = (0..100).random()
        val nativeAdRate = ConfigManager.getInstance().getString("keyboard_back_ad")
        if (random < nativeAdRate.toInt()) {
            getExitViewModel().showAd(this)
        }
    }

    /**
     * The ad roll runs before the default back handling, while the activity is still active.
     */
    override fun onBackPressed() {
        maybeShowBackAd()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_terms_add -> {
                // The added terms open the try page only when ColorArrays.isAvailable passes;
                // otherwise the tap does nothing.
                if (ColorArrays.isAvailable(this)) {
                    getTermsViewModel().refreshState()
                }
            }
            // Routing the close button through onBackPressed gives it the same back-ad roll as the
            // system back button.
            R.id.iv_terms_content_close -> {
                onBackPressed()
            }
            R.id.iv_terms_share -> {
                ShareUtils.shareText(this, getString(R.string.text_terms_share_content))
            }
            R.id.tv_terms_download -> {
                getTermsViewModel().downloadTerms()
            }
            // The event is logged right after the delete request; its result is not awaited.
            R.id.tv_delete -> {
                getTermsViewModel().deleteTerms()
                Analytics.getInstance().logEvent("sticker_terms_delete", 2)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObservers()
        setupRecycler()
    }

    /**
     * Runs after onCreate has finished, so the entry-ad roll happens once the binding, observers
     * and adapter are ready.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        maybeShowEnterAd()
    }

    /**
     * Forwards the start and stop lifecycle events to the view model, which can then track only
     * the visible period.
     */
    override fun onStart() {
        super.onStart()
        getTermsViewModel().onStart()
    }

    override fun onStop() {
        super.onStop()
        getTermsViewModel().onStop()
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "TermsActivity"
    }

    /**
     * RESOURCE_KEY is the extra name under which createIntent stores the TermsResources.
     * getExtraKey returns the same key.
     */
    companion object {
        const val RESOURCE_KEY = "terms_resource"

        fun createIntent(context: Context, TermsResources: TermsResources): Intent {
            return Intent(context, TermsContentActivity::class.java).apply {
                putExtra(getExtraKey(), TermsResources)
            }
        }

        fun getExtraKey(): String {
            return RESOURCE_KEY
        }
    }

    /**
     * Supplies the factory for ViewModelLazy, naming the themeNativeBanner placement for the terms
     * page.
     */
    private class ThemeBannerViewModelFactoryProvider : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return AdSlotViewModelFactory(
                "themeNativeBanner",
                "terms"
            )
        }
    }
    /**
     * This class and the other two store providers all return the same activity viewModelStore.
     * The three view models therefore share one store and are told apart by their class.
     */
    private class ExitViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }
    /**
     * Uses the activity's defaultViewModelProviderFactory rather than a custom one.
     */
    private class ExitViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return activity.defaultViewModelProviderFactory
        }
    }
    private class AdViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }
    private class TermsViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }
}
