/*
 * Shows a preview of a 3D gravity wallpaper and lets the user unlock it with coins or a rewarded
 * video, then set it through a separate loading screen. onCreate reads the wallpaper and source
 * from the intent and picks the scene asset. It then attaches LiveData observers before wiring the
 * views, so the state that ThreeDViewModel pushes switches between the unlock and set button
 * groups. The coin balance comes from a shared LiveData and is animated on each change. The coin
 * center and the loading screen report back through two result launchers. An info panel offers
 * report and block actions, and most user steps log analytics events whose names depend on the
 * source.
 */
package com.bralerix.shader

import ads.ui.RewardAdViewModel
import ads.ui.UnlockNativeAdViewModel
import app.manager.Analytics
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import store.products.Subscribes
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.ui.click.DebouncedClickListener
import gems.GemBalanceImpl
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.shader.model.ThreeDViewModel
import com.bralerix.ui.BaseInterAdAct
import com.bralerix.widget.setVisible
import app.binding.WallpaperThreedBinding
import app.glide.resource.isLowMemory
import event.EventParams
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.coroutines.launch
import retrofit2.Response
import app.wallpaper.UnlockState
import app.keyboard.util.StatusBarStyler
import toast.ToastHelper
import uikit.onThrottleClick
import config.store.ConfigManager
import config.store.DeviceInfoProvider
import config.store.PrefUtils

class ThreeDGravityWallpaperActivity : BaseInterAdAct<WallpaperThreedBinding>() {

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"
        private const val EXTRA_SOURCE = "source"

        /**
         * Logs a wallpaper_click event when the intent is built, not when it is started; the name
         * param is added only if the wallpaper has a title, and c_type is always 3d_gravity.
         */
        fun createIntent(context: Context, wallpaper: Wallpaper?, source: String?): Intent {
            Analytics.getInstance().logEvent("wallpaper_click", EventParams.EventParamsBuilder().apply {
                wallpaper?.title?.let { put("name", it) }
                put("c_type", "3d_gravity")
            }.build(), 2)

            return Intent(context, ThreeDGravityWallpaperActivity::class.java).apply {
                putExtra(EXTRA_WALLPAPER, wallpaper)
                putExtra(EXTRA_SOURCE, source)
            }
        }
    }

    // ── 数据字段 ──────────────────────────────────────────────────────────────
    private var wallpaper: Wallpaper? = null
    /**
     * Copied from wallpaper.title in onCreate; when it is null, most analytics are skipped and the
     * ViewModel receives null.
     */
    private var wallpaperTitle: String? = null
    /**
     * Set in onCreate before bindViews, because the set button's click handler reads it to start
     * the loading screen.
     */
    private lateinit var wallpaperAssetUrl: String
    /**
     * Entry point given by the caller; it shapes analytics event names and decides whether the
     * phone guide flag is stored.
     */
    private var source: String? = null
    /**
     * Coin cost of unlocking, read in onCreate; it stays 0 until then.
     */
    private var unlockPrice: Int = 0

    // ── ViewModel ─────────────────────────────────────────────────────────────
    private val threeDViewModel by viewModels<ThreeDViewModel>()
    private val adViewModel by viewModels<UnlockNativeAdViewModel>(factoryProducer = NativeBannerViewModelFactory)
    private val themeViewModel by viewModels<RewardAdViewModel>()
    /**
     * Shared gem balance; it is read directly for the affordability check and observed in initData
     * to animate the shown count.
     */
    private var coinsLiveData: LiveData<Int> = GemBalanceImpl.instance.getBalance()

    // ── Launcher ──────────────────────────────────────────────────────────────
    private val guideLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The guide flag is written only once, and only for launches whose source is home; any
            // OK result closes this screen either way.
            if (!PrefUtils.getBoolean("pref_phone_guide", false) && source == "home") {
                PrefUtils.putBoolean("pref_phone_guide", true)
            }
            finish()
        }
    }
    /**
     * Both coin center entries return here; an OK result re-runs initPageState for this title.
     */
    private val coinLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) initPageState()
    }

    // ── 生命周期 ───────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either extra can be missing, which leaves wallpaper or source null; a null wallpaper
        // falls back to the basketball asset.
        wallpaper = intent.getParcelableExtra(EXTRA_WALLPAPER)
        source = intent.getStringExtra(EXTRA_SOURCE)
        // A null config value falls back to a price of 60.
        unlockPrice = ConfigManager.getInstance().getString("wallpaper_3d_price")?.toInt()
            ?: 60
        wallpaper?.title?.let { wallpaperTitle = it }
        // Must run before bindViews, which uses this lateinit URL; it may also overwrite the asset
        // URL stored on the wallpaper model.
        wallpaperAssetUrl = resolveAssetUrl()

        // Observers are attached first, so they handle the state pushed when bindViews calls
        // initPageState.
        observeViewModels()
        bindViews()
        initData()
        showEnterAd()
    }

    override fun onStart() {
        super.onStart()
        threeDViewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        threeDViewModel.onStop()
        // Closing the info panel when the screen stops means it is not still open when the user
        // comes back.
        if (binding.contentLayout.visibility == View.VISIBLE) {
            hidePanels()
        }
    }

    override fun onResume() {
        super.onResume()
        // The progress bar is shown when the set flow starts; coming back from the loading screen
        // restores the set button, which also reopens the double-start guard in the click handler.
        if (binding.pbSetWallpaperLoading.visibility == View.VISIBLE) {
            binding.pbSetWallpaperLoading.setVisible(false)
            binding.set.setVisible(true)
        }
    }

    override fun onBackPressed() {
        // Back first closes an open info panel and leaves the screen only when no panel is shown.
        if (binding.contentLayout.visibility == View.VISIBLE) {
            hidePanels()
            return
        }
        super.onBackPressed()
    }

    override fun createBinding(): WallpaperThreedBinding = WallpaperThreedBinding.inflate(layoutInflater)

    override fun getPageName(): String = "ThreeDGravity"

    override fun initStatusBar() = StatusBarStyler.applyStatusBarStyleNoKeyboard(this)

    // ── 资源 URL 解析 ─────────────────────────────────────────────────────────
    private fun resolveAssetUrl(): String {
        // The first matching title prefix wins, and a match replaces the asset URL on the
        // wallpaper model itself. For example, a title starting with Orange gets the Orange scene
        // both here and in the model.
        val sceneUrl = when {
            wallpaper?.title?.startsWith("3dSmiley_90") == true ->
                "https://cdn.scenes.example/2023-06-08/KVSlXyju7x-1686211767.scene"
            wallpaper?.title?.startsWith("3dSmiley_75") == true ->
                "https://cdn.scenes.example/2023-06-08/z4vAdntdx--1686212067.scene"
            wallpaper?.title?.startsWith("3dVolleyball") == true ->
                "https://cdn.scenes.example/2023-05-23/EeLGzxeEmK-1684841454.scene"
            wallpaper?.title?.startsWith("3dTennisball") == true ->
                "https://cdn.scenes.example/2023-05-23/z4qhtrP-hk-1684841442.scene"
            wallpaper?.title?.startsWith("3dFootball") == true ->
                "https://cdn.scenes.example/2023-05-23/fj3HOwEWst-1684841390.scene"
            wallpaper?.title?.startsWith("3dSoccerball") == true ->
                "https://cdn.scenes.example/2023-05-23/hz755F5-Po-1684841425.scene"
            wallpaper?.title?.startsWith("3dSmiley_32") == true ->
                "https://cdn.scenes.example/2023-06-08/YYlV_on3fI-1686212052.scene"
            wallpaper?.title?.startsWith("3dSmiley_05") == true ->
                "https://cdn.scenes.example/2023-06-08/4Qerlr6vJT-1686212024.scene"
            wallpaper?.title?.startsWith("Fruit_mix1") == true ->
                "https://cdn.scenes.example/2023-06-08/-tDJgPUjij-1686209591.scene"
            wallpaper?.title?.startsWith("Orange") == true ->
                "https://cdn.scenes.example/2023-06-08/b-BRv62nCd-1686209609.scene"
            wallpaper?.title?.startsWith("Dragonfruit") == true ->
                "https://cdn.scenes.example/2023-06-08/bHxtgkTfCf-1686209562.scene"
            wallpaper?.title?.startsWith("Watermelon") == true ->
                "https://cdn.scenes.example/2023-06-08/BCqw-FlLpF-1686209626.scene"
            else -> null
        }
        // 命中预置场景时覆盖壁纸模型里的资源地址
        if (sceneUrl != null) {
            wallpaper?.content?.unityWallpaper?.assetUrl = sceneUrl
        }
        // Basketball titles use the built-in basketball key, not a URL; the same key is the
        // fallback when the wallpaper, its content or its asset URL is null.
        if (wallpaper?.title?.startsWith("3dBasketball") == true) return "basketball"
        return wallpaper?.content?.unityWallpaper?.assetUrl ?: "basketball"
    }

    // ── 初始化数据 ──────────────────────────────────────────────────────────
    private fun initData() {
        binding.tvUnlockWallpaperCoin.text = unlockPrice.toString()
        // Shows the current balance at once; later values animate from whatever text is on screen.
        binding.coinLayout.tvGemsCount.text = coinsLiveData.value.toString()
        coinsLiveData.observe(this) { coins ->
            try {
                // 从当前显示的金币数滚动到新值
                val animator = ValueAnimator.ofInt(binding.coinLayout.tvGemsCount.text.toString().toInt(), coins)
                animator.addUpdateListener { binding.coinLayout.tvGemsCount.text = it.animatedValue.toString() }
                animator.start()
            } catch (e: Exception) {
                binding.coinLayout.tvGemsCount.text = coins.toString()
            }
        }
    }

    /**
     * The ViewModel answers through applyStatus and showAd, which observeViewModels observes.
     */
    private fun initPageState() = threeDViewModel.initPageState(wallpaperTitle)

    // ── 绑定视图 ────────────────────────────────────────────────────────────
    fun bindViews() {
        binding.wallpaperClose.setOnClickListener { onBackPressed() }
        initPageState()

        binding.viewSetBg.setOnClickListener(DebouncedClickListener {
            // Without a network, a long toast is shown and nothing else happens.
            if (!DeviceInfoProvider.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                return@DebouncedClickListener
            }
            // A visible progress bar means a set flow is already running; onResume hides it again.
            if (binding.pbSetWallpaperLoading.visibility == View.VISIBLE) return@DebouncedClickListener
            binding.pbSetWallpaperLoading.setVisible(true)
            binding.set.setVisible(false)
            sendDownloadEvent()
            // The loading screen gets the resolved asset URL; its OK result finishes this activity
            // through guideLauncher.
            guideLauncher.launch(ThreeDGravityWallpaperLoadingActivity.newIntent(this, wallpaperAssetUrl))
        })

        binding.viewUnlockWallpaperCoin.setOnClickListener(DebouncedClickListener {
            // A null balance counts as 0. Short of the price, the coin center opens with "auto".
            // Its result re-runs initPageState.
            if ((coinsLiveData.value ?: 0) >= unlockPrice) {
                unlockWithCoins()
            } else {
                ToastHelper.show(this, resources.getString(R.string.not_enough_coin))
                coinLauncher.launch(CoinCenterActivity.createIntent(this, "auto", true))
            }
        })

        // Opens the coin center with source click; an OK result re-runs initPageState through
        // coinLauncher.
        binding.coinLayout.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            coinLauncher.launch(CoinCenterActivity.createIntent(this, "click", true))
        })

        binding.viewUnlockWallpaperVideo.onThrottleClick {
            // The video label is hidden while rewardClosed reports true, so taps during that time
            // do nothing.
            if (binding.tvUnlockWallpaperVideo.visibility == View.VISIBLE) {
                themeViewModel.showRewardAd(this)
            }
        }

        binding.info.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            binding.contentMask.visibility = View.VISIBLE
            binding.arrow.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            // The author name is appended to the localized author label.
            binding.author.text = getString(R.string.author) + wallpaper?.author?.name
        })
        // Tapping the dimmed mask outside the panel closes it.
        binding.contentMask.setOnClickListener { hidePanels() }
        // 消费点击，不向下传递
        binding.contentLayout.setOnClickListener { }
        // The panel is closed before the report dialog opens.
        binding.report.setOnClickListener(DebouncedClickListener {
            hidePanels()
            showReportDialog()
        })
        binding.block.setOnClickListener(DebouncedClickListener {
            hidePanels()
            showBlockDialog()
        })

        // Runs only when there is a thumbnail URL; on low memory the load skips both the memory
        // cache and the cross-fade.
        wallpaper?.thumbUrl?.let { thumbUrl ->
            val lowMemory = isLowMemory()
            val transitionOptions: TransitionOptions<*, in Drawable> =
                if (lowMemory) GenericTransitionOptions.withNoTransition<Drawable>()
                else DrawableTransitionOptions.withCrossFade()
            // optionalTransform applies CenterCrop to the frames only when the decoded result is
            // an animated WebP.
            Glide.with(this).load(thumbUrl)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks only hide the progress animation and return false, so Glide
                    // still updates the preview target itself.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.lavProgress.setVisible(false)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.lavProgress.setVisible(false)
                        return false
                    }
                })
                .placeholder(R.drawable.img_placeholder_corners_8dp)
                .skipMemoryCache(lowMemory)
                .transition(transitionOptions)
                .into(binding.ivWallpaperPreview)
        }
    }

    // ── 金币解锁 ─────────────────────────────────────────────────────────────
    private fun unlockWithCoins() {
        // Events are logged only when there is a title. With no source the coin unlock event uses
        // the fixed 3d gravity name; otherwise source home, for example, gives
        // wallpaper_home_coin_unlock.
        wallpaperTitle?.let {
            if (source == null) {
                Analytics.getInstance().logEvent("wallpaper_3d_gravity_unlock",
                    EventParams.EventParamsBuilder().apply { put("name", it) }.build(), 2)
            } else {
                Analytics.getInstance().logEvent("wallpaper_${source}_coin_unlock",
                    EventParams.EventParamsBuilder().apply { put("name", it) }.build(), 2)
            }
            Analytics.getInstance().logEvent("wallpaper_unlock",
                EventParams.EventParamsBuilder().apply {
                    put("name", it)
                    put("c_type", "3d_gravity")
                }.build(), 2)
        }
        // Runs even with a null title; the toast follows at once, without waiting for any result
        // from the ViewModel.
        threeDViewModel.unlock(wallpaperTitle, unlockPrice)
        showUnlockedToast()
    }

    // ── 面板工具 ────────────────────────────────────────────────────────────
    private fun hidePanels() {
        // INVISIBLE keeps the layout space; onStop and onBackPressed check contentLayout for
        // VISIBLE to decide whether a panel is open.
        binding.contentMask.visibility = View.INVISIBLE
        binding.arrow.visibility = View.INVISIBLE
        binding.contentLayout.visibility = View.INVISIBLE
    }

    // ── 事件上报 ────────────────────────────────────────────────────────────
    private fun sendDownloadEvent() {
        // The no-source event carries only the name, while the source event also has c_type. For
        // example, source search gives wallpaper_search_download, and the generic
        // wallpaper_download is sent as well.
        wallpaperTitle?.let { t ->
            if (source == null) {
                Analytics.getInstance().logEvent("wallpaper_3d_gravity_download",
                    EventParams.EventParamsBuilder().apply { put("name", t) }.build(), 2)
            } else {
                Analytics.getInstance().logEvent("wallpaper_${source}_download",
                    EventParams.EventParamsBuilder().apply {
                        put("name", t)
                        put("c_type", "3d_gravity")
                    }.build(), 2)
            }
            Analytics.getInstance().logEvent("wallpaper_download",
                EventParams.EventParamsBuilder().apply {
                    put("name", t)
                    put("c_type", "3d_gravity")
                }.build(), 2)
        }
    }

    private fun sendUnlockEvent() {
        // A null source falls back to home here, so the reward path logs wallpaper_home_unlock
        // where the coin path logs the fixed 3d gravity event; a null title is sent as an empty
        // name.
        Analytics.getInstance().logEvent("wallpaper_${source ?: "home"}_unlock",
            EventParams.EventParamsBuilder().apply {
                put("name", wallpaperTitle ?: "")
                put("c_type", "3d_gravity")
            }.build(), 2)
        Analytics.getInstance().logEvent("wallpaper_unlock",
            EventParams.EventParamsBuilder().apply {
                put("name", wallpaperTitle ?: "")
                put("c_type", "3d_gravity")
            }.build(), 2)
    }

    // ── ViewModel 订阅 ────────────────────────────────────────────────────────
    fun observeViewModels() {
        // UNLOCK shows the unlock buttons and preloads a reward ad for non-subscribers; APPLY
        // shows the set button; any other state leaves the views unchanged.
        threeDViewModel.applyStatus.observe(this) { state ->
            when (state) {
                UnlockState.UNLOCK -> {
                    if (!Subscribes.isSubscribed()) themeViewModel.loadRewardAd()
                    binding.unlockWallpaperGroup.visibility = View.VISIBLE
                    binding.setWallpaperGroup.visibility = View.GONE
                }
                UnlockState.APPLY -> {
                    binding.unlockWallpaperGroup.visibility = View.GONE
                    binding.setWallpaperGroup.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        // True loads the native ad into the container and shows the gems icon; false hides both.
        threeDViewModel.showAd.observe(this) { show ->
            if (show) {
                adViewModel.loadAd(binding.adContainer)
                binding.coinLayout.gemsIcon.visibility = View.VISIBLE
            } else {
                binding.adContainer.visibility = View.GONE
                binding.coinLayout.gemsIcon.visibility = View.GONE
            }
        }

        // Only a true value grants the wallpaper; the ViewModel reward call is followed by the
        // unlock events and the success toast.
        themeViewModel.rewardEarned.observe(this) { success ->
            if (success) {
                threeDViewModel.reward(wallpaperTitle)
                sendUnlockEvent()
                showUnlockedToast()
            }
        }

        // A true value shows a short load-failed toast and does nothing else.
        themeViewModel.adLoading.observe(this) { failed ->
            if (failed) {
                Toast.makeText(this,
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT).show()
            }
        }

        // True swaps the video label for a progress bar; false restores the label, which allows
        // taps on the video button again.
        themeViewModel.rewardClosed.observe(this) { loading ->
            binding.tvUnlockWallpaperVideo.visibility = if (loading) View.GONE else View.VISIBLE
            binding.pbUnlockWallpaperVideoLoading.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    // ── 拉黑 / 举报 ───────────────────────────────────────────────────────────
    override fun onBlocked() {
        // Logs the block tap before the request; the name param is left out when there is no
        // title.
        Analytics.getInstance().logEvent("i_block_click",
            EventParams.EventParamsBuilder().apply {
                wallpaperTitle?.let { put("name", it) }
            }.build(), 2)
        try {
            // On success this shows a toast and republishes the wallpaper on the shared flow; on
            // error it runs the base handling, then shows the network error toast.
            val blockObserver = object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                override fun onSuccess(response: Response<ResultData<Wallpaper>>, data: ResultData<Wallpaper>) {
                    Toast.makeText(this@ThreeDGravityWallpaperActivity,
                        resources.getString(R.string.content_blocked),
                        Toast.LENGTH_SHORT).show()
                    // emit suspends, so it runs in lifecycleScope. Listeners on
                    // wallpaperFlowState get the wallpaper. With no wallpaper, nothing is
                    // emitted.
                    lifecycleScope.launch {
                        wallpaper?.let { WallpaperFlowHolder.wallpaperFlowState().emit(it) }
                    }
                }
                override fun onError() {
                    super.onError()
                    Toast.makeText(this@ThreeDGravityWallpaperActivity,
                        getString(R.string.error_internet),
                        Toast.LENGTH_LONG).show()
                }
            }
            // The request lists only this wallpaper's key and runs asynchronously; its callbacks
            // arrive on blockObserver.
            RequestManager.getInstance().wallpaperApi
                .requestBlockResources(BlockThemeRequest(listOf(wallpaper?.key) as List<String>))
                .enqueue(blockObserver)
        } catch (e: Exception) {
            // An exception thrown while building or enqueuing the request gets the same network
            // error toast as a failed response.
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only logs the report; the type code is sent as a string.
     */
    override fun onReportSubmitted(type: Int) {
        Analytics.getInstance().logEvent("i_report_click",
            EventParams.EventParamsBuilder().apply {
                wallpaperTitle?.let { put("name", it) }
                put("type", type.toString())
            }.build(), 2)
    }

    /**
     * Shared by the coin and reward unlock paths.
     */
    private fun showUnlockedToast() {
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

}
