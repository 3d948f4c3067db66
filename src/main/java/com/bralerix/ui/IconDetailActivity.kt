/*
 * Shows the detail screen for one icon: it reads the IconBean passed under the "icon" extra, hosts
 * a ChangeIconFragment for it, and adds a native banner ad, a gem balance counter and an info
 * panel with report and block actions. The flags adPending, adVisible and paused are shared by
 * onResume, the banner's loaded observer and the ad container click callback. A banner that loads
 * while the screen is paused is held until the next resume. A successful block request emits the
 * icon on the companion's shared flow. Interstitial ads are rolled against config percentages on
 * entry and on finish.
 */
package com.bralerix.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ads.ui.AutoRefreshNativeBannerViewModel
import ads.ui.AutoRefreshNativeBannerViewModelFactory
import ads.ui.TabAdController
import app.manager.Analytics
import app.ui.click.DebouncedClickListener
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconBean
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.ui.viewmodel.BaseShowDialogAct
import config.store.ConfigManager
import app.binding.IconDetailBinding
import event.EventParams
import gems.GemBalanceImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import retrofit2.Response
import store.products.Subscribes
import app.keyboard.util.StatusBarStyler
import app.wallpaper.ui.ChangeIconFragment

class IconDetailActivity : BaseShowDialogAct<IconDetailBinding>() {

    /** 图标详情Fragment */
    private var detailFragment: ChangeIconFragment? = null

    /** 是否需要重新展示广告 */
    private var adPending = true

    /** 上次记录的订阅状态 */
    private var adVisible = false

    /** 界面是否处于暂停状态 */
    private var paused = true

    /** 原生横幅广告ViewModel - 使用首页原生广告位配置 */
    private val nativeBannerViewModel: AutoRefreshNativeBannerViewModel by
    viewModels<AutoRefreshNativeBannerViewModel> { AutoRefreshNativeBannerViewModelFactory("homeNativeBanner") }

    /** 插屏广告概率 */
    private val randomValue = (0..100).random()

    /** 插屏广告ViewModel */
    private val interstitialViewModel by viewModels<TabAdController>()

    /** 金币数量LiveData */
    private var coinCount = GemBalanceImpl.instance.getBalance()

    /**
     * 更新广告显示状态
     * 根据订阅状态决定
     */
    private fun updateAdVisibility() {
        val isSubscribed = Subscribes.subscribed
        // A show is needed when one was requested through adPending or the container holds no ad
        // view yet, for example on the first resume after a banner loaded while the screen was
        // paused.
        val shouldShowAd = adPending || binding.adLayout.childCount == 0

        // Showing returns early, so adVisible is not updated on this pass.
        if (shouldShowAd && !isSubscribed) {
            showAd()
            return
        }

        // adVisible stores the last seen subscription state, so only a change does anything, and
        // only a change to subscribed hides the banner.
        if (isSubscribed != adVisible) {
            adVisible = isSubscribed
            if (isSubscribed) nativeBannerViewModel.hideAd(binding.adLayout)
        }
    }

    /**
     * 绑定ViewModel观察者
     */
    private fun bindObservers() {
        binding.adLayout.setOnClickCallback {
            // The click marks a new banner as wanted, so the next onResume, after the user comes
            // back from the ad, shows a fresh one.
            adPending = true
            // 将点击转发给子视图，直到有一个处理
            for (i in 0 until binding.adLayout.childCount) {
                val childView = binding.adLayout.getChildAt(i)
                // performClick returns true only when the child has a click listener, so the click
                // goes to the first child that handles it.
                if (childView.performClick()) return@setOnClickCallback
            }
        }

        // A false value does nothing; while paused, the show is held through adPending and done
        // later by updateAdVisibility.
        nativeBannerViewModel.loaded.observe(this) { loaded ->
            if (loaded) if (paused) adPending = true else showAd()
        }
    }

    /**
     * 显示图标详情Fragment
     */
    private fun showDetailFragment(savedInstanceState: Bundle?) {
        // After recreation the fragment manager has already restored the fragment under its
        // class-name tag, which showFragment sets, so it is reused here instead of adding a second
        // copy.
        if(savedInstanceState != null) detailFragment = supportFragmentManager.findFragmentByTag(ChangeIconFragment::class.java.name) as ChangeIconFragment?
        this.intent?.let { intent ->
            val icon = intent.getParcelableExtra<IconBean>("icon")
            // Without an icon there is nothing to show, so the screen closes; this also runs the
            // back-ad roll in the finish override.
            if(icon == null) { finish(); return}
            if(detailFragment == null) {
                detailFragment = ChangeIconFragment.newInstance(icon)
            }
            detailFragment?.let(::showFragment)
        }
    }

    /**
     * 设置金币显示和动画
     */
    private fun setupCoinDisplay() {
        // This text is also the start value the animator below parses on the first balance change.
        binding.includeGemsEntry.tvGemsCount.text = coinCount.value.toString()

        // 设置金币点击进入金币中心
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            CoinCenterActivity.start(
                this@IconDetailActivity,
                "click",
                true
            )
        })

        // 监听金币数量变化，执行动画
        coinCount.observe(this) { newCount ->
            try {
                // 执行数字动画效果
                ValueAnimator.ofInt(
                    binding.includeGemsEntry.tvGemsCount.text.toString().toInt(),
                    newCount
                ).apply {
                    // Each frame writes the interpolated number into the view, so a later change
                    // starts from the number shown at that moment. If the text is not a valid
                    // integer, toInt throws and the catch writes the new count directly.
                    addUpdateListener { animator ->
                        binding.includeGemsEntry.tvGemsCount.text = animator.animatedValue.toString()
                    }
                    start()
                }
            } catch (e: Exception) {
                // 动画失败时直接更新
                binding.includeGemsEntry.tvGemsCount.text = newCount.toString()
            }
        }
    }

    /**
     * 设置按钮监听器
     */
    private fun setupButtons() {
        // 内容信息按钮
        binding.contentInfo.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            // The mask, arrow and layout are always shown and hidden together in this class.
            binding.contentMask.visibility = View.VISIBLE
            binding.contentArrow.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            binding.contentAuthor.text =
                getString(R.string.author) + intent.getParcelableExtra<IconBean>("icon")?.author?.name
        })
        
        // 关闭内容面板的输入事件
        binding.contentMask.setOnClickListener {
            // Tapping the dimmed mask closes the panel. The empty listener on contentLayout keeps
            // taps inside the panel from reaching the mask.
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
        }

        // 吸收contentLayout的点击事件
        binding.contentLayout.setOnClickListener { }

        // 举报按钮
        binding.contentReport.setOnClickListener(DebouncedClickListener {
            // The panel is closed before the dialog opens, so it is not left open behind it.
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showReportDialog()
        })

        // 阻止按钮
        binding.contentBlock.setOnClickListener(DebouncedClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showBlockDialog()
        })
    }

    /**
     * 显示广告
     */
    private fun showAd() {
        // The subscription check is repeated here because the loaded observer calls showAd without
        // one.
        if (!Subscribes.subscribed) {
            nativeBannerViewModel.showAd(binding.adLayout)
            // adPending is cleared only after an actual show; for subscribers it stays as it was.
            adPending = false
        }
    }

    /**
     * 显示Fragment
     * @param fragment 要显示的Fragment
     */
    private fun showFragment(fragment: Fragment) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // A fragment that is already added is only shown. A new one is added with its class
            // name as the tag, which showDetailFragment uses to find it after recreation.
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.fragmentContainer, fragment, fragment.javaClass.name)
                    .show(fragment)
            }
            // The commit is allowed after state is saved and runs at once. Any exception is
            // swallowed, which leaves the container empty.
            transaction.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 显示插屏广告
     */
    private fun showInterstitial() {
        interstitialViewModel.showTabAd(this)
    }

    /**
     * 显示插屏广告
     * 按配置概率且广告可用时调用showAd，否则调用showInterstitial
     */
    private fun maybeShowInterstitial() {
        // This local roll hides the field and is new on each call, from 0 to 100 inclusive. With
        // icon_enter_ad set to "30", rolls 0 to 29 pass: 30 of 101 outcomes.
        val randomValue = (0..100).random()
        val showRate = ConfigManager.getInstance().getString("icon_enter_ad")
        // When the roll passes and the controller has an ad ready, showAd runs; otherwise the call
        // goes to showTabAd.
        if (randomValue < showRate.toInt() && interstitialViewModel.isAvailable()) {
            interstitialViewModel.showAd(this)
        } else {
            showInterstitial()
        }
    }

    companion object {
        /**
         * The icon is stored under the "icon" key, which every reader in this class uses.
         */
        fun launch(context: Activity, iconBean: IconBean) {
            val intent = Intent(context, IconDetailActivity::class.java)
            intent.putExtra("icon", iconBean)
            context.startActivity(intent)
        }

        /**
         * Created with no replay or buffer, this flow reaches only collectors that are active when
         * emit runs.
         */
        val iconFlow = MutableSharedFlow<IconBean>()
        val sharedFlow: SharedFlow<IconBean>
            get() = iconFlow.asSharedFlow()
    }

    override fun onBlocked() {
        val params = EventParams.EventParamsBuilder()
        intent.getParcelableExtra<IconBean>("icon")?.title?.let {
            params.put("name", it)
        }
        // The icon title is added only when present.
        Analytics.getInstance().logEventFiltered("i_block_click", params.build(), 2)

        try {
            // The request carries a one-element list holding the icon's key.
            val keyList = listOf(intent.getParcelableExtra<IconBean>("icon")?.key) as List<String>
            val request = BlockThemeRequest(
                keyList
            )

            RequestManager.getInstance().wallpaperApi
                .requestBlockResources(request)
                .enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                    // After the base error handling, a long network-error toast is shown.
                    override fun onError() {
                        super.onError()
                        Toast.makeText(this@IconDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(
                        response: Response<ResultData<Wallpaper>>,
                        resultData: ResultData<Wallpaper>
                    ) {
                        Toast.makeText(this@IconDetailActivity, resources.getString(R.string.content_blocked), Toast.LENGTH_SHORT).show()
                        // emit suspends, so it runs in lifecycleScope, and it is cancelled if the
                        // activity is destroyed first.
                        lifecycleScope.launch {
                            intent.getParcelableExtra<IconBean>("icon")?.let {
                                iconFlow.emit(it)
                            }
                        }
                    }
                })
        }
         catch (e: Exception) {
            // Failures while building or sending the request are reported as a network error.
            Toast.makeText(this@IconDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onReportSubmitted(type: Int) {
        val params = EventParams.EventParamsBuilder()
        intent.getParcelableExtra<IconBean>("icon")?.title?.let {
            params.put("name", it)
        }
        // The report type is logged as a string next to the optional title.
        params.put("type", type.toString())
        Analytics.getInstance().logEventFiltered("i_report_click", params.build(), 2)
    }

    override fun finish() {
        // This uses the field rolled once when the activity was built, so every finish call gives
        // the same result. For example, a roll of 42 with icon_back_ad "50" shows an ad each time.
        if ((randomValue < ConfigManager.getInstance().getString(
                "icon_back_ad"
            ).toInt())) {
            interstitialViewModel.showAd(this)
        }
        super.finish()
    }

    override fun onBackPressed() {
        // Back first closes the info panel if it is open; only the next press leaves the screen.
        if(binding.contentLayout.visibility == View.VISIBLE){
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is set up first because it may finish the activity when the icon is
        // missing; the entry interstitial roll comes after the observers and the coin display.
        showDetailFragment(savedInstanceState)
        bindObservers()

        // 设置返回按钮点击监听
        binding.ivBack.setOnClickListener {
            // The on-screen back button goes through onBackPressed, so it also closes the panel
            // first.
            onBackPressed()
        }

        setupCoinDisplay()

        maybeShowInterstitial()

        setupButtons()
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun onDestroy() {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // The fragment is removed explicitly, with errors ignored, then the reference and the
            // container's views are cleared before super.onDestroy.
            detailFragment?.let {
                transaction.remove(it)
                transaction.commitAllowingStateLoss()
                supportFragmentManager.executePendingTransactions()
            }
        } catch (_: Exception) {
        }
        try {
            detailFragment = null
            binding.fragmentContainer.removeAllViews()
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The loaded observer reads this flag to hold banners until the screen is back.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // This runs before paused is cleared; it shows a pending banner or hides it when the
        // subscription state has changed.
        updateAdVisibility()
        // The gems icon is hidden for subscribers and is never made visible again here.
        if (Subscribes.subscribed) binding.includeGemsEntry.gemsIcon.visibility = View.GONE
        paused = false
    }

    override fun onStop() {
        super.onStop()
        // The panel is closed on stop, so it is not open when the user comes back.
        if(binding.contentLayout.visibility == View.VISIBLE) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
        }
    }

    override fun getPageName(): String = "IconDetailActivity"

    override fun createBinding() = IconDetailBinding.inflate(layoutInflater)
}
