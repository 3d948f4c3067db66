/*
 * Shows one wallpaper's detail as a tabbed pager of five fragments (lockscreen, homescreen, icon,
 * keyboard, chat), with a bottom native ad, an animated gem balance and an info popup that leads
 * to report and block actions. `onCreate` runs setup in a fixed order: `initViews` reads the
 * intent extras and builds the pager, `setTabTypes` fills the adapter, and the ad, load-state and
 * coin observers follow. The `paused`, `adAllowed` and `adVisible` flags decide, across lifecycle
 * callbacks and LiveData events, when `showAd` or `hideAd` is called. `LAUNCHER.start` builds the
 * intent that carries the wallpaper and source extras.
 */
package com.bralerix.shader

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.ui.BaseInterAdAct
import ads.ui.AutoRefreshNativeBannerViewModel
import ads.ui.AutoRefreshNativeBannerViewModelFactory
import ads.ui.LoadState
import app.binding.ThemeWallpaperDetailBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import app.ui.click.DebouncedClickListener
import config.store.ConfigManager
import config.store.DimenUtils
import gems.GemBalanceImpl
import store.products.Subscribes
import event.EventParams
import app.wallpaper.ui.ChatWallpaperFragment
import app.wallpaper.ui.ThemeIconFragment
import app.wallpaper.ui.WallpaperThemeDetailFragment
import app.wallpaper.ui.WallpaperscreenFragment
import retrofit2.Response
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ThemeWallpaperDetailActivity : BaseInterAdAct<ThemeWallpaperDetailBinding>() {

    private var wallpaper: Wallpaper? = null
    /**
     * `OTHER` is what `getTabType` returns for an out-of-range position; it yields a blank
     * `Fragment` and the lockscreen title.
     */
    private enum class TabType { Lockscreen, Homescreen, Keyboard, ChatWallpaper, Icon, OTHER }
    private var pagerAdapter: WallpaperTabAdapter? = null
    private var source: String? = null


    /**
     * Holds the subscription state last acted on by `updateAdVisibility`, so `hideAd` is called
     * only when that state flips.
     */
    private var adVisible: Boolean = false
    /**
     * Starts true, so a load event that arrives before the first `onResume` is deferred instead of
     * shown.
     */
    private var paused = true

    /**
     * True means the next `updateAdVisibility` or loaded event should call `showAd`.
     * `loadBottomAd` clears it, and an ad click or a load while paused sets it again.
     */
    private var adAllowed = true

    /**
     * Reads the remote config key when the activity is constructed, before `onCreate`. A value of
     * 1 selects the detail placement and any other number the home placement; a non-numeric value
     * makes `toInt` throw a `NumberFormatException`.
     */
    private val viewModelFactory: ViewModelProvider.Factory =
        if (ConfigManager.getInstance().getString("theme_bottom_ad").toInt() == 1) {
            AutoRefreshNativeBannerViewModelFactory("detail_native")
        } else {
            AutoRefreshNativeBannerViewModelFactory("homeNativeBanner")
        }
    private val viewModel by viewModels<AutoRefreshNativeBannerViewModel> { viewModelFactory }
    /**
     * Reads the same key as the factory; when false, the loading label is never shown and
     * load-state changes are ignored.
     */
    private val adEnable: Boolean = ConfigManager.getInstance().getString("theme_bottom_ad").toInt() == 1

    private val coinCount: LiveData<Int> = GemBalanceImpl.instance.getBalance()

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }
    override fun getPageName(): String {
        return "ThemeWallpaperDetailActivity"
    }

    override fun createBinding(): ThemeWallpaperDetailBinding {
        return ThemeWallpaperDetailBinding.inflate(layoutInflater)
    }

    override fun shouldShowBackAdOnBack(): Boolean {
        return true
    }


    /**
     * Logs the block click, then sends the wallpaper's key to the block endpoint; on success the
     * wallpaper is pushed into `WallpaperFlowHolder`'s flow.
     */
    override fun onBlocked() {
        val builder = EventParams.EventParamsBuilder()
        wallpaper?.title?.let { builder.put("name", it) }
        Analytics.getInstance().logEventFiltered(
            "i_block_click",
            builder.build(),
            2
        )

        try {
            val request = BlockThemeRequest(
                listOf(wallpaper?.key) as List<String>
            )
            RequestManager.getInstance().wallpaperApi.requestBlockResources(request).enqueue(object :
                RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                override fun onSuccess(response: Response<ResultData<Wallpaper>>, data: ResultData<Wallpaper>) {
                    Toast.makeText(this@ThemeWallpaperDetailActivity, resources.getString(R.string.content_blocked), Toast.LENGTH_SHORT).show()
                    // `emit` suspends, so it runs in `lifecycleScope`, and the coroutine is
                    // cancelled if the activity is destroyed first.
                    lifecycleScope.launch {
                        wallpaper?.let { it ->
                            WallpaperFlowHolder.wallpaperFlowState().emit(it)
                        }
                    }
                }

                override fun onError() {
                    // Calls the base callback before showing the network-error toast.
                    super.onError()
                    Toast.makeText(this@ThemeWallpaperDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
        }
    }


    override fun onReportSubmitted(type: Int) {
        val builder = EventParams.EventParamsBuilder()
        wallpaper?.title?.let { builder.put("name", it) }
        // The report type is sent as its decimal string, e.g. 3 becomes "3".
        builder.put("type", type.toString())
        Analytics.getInstance().logEventFiltered(
            "i_report_click",
            builder.build(),
            2
        )
    }

    /**
     * An open info popup takes the back press and is only closed; a second press reaches `super`.
     */
    override fun onBackPressed() {
        if (binding.contentLayout.visibility == View.VISIBLE) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            return
        }
        super.onBackPressed()
    }
    /**
     * `initViews` must run before `setTabTypes` because `setTabTypes` goes through
     * `pagerAdapter?.`; reversed, the pager would stay empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ThemeWallpaperDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setTabTypes()
        setupAdAndObservers()
        observeLoadState()
        bindCoinCount()
        showEnterAd()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the ad on every return to the foreground. For subscribers the gem entry and
        // the ad container are also hidden.
        updateAdVisibility()
        if (Subscribes.getSubscribed()) {
            binding.includeGemsEntry.gemsIcon.visibility = View.GONE
            binding.flAdContainer.visibility = View.GONE
        }
        // Cleared after `updateAdVisibility`, so load events from here on show the ad at once
        // instead of only setting `adAllowed`.
        paused = false
    }

    override fun onStop() {
        super.onStop()
        // Closes the info popup so it is not still open when the user comes back.
        if (binding.contentLayout.visibility == View.VISIBLE) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * Loads when allowed, or when no ad view is attached yet, and the user is not subscribed.
     * Example: on the first resume `adAllowed` is true, so `showAd` runs and the flag becomes
     * false. On a later resume with an ad attached, the else branch finds subscribed false equal
     * to `adVisible` false and does nothing. After a purchase, true differs from false, so the ad
     * is hidden and `adVisible` becomes true.
     */
    private fun updateAdVisibility() {
        val isSubscribed = Subscribes.getSubscribed()
        if ((adAllowed || binding.adLayout.childCount == 0) && !isSubscribed) {
            loadBottomAd()
        } else {
            if (isSubscribed != adVisible) {
                adVisible = isSubscribed
                if (isSubscribed) {
                    viewModel?.hideAd(binding.adLayout)
                }
            }
        }
    }

    private fun setupAdAndObservers() {
        // Reserves a 44dp container and shows the loading label only when the ad is enabled and
        // the user is not subscribed.
        if (adEnable && !Subscribes.getSubscribed()) {
            binding.tvAdLoading.visibility = View.VISIBLE
            val layoutParams = binding.flAdContainer.layoutParams
            layoutParams.height = DimenUtils.dpToPx(this, 44f)
            binding.flAdContainer.layoutParams = layoutParams
        }
        // Forward the click to the first ad child view that handles it
        binding.adLayout.setOnClickCallback {
            adAllowed = true
            val viewGroup = binding.adLayout
            if (viewGroup.childCount > 0) {
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    val clicked = child.performClick()
                    if (clicked) break
                }
            }
        }
        // A load finished while paused is deferred through `adAllowed` to `onResume`'s
        // `updateAdVisibility`; otherwise it is shown immediately.
        viewModel?.loaded?.observe(this) { loaded ->
            if (loaded) {
                if (paused) {
                    adAllowed = true
                } else {
                    loadBottomAd()
                }
            }
        }
    }

    private fun initViews() {
        // `wallpaper` stays null if the extra is missing, and `createFragment` dereferences it
        // with `!!`.
        wallpaper = intent.getParcelableExtra("wallpaper")
        source = intent.getStringExtra("source")

        pagerAdapter = WallpaperTabAdapter(this)
        val viewPager = binding.vpTheme
        viewPager.adapter = pagerAdapter

        // Titles are looked up per position; the mediator is attached while the adapter is still
        // empty and picks up the tabs when `setTabs` calls `notifyDataSetChanged`.
        TabLayoutMediator(binding.tabTheme, viewPager) { tab, position ->
            pagerAdapter?.let { tab.setText(it.getTabTitleRes(position)) }
        }.attach()

        // A limit of 4 on each side of the current page keeps all five pages created at once.
        binding.vpTheme.offscreenPageLimit = 4
        binding.tabTheme.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                logTabShown(tab.position)

                // The selected tab gets 16sp bold text; an existing custom view is restyled,
                // otherwise a `TextView` is created from the tab's text.
                val tv = tab.customView
                if (tv != null) {
                    (tv as TextView).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setTextColor(ContextCompat.getColor(this@ThemeWallpaperDetailActivity, R.color.tab_text_normal_color))
                        setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                        tab.customView = this
                    }
                } else {
                    TextView(this@ThemeWallpaperDetailActivity).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(ContextCompat.getColor(this@ThemeWallpaperDetailActivity, R.color.tab_text_normal_color))
                        text = tab.text
                        tab.customView = this
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Casts without a null check, so it relies on `onTabSelected` having already set a
                // `TextView` as the custom view of any tab being unselected.
                val tv = tab.customView as TextView
                tv.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setTextColor(ContextCompat.getColor(this@ThemeWallpaperDetailActivity, R.color.theme_tab_unselected_color))
                    setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                    tab.customView = this
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            CoinCenterActivity.start(this, "click", true)
        })

        binding.contentInfo.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            binding.contentMask.visibility = View.VISIBLE
            binding.contentArrow.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            binding.contentAuthor.text = getString(R.string.author) + wallpaper?.author?.name
        })
        binding.contentMask.setOnClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
        }
        // The empty listener consumes taps inside the panel so they do not reach views beneath it.
        binding.contentLayout.setOnClickListener { }
        // Report and block both close the popup before opening their dialogs.
        binding.contentReport.setOnClickListener(DebouncedClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showReportDialog()
        })
        binding.contentBlock.setOnClickListener(DebouncedClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showBlockDialog()
        })
    }
    private fun setTabTypes() {
        // The list order sets pager positions, and `logTabShown` maps indices 2 and 3 to icon and
        // keyboard to match it; reordering here needs the same change there.
        val tabTypes = listOf(
            TabType.Lockscreen,
            TabType.Homescreen,
            TabType.Icon,
            TabType.Keyboard,
            TabType.ChatWallpaper
        )
        pagerAdapter?.setTabs(tabTypes)
    }
    private fun bindCoinCount() {
        // If the balance has no value yet, the text becomes "null", so the first `toInt` in the
        // observer throws and the catch sets the number directly. Otherwise the counter animates
        // from the shown number to the new one, e.g. 120 to 150.
        binding.includeGemsEntry.tvGemsCount.text = coinCount.value.toString()
        coinCount.observe(this) { newCount ->
            try {
                ValueAnimator.ofInt(
                    binding.includeGemsEntry.tvGemsCount.text.toString().toInt(),
                    newCount
                ).apply {
                    addUpdateListener {
                        binding.includeGemsEntry.tvGemsCount.text = it.animatedValue.toString()
                    }
                }.start()
            } catch (e: Exception) {
                binding.includeGemsEntry.tvGemsCount.text = newCount.toString()
            }
        }
    }

    /**
     * Holds the tab order and a weak reference to each fragment it creates, keyed by position.
     */
    private class WallpaperTabAdapter(private val activity: ThemeWallpaperDetailActivity) : FragmentStateAdapter(activity) {
        private val tabs = mutableListOf<TabType>()
        private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

        fun getTabType(position: Int): TabType = if (position < tabs.size) tabs[position] else TabType.OTHER

        fun setTabs(list: List<TabType>) {
            this.tabs.clear()
            this.tabs.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Every fragment gets the wallpaper and the source; lockscreen and homescreen share one
         * fragment class, told apart by mode 0 or 1.
         */
        override fun createFragment(position: Int): Fragment {
            val wallpaper = activity.wallpaper
            val source = activity.source
            val fragment = when (getTabType(position)) {
                TabType.Lockscreen -> WallpaperscreenFragment.newInstance(wallpaper!!, 0, source)
                TabType.Homescreen -> WallpaperscreenFragment.newInstance(wallpaper!!, 1, source)
                TabType.Icon -> ThemeIconFragment.newInstance(wallpaper!!, source)
                TabType.Keyboard -> WallpaperThemeDetailFragment.newInstance(wallpaper!!, source)
                TabType.ChatWallpaper -> ChatWallpaperFragment.newInstance(wallpaper!!, source)
                else -> Fragment()
            }
            // A `WeakReference` does not keep a fragment alive after the pager releases it.
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        override fun getItemCount(): Int = tabs.size

        /**
         * Positions without a known type fall back to the lockscreen title.
         */
        fun getTabTitleRes(position: Int): Int {
            return when (getTabType(position)) {
                TabType.Lockscreen -> R.string.wallpaper_double_lockscreen
                TabType.Homescreen -> R.string.homescreen
                TabType.Icon -> R.string.theme_icon
                TabType.Keyboard -> R.string.keyboard
                TabType.ChatWallpaper -> R.string.chat_wallpaper
                else -> R.string.wallpaper_double_lockscreen
            }
        }
    }

    private fun observeLoadState() {
        // `SUCCESS` shows the container and hides the label, `START` shows the label, `FAILED`
        // hides both; any other state leaves the views as they are.
        viewModel.state.observe(this) { state ->
            if (!adEnable) return@observe
            when (state) {
                LoadState.SUCCESS -> {
                    binding.flAdContainer.visibility = View.VISIBLE
                    binding.tvAdLoading.visibility = View.GONE
                }
                LoadState.START -> {
                    binding.tvAdLoading.visibility = View.VISIBLE
                }
                LoadState.FAILED -> {
                    binding.tvAdLoading.visibility = View.GONE
                    binding.flAdContainer.visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    /**
     * After `showAd`, `adAllowed` is false, so resumes do not reload unless the ad layout is empty
     * or a click or deferred load re-allows it.
     */
    private fun loadBottomAd() {
        val isSubscribed = Subscribes.getSubscribed()
        if (!isSubscribed) {
            viewModel?.showAd(binding.adLayout)
            adAllowed = false
        }
    }

    /**
     * Indices follow `setTabTypes`' order; any index outside 0 to 4 logs nothing.
     */
    private fun logTabShown(index: Int) {
        val builder = EventParams.EventParamsBuilder().apply {
            if (wallpaper?.title != null) {
                put("name", wallpaper?.title!!)
            }
        }
        when (index) {
            0 -> Analytics.getInstance().logEventFiltered("wallpaper_theme_lockscreen_show", builder.build(), 2)
            1 -> Analytics.getInstance().logEventFiltered("wallpaper_theme_homescreen_show", builder.build(), 2)
            2 -> Analytics.getInstance().logEventFiltered("wallpaper_theme_icon_show", builder.build(), 2)
            3 -> Analytics.getInstance().logEventFiltered("wallpaper_theme_keyboard_show", builder.build(), 2)
            4 -> Analytics.getInstance().logEventFiltered("wallpaper_theme_chat_show", builder.build(), 2)
        }
    }

    companion object LAUNCHER {
        /**
         * The wallpaper is put in as a parcelable extra and read back with `getParcelableExtra` in
         * `initViews`; `source` may be null.
         */
        fun start(context: Context, wallpaper: Wallpaper, source: String?) {
            val intent = Intent(context, ThemeWallpaperDetailActivity::class.java).apply {
                putExtra("wallpaper", wallpaper)
                putExtra("source", source)
            }
            context.startActivity(intent)
        }
    }
}
