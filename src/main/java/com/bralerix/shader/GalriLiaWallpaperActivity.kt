/*
 * Shows a swipeable pager of one wallpaper collection's images over a blurred backdrop, with a gem
 * balance, unlock or apply buttons and a native banner ad. onCreate sets up the views, then the
 * observers, then ad handling. After that the view model drives the screen: its image list sets up
 * the pager, its unlock status swaps the buttons, and its background URL changes the blur. Page
 * changes go back to the view model. The flags paused, adPending and adVisible are shared by the
 * lifecycle callbacks and the ad callbacks, and showAd2 installs wrapListener so the pager padding
 * is worked out again once the ad has been laid out.
 */
package com.bralerix.shader

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.shader.model.GalriLiaViewModel
import com.bralerix.shader.model.GalriLiaViewModelFactory
import com.bralerix.ui.BaseInterAdAct
import com.bralerix.widget.PageScaleTransformer

import app.binding.GalriLiaWallpaperBinding
import app.ui.click.DebouncedClickListener
import app.wallpaper.UnlockState
import app.wallpaper.ui.GalriLiaFragment
import app.wallpaper.ui.UnlockDialogFragment

import ads.ui.AutoRefreshNativeBannerViewModel
import ads.ui.AutoRefreshNativeBannerViewModelFactory

import config.store.ConfigManager
import config.store.DeviceInfoProvider
import config.store.DimenUtils

import gems.GemBalanceImpl
import jp.wasabeef.glide.transformations.BlurTransformation
import galrilia.GalriLiaAdapter
import store.products.Subscribes

import java.util.ArrayList

class GalriLiaWallpaperActivity : BaseInterAdAct<GalriLiaWallpaperBinding>(),
    GalriLiaFragment.WallpaperAppliedListener, UnlockDialogFragment.Callback {

    /**
     * Pager height captured when the image list arrives; wrapListener compares the current height
     * against it.
     */
    private var pagerHeight = 0
    /**
     * Starts true and is cleared only in onResume, so an ad load reported before the first resume
     * is deferred through adPending.
     */
    private var paused = true
    /**
     * True means the next refreshAd should show the ad again; showAd2 clears it, and an ad click
     * or a load while paused sets it.
     */
    private var adPending = true
    /**
     * Holds the last subscription value refreshAd acted on; hideAd is called only when this flips
     * to true.
     */
    private var adVisible = false

    /**
     * Reads the parcelable under the "wallpaper" extra, the key that start writes; it is null if
     * the activity was launched without it.
     */
    private val viewModel: GalriLiaViewModel by viewModels {
        GalriLiaViewModelFactory(intent.getParcelableExtra<Wallpaper>("wallpaper"))
    }

    private val adViewModel: AutoRefreshNativeBannerViewModel by viewModels {
        AutoRefreshNativeBannerViewModelFactory("homeNativeBanner")
    }
    private val adapter: GalriLiaAdapter by lazy { GalriLiaAdapter() }
    /**
     * Registered in a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Any other result code, including cancelling the coin screen, leaves the page state
            // as it is.
            if (it.resultCode == Activity.RESULT_OK) {
                resetPageState()
            }
        }

    override fun initStatusBar() {
        super.initStatusBar()
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        bindObservers()
        observeAdVisibility()
        showEnterAd()
    }

    override fun onWallpaperApplied() {
        // Once a wallpaper is applied, this screen is replaced by the wallpapers list instead of
        // staying on the back stack.
        startActivity(WallpapersActivity.createIntent(this))
        finish()
    }

    override fun createBinding(): GalriLiaWallpaperBinding {
        return GalriLiaWallpaperBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        // showAd2 adds wrapListener to this observer, so the same observer is used to remove it.
        binding.adLayout.viewTreeObserver.removeOnGlobalLayoutListener(wrapListener)
        binding.adLayout.removeAllViews()
        binding.adContainer.removeAllViews()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        refreshAd()
        paused = false
    }

    /**
     * Recomputes the side padding after the ad changes the layout. It does nothing until
     * adContainer has a height. Example: screen width 1080, pager height 1200 and 20dp = 60px give
     * (1080 - 600 + 60) / 2 = 270, so each page is 1080 - 540 = 540px wide, which is half the
     * pager height minus the margin.
     */
    private val wrapListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (binding.adContainer.measuredHeight == 0) return
            if (pagerHeight == binding.vpGalriLia.measuredHeight) {
                binding.vpGalriLia.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            val recyclerView = (binding.vpGalriLia.getChildAt(0) as RecyclerView?)
            // Side padding so the neighbouring pages stay partly visible
            val padding = (DeviceInfoProvider.getScreenWidth(
                AppContextHolder.getInstance().getContext()
            ) - (binding.vpGalriLia.measuredHeight) / 2
                    + DimenUtils.dp2px(
                AppContextHolder.getInstance().getContext(), 20f
            )) / 2
            recyclerView?.setPadding(padding, 0, padding, 0)
            // Changing the padding can shift the scroll offset, so the first page is snapped back
            // into place.
            if (binding.vpGalriLia.currentItem == 0) recyclerView?.scrollToPosition(0)

            // The listener removes itself after any pass where the ad container has a height, so
            // each showAd2 call leads to one recomputation.
            binding.vpGalriLia.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    override fun onUnlockResult(realSuc: Boolean, closePage: Boolean) {
        // The toast and the view model update happen even when realSuc is false; only the gems
        // icon depends on it.
        if (realSuc) binding.gemsEntry.gemsIcon.visibility = View.GONE
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()

        viewModel.updateUnlockStatus(closePage)
    }

    /**
     * Subscribed users always take the first branch, and the ad is hidden when the subscription
     * first turns true. Unsubscribed users reach showAd2 unless an ad is already in adLayout and
     * not pending. Example: not subscribed, adPending false and one child in adLayout, so nothing
     * is reloaded.
     */
    private fun refreshAd() {
        val subscribed = Subscribes.getSubscribed()
        if ((!adPending && binding.adLayout.childCount != 0) || subscribed) {
            if (subscribed != adVisible) {
                adVisible = subscribed
                if (adVisible) {
                    adViewModel.hideAd(binding.adLayout)
                }
            }
        } else {
            showAd2()
        }
    }

    private fun observeAdVisibility() {
        // A tap on the layout marks the ad for reload on the next resume and passes the tap to the
        // first child that handles it.
        binding.adLayout.setOnClickCallback {
            adPending = true
            val childrenCount = binding.adLayout.childCount
            if (childrenCount > 0) {
                for (index in 0 until childrenCount) {
                    val childView = binding.adLayout.getChildAt(index)
                    if (childView.performClick()) break
                }
            }
        }
        adViewModel.loaded.observe(this) {
            if (it) {
                // A load finished while paused is not shown yet; onResume's refreshAd shows it.
                if (paused) {
                    adPending = true
                } else {
                    showAd2()
                }
            }
        }
    }

    private fun bindObservers() {
        // Animates from the number shown to the new balance. If the shown text is not an integer,
        // for example "null" when setupViews found no balance, toInt throws and the value is
        // written directly.
        GemBalanceImpl.instance.getBalance().observe(this) {
            try {
                val animator = ValueAnimator.ofInt(
                    binding.gemsEntry.tvGemsCount.text.toString().toInt(), it.toInt()
                )
                animator.addUpdateListener { anim: ValueAnimator ->
                    binding.gemsEntry.tvGemsCount.text = anim.animatedValue.toString()
                }
                animator.start()
            } catch (e: Exception) {
                binding.gemsEntry.tvGemsCount.text = it.toInt().toString()
            }
        }
        // Any other state, including null, leaves both buttons as they were.
        viewModel.applyStatus.observe(this) { state: UnlockState? ->
            when (state) {
                UnlockState.UNLOCK -> {
                    binding.unlockWallpaperText.visibility = View.VISIBLE
                    binding.applyWallpaperText.visibility = View.GONE
                }
                UnlockState.APPLY -> {
                    binding.applyWallpaperText.visibility = View.VISIBLE
                    binding.unlockWallpaperText.visibility = View.GONE
                }
                else -> Unit
            }
        }
        viewModel.galriLiaImages.observe(this) {
            // Posted so the pager has been measured before its height is read. The padding uses
            // the same formula as wrapListener.
            binding.vpGalriLia.post {
                pagerHeight = binding.vpGalriLia.measuredHeight
                val recyclerView = (binding.vpGalriLia.getChildAt(0) as RecyclerView?)
                val margin = DimenUtils.dp2px(
                    AppContextHolder.getInstance().getContext(), 20f
                )
                val padding = (DeviceInfoProvider.getScreenWidth(
                    AppContextHolder.getInstance().getContext()
                ) - pagerHeight / 2 + margin) / 2
                recyclerView?.setPadding(padding, 0, padding, 0)
                // Lets the neighbouring pages draw into the padding so they stay partly visible.
                recyclerView?.clipToPadding = false

                val compositePageTransformer = CompositePageTransformer()
                compositePageTransformer.addTransformer(PageScaleTransformer())
                compositePageTransformer.addTransformer(MarginPageTransformer(margin))
                binding.vpGalriLia.setPageTransformer(compositePageTransformer)

                adapter.setList(it)
                // Attached after the list is set, so the indicator sees the current page count.
                binding.galriLiaIndicator.setUpWithViewPager(binding.vpGalriLia)
                binding.galriLiaIndicator.requestLayout()
            }
        }

        viewModel.currentBackgroundUrl.observe(this) {
            // DATA caches only the downloaded source; the blur (radius 5, sampling 8) is applied
            // again on each load.
            Glide.with(this).load(it)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 8)))
                .dontAnimate().into(binding.previewBackground)
        }
    }

    private fun resetPageState() {
        // Called after the coin screen returns OK, since a purchase or subscription there may
        // change what is unlocked.
        viewModel.initPageState()
        if (Subscribes.getSubscribed()) binding.gemsEntry.gemsIcon.visibility = View.GONE
    }

    private fun setupViews() {
        binding.gemsEntry.tvGemsCount.text = GemBalanceImpl.instance.getBalance().value.toString()
        if (Subscribes.getSubscribed()) binding.gemsEntry.gemsIcon.visibility = View.GONE
        binding.backIcon.setOnClickListener {
            onBackPressed()
        }
        binding.applyWallpaperText.setOnClickListener {
            GalriLiaFragment.newInstance(
                ArrayList<String>().apply {
                    // Passes a copy of the current image list, or an empty list if none has
                    // arrived yet.
                    viewModel.galriLiaImages.value?.let { addAll(it) }
                }, viewModel.wallpaperName.value
            ).show(supportFragmentManager, "set_as")
        }
        binding.unlockWallpaperText.setOnClickListener {
            (ConfigManager.getInstance().getString("wallpaper_collection_price")?.run {
                if (!isBlank()) toInt() else 60
            } ?: 60).let { price ->
                UnlockDialogFragment.newInstance(
                    "wallpaper_photo_shuffle_detail", price
                ).show(supportFragmentManager, "wallpaper_unlock")
            }
        }
        binding.gemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            // Launched through resultLauncher so that an OK result triggers resetPageState.
            resultLauncher.launch(CoinCenterActivity.createIntent(this, "click", true))
        })
        binding.vpGalriLia.adapter = adapter
        binding.vpGalriLia.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every page selection is reported to the view model, which supplies the backdrop
                // and status through the observers above.
                viewModel.onPagerChange(position)
            }
        })
        binding.helpIcon.setOnClickListener {
            GalriLiaHelpActivity.launch(this)
        }
    }

    private fun showAd2() {
        // When subscribed this does nothing and leaves adPending as it is.
        if (!Subscribes.getSubscribed()) {
            adViewModel.showAd(binding.adLayout)
            // Removing the listener before adding it keeps repeated calls from registering it
            // twice.
            binding.adLayout.viewTreeObserver.removeOnGlobalLayoutListener(wrapListener)
            binding.adLayout.viewTreeObserver.addOnGlobalLayoutListener(wrapListener)
            adPending = false
        }
    }

    companion object {
        /**
         * Stores the wallpaper under the key the view model factory reads.
         */
        fun start(context: Context, wallpaper: Wallpaper) {
            val intent = Intent(context, GalriLiaWallpaperActivity::class.java)
            intent.putExtra("wallpaper", wallpaper)
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return "GalriLiaWallpaperActivity"
    }
}
