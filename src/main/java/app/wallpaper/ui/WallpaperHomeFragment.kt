/*
 * Shows a paged home feed of wallpapers in a grid, with an optional theme header, a native ad row
 * and a load-more footer. Every row lives in the one items list that the HomeAdapter subclass
 * renders, so each change to that list is followed by a matching adapter notify call. The feed is
 * loaded page by page: loadMore requests data, applyMixData builds the first page or appends later
 * ones, and scrolling near the bottom triggers the next request. Two flow collectors remove
 * wallpapers from the list by key. Lifecycle hooks handle the one-time phone guide dialog and
 * refreshing or dropping the ad row after a return from background.
 */
package app.wallpaper.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeAdapter
import app.manager.AdsManager
import app.manager.Analytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.HomeNativeAdItem
import com.bralerix.model.Item
import com.bralerix.model.LoadingItem
import com.bralerix.model.MixData
import com.bralerix.model.ThemeItem
import com.bralerix.model.ThemeTitleItem
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperItem
import com.bralerix.model.WallpaperTitleItem
import com.bralerix.shader.DinosaurWallpaperDetailActivity
import com.bralerix.shader.GdxWallpaperActivity
import com.bralerix.shader.GravityWallpaperDetailActivity
import com.bralerix.shader.LiveWallpaperActivity
import com.bralerix.shader.ParallaxWallpaperActivity
import com.bralerix.shader.StaticWallpaperActivity
import com.bralerix.shader.ThreeDGravityWallpaperActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.wallpaper.custom.DiyListActivity
import com.bralerix.widget.EmptyLayout
import config.store.ConfigManager
import config.store.PrefUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import phone.list.guide.PhonePreviewDialog
import store.products.Subscribes
import event.EventParams
import wallpaper.network.WallpaperRepository
import app.keyboard.util.ScreenSizeUtils
import ads.ui.UnlockNativeAdViewModel
import ads.ui.UnlockNativeAdViewModelFactory
import java.util.Collections
import kotlin.math.abs

class WallpaperHomeFragment : LazyLoadFragment() {

    private lateinit var mAdapter: HomeAdapter
    private var recyclerView: RecyclerView? = null
    private var scrollBgView: View? = null
    private var emptyLayout: EmptyLayout? = null
    private var emptyTitleView: TextView? = null
    private var emptyButtonView: TextView? = null
    /**
     * Backing list shared by the adapter, the span lookup and both collectors; it can hold theme,
     * title, wallpaper, loading and ad rows mixed together.
     */
    private lateinit var items: ArrayList<Item>

    // 分页偏移量
    private var offset = 0
    /**
     * Despite its name, this is filled with the screen height in pixels in loadMore and sent with
     * each feed request.
     */
    private var deviceLevel = 0

    // 控制是否正在加载，防止重复请求
    var isLoading = false

    private val sourceName = "home"

    /**
     * The placement name passed to the factory is the same one checked with isAdLoaded when the ad
     * row is inserted or refreshed.
     */
    private val viewModel: UnlockNativeAdViewModel by viewModels {
        UnlockNativeAdViewModelFactory("themeNativeBanner")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_wallpaper
    }

    override fun initView(rootView: View) {
        initRecyclerView(rootView)
        initEmptyLayout(rootView)
        initObservers()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        // The guide is shown only when the host activity has no pending dialog, or its dialog has
        // already been dismissed, so two dialogs do not stack; initObservers covers the case where
        // the dismissal happens later.
        if (activity is NavigationActivityNew && (!activity.hasPendingDialog() || activity.getDialogDismissedLiveData().value == true)) {
            showPhoneGuide()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The first page is requested lazily when the fragment becomes visible, and only if
        // nothing was loaded and no request is in flight.
        if (items.isEmpty() && !isLoading) {
            loadMore()
        }
    }

    private fun initEmptyLayout(root: View) {
        scrollBgView = root.findViewById(R.id.view_scroll_bg)
        emptyLayout = root.findViewById(R.id.emptyLayout)
        emptyLayout?.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onEmptyViewCreated(view: View) {
                emptyTitleView = view.findViewById(R.id.empty_title)
                emptyButtonView = view.findViewById(R.id.empty_btn)
                // The empty-state button retries the same paged request, so after a failed first
                // page it starts again from the current offset.
                emptyButtonView?.setOnClickListener { loadMore() }
            }

            override fun onShow() {

            }

            override fun onHide() {

            }
        })
        emptyLayout?.setup()
    }

    private fun initRecyclerView(root: View) {
        recyclerView = root.findViewById(R.id.moreRV)
        scrollBgView = root.findViewById(R.id.view_scroll_bg)
        root.findViewById<FloatingActionButton>(R.id.tvWallpaperEdit).setOnClickListener(::openDiyList)
        // The list is created only once per fragment instance, so if the view is recreated the new
        // adapter is built over the rows that are already loaded.
        if (!::items.isInitialized) {
            items = ArrayList()
        }
        mAdapter = HomeWallpaperAdapter(viewModel, items, lifecycle)
        recyclerView?.adapter = mAdapter
        configureSpanSize()
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each scroll state change restarts a 3 second fade of the background view to 0.4
                // alpha; HideAnimatorListener makes it invisible when the fade ends.
                scrollBgView?.animate()?.alpha(0.4f)?.setDuration(3000)
                    ?.setListener(HideAnimatorListener(this@WallpaperHomeFragment))

                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val lastItem = layoutManager.findLastVisibleItemPosition()
                    val count = layoutManager.itemCount
                    // 滑到接近底部
                    if (lastItem + layoutManager.childCount + 6 >= count) {
                        loadMore()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The background is shown only when the vertical movement is larger than the
                // horizontal movement.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBgView?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun openDiyList(view: View) {
        Analytics.getInstance().logEvent("wallpaper_diy_click", 2)
        startActivity(Intent(requireActivity(), DiyListActivity::class.java))
    }

    private inner class HomeWallpaperAdapter(
        viewModel: UnlockNativeAdViewModel,
        list: ArrayList<Item>,
        lifecycle: Lifecycle
    ) : HomeAdapter(viewModel, list, lifecycle) {

        override fun onWallpaperClick(wallpaper: Wallpaper) {
            // The branches are checked in order and the first match wins, so a wallpaper that
            // carries both a shader and gdx content opens LiveWallpaperActivity. Each branch logs
            // a click event tagged with a content type before opening its screen; the name and
            // type are added only when a title exists.
            when {
                wallpaper.content?.unityWallpaper != null -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "3d_gravity")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    startActivity(ThreeDGravityWallpaperActivity.createIntent(requireContext(), wallpaper, sourceName))
                }

                !wallpaper.shader.isNullOrEmpty() -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "live")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    startActivity(LiveWallpaperActivity.createIntent(requireContext(), wallpaper, sourceName))
                }

                wallpaper.content?.gdxWallpaper != null -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "live")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    startActivity(GdxWallpaperActivity.createIntent(requireContext(), true, sourceName, wallpaper))
                }

                wallpaper.content?.gravityImage != null -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "gravity")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    GravityWallpaperDetailActivity.start(requireContext(), wallpaper, sourceName)
                }

                wallpaper.content?.dinosaurWallpaper != null -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "game")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    DinosaurWallpaperDetailActivity.start(requireContext(), wallpaper, sourceName)
                }

                wallpaper.type == 2 -> {
                    val builder = EventParams.EventParamsBuilder()
                    wallpaper.title?.let {
                        builder.put("name", it)
                        builder.put("c_type", "4d")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    val title = wallpaper.title
                    val key = wallpaper.key
                    val thumbUrl = wallpaper.thumbUrl
                    // The event is logged before this check, so a type 2 wallpaper that lacks a
                    // title, key or thumbnail URL is counted as a click but opens nothing.
                    if (title != null && key != null && thumbUrl != null) {
                        ParallaxWallpaperActivity.start(
                            requireContext(),
                            key,
                            thumbUrl,
                            wallpaper.lock?.type == 1,
                            title,
                            sourceName
                        )
                    }
                }

                else -> {
                    // In the fallback branch the event is logged only when there is a title, but
                    // the static screen is opened in every case.
                    wallpaper.title?.let {
                        val builder = EventParams.EventParamsBuilder()
                        builder.put("name", it)
                        builder.put("c_type", "static")
                        Analytics.getInstance().logEventFiltered("wallpaper_home_click", builder.build(), 2)
                    }
                    StaticWallpaperActivity.launch(requireContext(), wallpaper, sourceName)
                }
            }
        }

        override fun onMoreClick() {
            val fragment = parentFragment
            // Only works when this fragment sits inside a WallpaperStoreFragment; in any other
            // parent the "more" click does nothing.
            if (fragment is WallpaperStoreFragment) {
                fragment.scrollToTab(1, sourceName)
            }
        }
    }

    private fun initObservers() {
        // Both collectors run on the view lifecycle scope, so they stop when the view is destroyed
        // and start again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            WallpaperFlowHolder.wallpaperIconFlow().collect(RemoveNativeCollector(this@WallpaperHomeFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            WallpaperFlowHolder.stringIconFlow().collect(RemoveByKeyCollector(this@WallpaperHomeFragment))
        }
        (activity as NavigationActivityNew).getDialogDismissedLiveData().observe(viewLifecycleOwner) {
            if (it) {
                showPhoneGuide()
            }
        }
    }

    private fun configureSpanSize() {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Wallpaper cells take one column; every other row type (titles, theme strip,
                    // loading footer, ad) spans the full width. With a span count of 3, for
                    // example, a title takes all 3 columns.
                    val currentItem = items[position]
                    return when (currentItem) {
                        is WallpaperItem -> 1
                        else -> spanCount
                    }
                }
            }
        }
    }

    /**
     * 插入广告
     */
    private fun insertNativeAd() {
        // The ad row is added only for unsubscribed users, when the remote switch is not 0, and
        // only if at least 9 rows exist, so that index 9 is a valid insert position.
        if (Subscribes.getSubscribed()) {
            return
        }
        // 读取广告显示开关
        if (ConfigManager.getInstance().getString("home_native_show").toInt() == 0) {
            return
        }
        if (items.size >= 9) {
            val adSdk = AdsManager.adSdk.nativeAdLoader
            if (adSdk?.isAdLoaded("themeNativeBanner") == true) {
                // 已加载广告，直接插入
                items.add(9, HomeNativeAdItem)
                mAdapter.notifyItemInserted(9)
            } else {
                // When no ad is ready yet, a fallback ad is requested and a single check is
                // scheduled 8 seconds later. It is skipped if the view is already gone.
                viewModel.showFallbackAd()
                // 其他情况，8s后再次判断插入
                view?.postDelayed({ _insertNativeAd() }, 8000)
            }
        }
    }

    private fun _insertNativeAd() {
        val adSdk = AdsManager.adSdk.nativeAdLoader
        // The delayed check looks only at whether the ad is loaded, and it inserts at index 9 into
        // whatever the list holds at that moment.
        if (adSdk?.isAdLoaded("themeNativeBanner") == true) {
            // 已加载广告，直接插入
            items.add(9, HomeNativeAdItem)
            mAdapter.notifyItemInserted(9)
        }
    }

    /**
     * 加载更多数据
     */
    private fun loadMore() {
        // 防止重复加载或者已经加载完成
        if (isLoading || offset == -1) return

        isLoading = true
        // The first page shows the full-screen loading state; later pages add a LoadingItem footer
        // that applyMixData removes.
        if (items.isEmpty()) {
            emptyLayout?.showLoading()
        } else {
            // 在列表尾部添加并刷新，显示 加载中 样式
            items.add(LoadingItem)
            mAdapter.notifyItemInserted(items.size - 1)
        }
        try {
            // If there is no context, the height lookup fails inside the try and the previous
            // deviceLevel value is sent instead.
            deviceLevel = ScreenSizeUtils.getScreenHeight(context!!)
        } catch (e: Exception) {
        }
        val apiReqFeed = ApiReqFeed(
            offset,
            30,
            ScreenSizeUtils.getScreenWidth(),
            deviceLevel
        )
        lifecycleScope.launch {
            WallpaperRepository.requestMixData(
                "hshome",
                apiReqFeed
            ) {
                // The loading flag and the offset are updated after the page is applied. A null
                // result leaves the offset unchanged, so the next request asks for the same page
                // again.
                applyMixData(it)
                isLoading = false
                offset = it?.offset ?: offset
            }
        }
    }

    /**
     * 数据返回处理
     */
    private fun applyMixData(mixData: MixData?) {
        // 移除加载中 item 并刷新
        val loadingPosition = items.indexOf(LoadingItem)
        // The loading footer is removed first, so the positions used by the insert and append
        // calls below are based on the list without it.
        if (loadingPosition != -1) {
            items.removeAt(loadingPosition)
            mAdapter.notifyItemRemoved(loadingPosition)
        }
        // 防止数据为空
        if (mixData?.items.isNullOrEmpty() && items.size == 0) {
            emptyLayout?.showEmpty()
            isLoading = false
            return
        }
        // An empty list means this is the first page: it may build the theme header and is the
        // only point where the ad row is first inserted.
        if (items.size == 0) {
            // 如果这是第一页列表内容，需要处理的东西比较多
            mixData?.items?.let { fresh ->
                addThemeWallpapers(fresh)
            }
            // 插入广告
            insertNativeAd()
        } else {
            // 滚动页直接把列表内容追加
            mixData?.items?.let { fresh -> appendWallpapers(fresh) }
        }
        // 数据加载成功，隐藏组件
        emptyLayout?.showContent()
    }

    private fun addThemeWallpapers(wallpapers: List<Wallpaper>) {
        // Finds the last wallpaper with a preview. Everything up to and including that index
        // becomes theme data, and the rest become grid rows. For example, with 10 wallpapers and
        // the last preview at index 3, indexes 0 to 3 go to setThemeData and 4 to 9 are appended.
        val firstH5Pos = wallpapers.indexOfLast { it.preview != null }
        if (firstH5Pos != -1) {
            items.add(0, ThemeTitleItem)
            items.add(1, ThemeItem)
            mAdapter.notifyItemRangeInserted(0, 2)
            val mutableList = arrayListOf<Wallpaper>()
            for (index in 0..firstH5Pos) {
                val wallpaper = wallpapers[index]
                // 获取当前 LED 的颜色数组
                val originColors = wallpaper.keyboardStyle?.styleLed?.getColors()?.split(",") ?: emptyList()
                val newColors = mutableListOf<String>()
                // 生成 7 个颜色（确保每个键都有颜色）
                for (i in 0 until 7) {
                    if (originColors.isNotEmpty()) {
                        val targetIndex = i % originColors.size // 使用起始颜色数组，循环映射到新颜色数组
                        val color = if (targetIndex in originColors.indices) {
                            originColors[targetIndex]
                        } else {
                            originColors.firstOrNull() ?: "#000000" // 防止空的情况
                        }
                        newColors.add(color)
                    } else {
                        break
                    }
                }
                // 创建新的颜色字符串并赋值给当前 Wallpaper
                val updatedColors = newColors.joinToString(",")
                wallpaper.keyboardStyle?.styleLed?.setColors(updatedColors)
                mutableList.add(wallpapers[index])
            }
            mAdapter.setThemeData(mutableList)
            // The grid title is added and notified here, before appendWallpapers runs, so
            // appendWallpapers sees it already present and does not add a second one.
            if (firstH5Pos < wallpapers.size - 1) {
                items.add(WallpaperTitleItem)
                mAdapter.notifyItemInserted(items.size - 1)
                appendWallpapers(wallpapers.drop(firstH5Pos + 1))
            } else {
                // When no grid rows follow, the list is refreshed in full after the theme data is
                // set.
                mAdapter.notifyDataSetChanged()
            }
        } else {
            appendWallpapers(wallpapers)
        }
    }

    /**
     * 列表尾部追加数据
     */
    private fun appendWallpapers(wallpapers: List<Wallpaper>) {
        val start = items.size
        // The start position is taken before the optional title is added, so the single range
        // notify covers both the title and the new wallpaper rows.
        if (wallpapers.isNotEmpty() && items.contains(ThemeTitleItem) && !items.contains(WallpaperTitleItem)) {
            items.add(WallpaperTitleItem)
        }
        for (wallpaper in wallpapers) {
            items.add(WallpaperItem(wallpaper))
        }
        mAdapter.notifyItemRangeInserted(start, items.size - start)
        isLoading = false
    }

    /**
     * 移除指定条目
     */
    private class RemoveNativeCollector(private val fragment: WallpaperHomeFragment) : FlowCollector<Wallpaper> {
        override suspend fun emit(wallpaper: Wallpaper) {
            // Wallpapers that have a keyboard style are ignored. Only plain wallpaper rows are
            // matched, by key, and only the first match is removed.
            if (wallpaper.keyboardStyle != null) {
                return
            }
            val items = fragment.items
            val index = items.indexOfFirst { item ->
                when (item) {
                    is WallpaperItem -> {
                        item.wallpaper?.key == wallpaper.key
                    }
                    else -> {
                        // Only wallpaper rows can match.
                        false
                    }
                }
            }
            if (index != -1 && index <= items.size) {
                // 删除位置在第 9 项之前时，交换第 9、10 项
                if (index < 9 && !Subscribes.getSubscribed() && ConfigManager.getInstance().getString("home_native_show").toInt() == 1 && items.size > 10 && items[9] == HomeNativeAdItem) {
                    Collections.swap(items, 9, 10)
                    fragment.mAdapter.notifyItemMoved(9, 10)
                }
                items.removeAt(index)
                fragment.mAdapter.notifyItemRemoved(index)
            }
        }
    }

    private class RemoveByKeyCollector(private val fragment: WallpaperHomeFragment) : FlowCollector<String> {
        /**
         * Works like RemoveNativeCollector, but matches on a bare key string, with no
         * keyboard-style filter, and removes the first wallpaper row whose key equals it.
         */
        override suspend fun emit(key: String) {
            val items = fragment.items
            val index = items.indexOfFirst { item ->
                when (item) {
                    is WallpaperItem -> {
                        return@indexOfFirst item.wallpaper?.key == key
                    }
                    else -> {
                        return@indexOfFirst false
                    }
                }
            }
            if (index != -1 && index <= items.size) {
                // 删除位置在第 9 项之前时，交换第 9、10 项
                if (index < 9 && !Subscribes.getSubscribed() && ConfigManager.getInstance().getString("home_native_show").toInt() == 1 && items.size > 10 && items[9] == HomeNativeAdItem) {
                    Collections.swap(items, 9, 10)
                    fragment.mAdapter.notifyItemMoved(9, 10)
                }
                items.removeAt(index)
                fragment.mAdapter.notifyItemRemoved(index)
            }
        }
    }

    private class HideAnimatorListener(private val fragment: WallpaperHomeFragment) : AnimatorListenerAdapter() {
        /**
         * Runs when the scroll-background fade finishes, so the view is hidden until the next
         * mostly vertical scroll makes it visible again.
         */
        override fun onAnimationEnd(animation: Animator) {
            fragment.scrollBgView?.visibility = View.INVISIBLE
        }
    }

    private fun showPhoneGuide() {
        // The guide is shown at most once: it needs the enabling flag to be set, and the "shown"
        // flag is written before the dialog opens, so later calls from onResume or the dismissal
        // observer do nothing.
        if (PrefUtils.getBoolean("pref_phone_guide", false) && !PrefUtils.getBoolean("pref_phone_guide_show", false)) {
            PrefUtils.putBoolean("pref_phone_guide_show", true)
            PhonePreviewDialog().show(requireFragmentManager(), "phone_guide")
        }
    }

    override fun onStart() {
        super.onStart()
        // This only applies when an ad row is already in the list for an unsubscribed user.
        if (Subscribes.getSubscribed() || !items.contains(HomeNativeAdItem)) {
            return
        }
        // 支持未订阅的用户从后台返回时，判断插入信息流广告
        if (PrefUtils.getBoolean("application_in_background", false)) {
            PrefUtils.putBoolean("application_in_background", false)
            val adSdk = AdsManager.adSdk.nativeAdLoader
            if (adSdk?.isAdLoaded("themeNativeBanner") == true) {
                mAdapter.refreshHomeNativeAd()
            } else {
                // 其他情况，移除占位图
                val position = items.indexOf(HomeNativeAdItem)
                if (position != -1) {
                    items.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                }
            }
        }
    }
}
