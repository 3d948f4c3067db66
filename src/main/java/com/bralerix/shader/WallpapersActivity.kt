/*
 * Shows a grid feed of wallpapers under fixed header rows: a success row, then an ad or ad
 * placeholder if the user is not subscribed, then a recommend row. onCreate builds the adapter
 * over the shared items list, sets column spans and requests the first page. Each repository
 * callback goes through handleFeedData, which clears loading or no-network rows, fills the ad slot
 * and appends shuffled wallpapers. offset and isLoading control paging from the scroll listener.
 * onNewIntent strips the header rows, shuffles the rest and rebuilds the headers.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpapersBinding
import app.home.HomeAdapter
import app.keyboard.util.ScreenSizeUtils
import app.keyboard.util.StatusBarStyler
import app.manager.AdsManager
import app.manager.Analytics
import app.ui.viewholder.ContentViewHolder
import ads.ui.UnlockNativeAdViewModel
import ads.ui.UnlockNativeAdViewModelFactory
import com.bralerix.model.AdPlaceholderItem
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.Item
import com.bralerix.model.LoadingItem
import com.bralerix.model.NativeAdItem
import com.bralerix.model.NoNetworkItem
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperData
import com.bralerix.model.WallpaperItem
import com.bralerix.model.WallpaperRecommendItem
import com.bralerix.model.WallpaperSuccessItem
import com.bralerix.ui.BaseInterAdAct
import config.store.PrefUtils
import rate.RateRecorder
import java.util.Collections
import kotlinx.coroutines.launch
import store.products.Subscribes
import wallpaper.network.WallpaperRepository

class WallpapersActivity : BaseInterAdAct<WallpapersBinding>() {

    /**
     * Assigned in initViews, so setupSpanSizeLookup and loadNextPage must run after it.
     */
    private var recyclerView : RecyclerView?= null

    private val viewModel: UnlockNativeAdViewModel by viewModels {
        UnlockNativeAdViewModelFactory("themeNativeBanner")
    }

    /**
     * Paging cursor sent in each request and replaced by the response's offset; a value of -1
     * stops further loads.
     */
    private var offset = 0
    private var nextPage = 0
    /**
     * Blocks overlapping requests; it is set in loadNextPage and cleared both in appendWallpapers
     * and in the request callback.
     */
    private var isLoading = false

    /**
     * The same list instance is handed to HomeAdapter, so every change here needs a matching
     * notify call.
     */
    private lateinit var items: ArrayList<Item>
    private lateinit var mAdapter: HomeAdapter
    private val sourceTag: String = "recommend"
    /**
     * Once true, insertAd stops changing index 1; onNewIntent resets it before the list is
     * rebuilt.
     */
    private var adInserted = false

    override fun createBinding(): WallpapersBinding {
        return WallpapersBinding.inflate(layoutInflater)
    }

    override fun shouldShowBackAdOnBack(): Boolean {
        return false
    }

    companion object {
        fun createIntent(context: Context): Intent {
            Analytics.instance.logEvent("set_success_show", 2)
            return Intent(context, WallpapersActivity::class.java)
        }
    }

    private fun insertAd() {
        if (Subscribes.subscribed) return
        val nativeAd = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(
            viewModel.slotId
        )
        // Only the success row exists, so the ad row is inserted. Without a loaded ad a
        // placeholder goes in and the flag stays false, which lets a later call swap in the real
        // ad.
        if (items.size == 1) {
            if (nativeAd != null) {
                adInserted = true
            }
            val newItem = nativeAd?.let { NativeAdItem(it) } ?: AdPlaceholderItem
            items.add(1, newItem)
            mAdapter.notifyItemInserted(1)
        } else if (!adInserted) {
            if (nativeAd != null) {
                // The old placeholder or ad at index 1 is replaced rather than stacked, e.g.
                // [Success, Placeholder, Recommend] becomes [Success, NativeAd, Recommend].
                if (items.contains(AdPlaceholderItem) || items[1] is NativeAdItem) {
                    items.removeAt(1)
                }
                items.add(1, NativeAdItem(nativeAd))
            } else {
                if (!items.contains(AdPlaceholderItem) && items[1] !is NativeAdItem) {
                    items.add(1, AdPlaceholderItem)
                }
            }
            mAdapter.notifyItemChanged(1)
            // Set even when only a placeholder was placed in this branch.
            adInserted = true
        }
    }

    private fun appendWallpapers(wallpapers: List<Wallpaper>) {
        val startPos = items.size
        // Shuffles the caller's list in place, so it must be mutable; handleFeedData passes an
        // ArrayList.
        Collections.shuffle(wallpapers)
        for (wallpaper in wallpapers) {
            items.add(WallpaperItem(wallpaper))
        }
        // For example, with 4 rows and 30 new wallpapers this notifies positions 4 to 33.
        mAdapter.notifyItemRangeInserted(startPos, items.size - startPos)
        isLoading = false
    }

    private fun reloadItems() {
        // With 4 or fewer rows there are no wallpapers to reshuffle.
        if (items.size > 4) {
            when {
                !Subscribes.subscribed -> {
                    // Removing the highest index first keeps the lower indices valid. Unsubscribed
                    // lists carry three header rows; subscribed ones normally carry two.
                    items.removeAt(2)
                    items.removeAt(1)
                    items.removeAt(0)
                }
                items[2] is WallpaperRecommendItem -> {
                    items.removeAt(2)
                    items.removeAt(1)
                    items.removeAt(0)
                }
                else -> {
                    items.removeAt(1)
                    items.removeAt(0)
                }
            }
        } else {
            return
        }

        // All remaining rows are shuffled, then the headers are put back at the top.
        Collections.shuffle(items)

        items.add(0, WallpaperSuccessItem)

        insertAd()

        if (!Subscribes.subscribed) {
            items.add(2, WallpaperRecommendItem)
        } else {
            items.add(1, WallpaperRecommendItem)
        }
        // Positions changed throughout the list, so the whole adapter is refreshed.
        mAdapter.notifyDataSetChanged()
        recyclerView?.scrollToPosition(0)
    }

    private fun setupSpanSizeLookup() {
        val layoutManager = recyclerView?.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        // 设置Span筛选器
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Wallpapers take one column and every other row spans the full width; with
                // spanCount 3, wallpapers sit three to a row. The list is read at lookup time, so
                // it follows later changes.
                return if (items[position] is WallpaperItem) 1 else spanCount
            }
        }
    }

    private fun loadNextPage() {
        if (isLoading || offset == -1) return
        isLoading = true
        
        // On first load the header rows are built plus a NoNetworkItem row; handleFeedData later
        // removes that row or switches it to its empty state.
        if (items.size == 0) {
            items.add(WallpaperSuccessItem)
            insertAd()
            items.add(WallpaperRecommendItem)
            items.add(NoNetworkItem)
        } else if (items.size > 5) {
            items.add(LoadingItem)
            mAdapter.notifyItemInserted(items.size - 1)
        } else if (items.size <= 4 && !Subscribes.subscribed) {
            viewModel.showFallbackAd()
        }

        nextPage = ScreenSizeUtils.getScreenHeight(this@WallpapersActivity)
        // Asks for 30 items, sizing them to the screen width and height.
        val feed = ApiReqFeed(
            offset,
            30,
            ScreenSizeUtils.getScreenWidth(),
            nextPage
        )
        
        lifecycleScope.launch {
            WallpaperRepository.requestWallpaper("newhome", feed) { wallpaperData ->
                // 处理数据
                handleFeedData(wallpaperData)
                isLoading = false
                // A null response keeps the old offset, so the same page can be requested again.
                offset = wallpaperData?.offset ?: offset
            }
        }
    }

    private fun handleFeedData(wallpaperData: WallpaperData?) {
        // Sections are flattened into one list; null data leaves wallpapers null.
        var wallpapers = wallpaperData?.sections?.let { sections ->
            val result = ArrayList<Wallpaper>()
            sections.forEach { result.addAll(it.items) }
            result
        }

        items.indexOf(LoadingItem).takeIf { it != -1 }?.also {
            // 移除LoadingItem
            items.removeAt(it)
            mAdapter.notifyItemRemoved(it)
        }

        // True when data is null or empty and only header rows exist. The empty layout is shown in
        // the no-network row's view holder. The change is posted so that it runs after the holder
        // is bound.
        if ((wallpapers?.isEmpty() != false) && items.size <= 4) {
            isLoading = false
            // 数据异常/空数据
            items.indexOf(NoNetworkItem).takeIf { it != -1 }?.let {
                recyclerView?.post {
                    (binding.moreList.findViewHolderForAdapterPosition(it) as? ContentViewHolder)?.apply {
                        getBinding().progressView.cancelAnimation()
                        getBinding().progressView.visibility = View.GONE
                        getBinding().emptyLayout.visibility = View.VISIBLE
                    }
                }
            }
        } else if (wallpapers?.isEmpty() == false) {
            // New data gives the ad slot another chance to get a loaded ad before the no-network
            // row is removed.
            insertAd()
            items.indexOf(NoNetworkItem).takeIf { it != -1 }?.let {
                (binding.moreList.findViewHolderForAdapterPosition(it) as? ContentViewHolder)?.apply {
                    getBinding().progressView.cancelAnimation()
                }
                items.removeAt(it)
                mAdapter.notifyItemRemoved(it)
            }
        }
        // An empty list still runs appendWallpapers, which notifies an empty range and clears
        // isLoading.
        wallpapers?.let { appendWallpapers(it) }
    }

    fun initViews() {
        recyclerView = binding.moreList
        // Keeps an existing list if initViews runs again.
        if (!::items.isInitialized) {
            items = ArrayList()
        }

        binding.closeImage.setOnClickListener {
            onBackPressed()
        }

        lifecycleScope.launch {
            WallpaperFlowHolder.wallpaperIconFlow().collect { wallpaper ->
                // 删除相同key 的行
                val index = items.indexOfFirst { (it as? WallpaperItem)?.wallpaper?.key == wallpaper.key }
                if (index != -1 && index <= items.size) {
                    items.removeAt(index)
                    mAdapter.notifyItemRemoved(index)
                }
            }
        }

        mAdapter = object : HomeAdapter(viewModel, items, lifecycle) {
            override fun onNoNetworkRetry() {
                loadNextPage()
            }

            override fun onWallpaperClick(item: Wallpaper) {
                Analytics.instance.logEvent("set_success_click", 2)
                val context = this@WallpapersActivity
                // The checks are ordered: a shader wins over the content types, then type 2, and
                // the static viewer is the fallback.
                if (!item.shader.isNullOrEmpty()) {
                    val intent: Intent = LiveWallpaperActivity.createIntent(this@WallpapersActivity, item, sourceTag)
                    startActivity(intent)
                } else if (item.content?.gravityImage != null) {
                    GravityWallpaperDetailActivity.start(this@WallpapersActivity, item, sourceTag)
                } else if (item.content?.dinosaurWallpaper != null) {
                    DinosaurWallpaperDetailActivity.start(this@WallpapersActivity, item, sourceTag)
                } else if (item.type == 2) {
                    // A type 2 item missing its title, key or thumbUrl opens nothing.
                    if (item.title != null && item.key != null && item.thumbUrl != null) {
                        val key = item.key!!
                        val value = item.thumbUrl!!
                        // Lock type 1 is passed on as the VIP flag.
                        val isVip = item.lock?.type == 1
                        val title = item.title!!
                        ParallaxWallpaperActivity.start(context, key, value, isVip, title, sourceTag)
                    }
                } else if (item.content?.gdxWallpaper != null) {
                    startActivity(GdxWallpaperActivity.createIntent(context, true, sourceTag, item))
                } else if (item.content?.unityWallpaper != null) {
                    startActivity(ThreeDGravityWallpaperActivity.createIntent(context, item, sourceTag))
                }else {
                    StaticWallpaperActivity.launch(this@WallpapersActivity, item, sourceTag)
                }
            }
        }

        recyclerView?.adapter = mAdapter

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 监听滑动事件
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                // 屏幕中最后一个可见子项的position
                val visibleItemCount = layoutManager.childCount
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Loads only after wallpapers exist. For example, 10 children with the last
                // visible at 20 and 36 total gives 10 + 20 + 6 = 36, which triggers a load.
                if (items.size > 4 && visibleItemCount + lastVisibleItemPosition + 6 >= totalItemCount) {
                    loadNextPage() // 加载下一页数据
                }
            }
        })
    }

    override fun  onBackPressed() {
        super.onBackPressed()
        // The ad is requested after the normal back handling.
        showAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initViews must come first, because the span lookup and the first load need recyclerView,
        // items and the adapter.
        initViews()
        setupSpanSizeLookup()
        loadNextPage()

        if (!Subscribes.subscribed) viewModel.showFallbackAd()
        // A rating event is recorded only while the "rate_popup" preference is false.
        if (!PrefUtils.getBoolean("rate_popup", false)) RateRecorder.getInstance().record()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Cleared so the insertAd call inside reloadItems can place the ad again.
        adInserted = false
        reloadItems()
        if (!Subscribes.subscribed) viewModel.showFallbackAd()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // On Android 13 and later the enter ad shows only on a fresh start, not when state is
        // restored. On older versions it always shows.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && savedInstanceState == null) || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            showEnterAd()
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName() = "WallpapersActivity"
}
