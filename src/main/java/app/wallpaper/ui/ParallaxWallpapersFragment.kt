/*
 * Shows a paged list of parallax wallpapers from ParallaxWallpaperViewModel, with EmptyLayout
 * switching between loading, empty and content states. initViews wires load-more to
 * viewModel.loadMore and item clicks to selectWallpaper, and initObservers turns the view model's
 * LiveData into list replacement, appended pages, load-more status and a launch of
 * ParallaxWallpaperActivity. refreshContent is the one reload path, reached when the fragment
 * becomes visible, from the empty view's button, and from an IconEvent of type 45 while registered
 * on EventBus between onStart and onStop. Keys emitted by WallpaperFlowHolder remove the matching
 * item from the view model and the adapter at the same index.
 */
package app.wallpaper.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import ads.ui.ParallaxWallpaperViewModel
import app.binding.ParallaxWallpapersBinding
import app.home.WallpaperListAdapter
import app.loadmore.LoadState
import event.IconEvent
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.shader.ParallaxWallpaperActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.widget.EmptyLayout
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class ParallaxWallpapersFragment : BaseBindingFragment<ParallaxWallpapersBinding>() {
    private val viewModel by viewModels<ParallaxWallpaperViewModel>()
    private val adapter by lazy { WallpaperListAdapter() }
    /**
     * Set to the scroll background in initViews and null before that, so the scroll callbacks
     * reach it through safe calls.
     */
    private var emptyView: View? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ParallaxWallpapersBinding {
        return ParallaxWallpapersBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        val moreList = binding.moreList
        adapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        moreList.adapter = adapter
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {

            }

            override fun onHide() {

            }

            // The button is looked up as nullable, so an empty view without R.id.empty_btn simply
            // gets no reload listener.
            override fun onEmptyViewCreated(container: View) {
                val btn = container.findViewById<View?>(R.id.empty_btn)
                // 设置 重新加载的点击监听器
                btn?.setOnClickListener { refreshContent() }
            }
        })
        binding.emptyLayout.setup()

        adapter.setOnItemClickListener { _, _, position ->
            viewModel.selectWallpaper(position)
        }
        emptyView = binding.scrollBackground
        setupScrollListener()
    }

    private fun setupScrollListener() {
        binding.moreList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only mostly vertical movement shows the view: dy=12, dx=-5 gives 12-5=7, so it
                // shows, while dy=3, dx=8 gives -5 and leaves it unchanged.
                if (abs(dy) - abs(dx) > 0) {
                    emptyView?.visibility = View.VISIBLE
                }
            }

            // Every scroll state change starts a new 3-second fade to 0.4 alpha, and
            // HideEmptyViewListener makes the view invisible when that fade ends.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                emptyView?.apply {
                    animate()
                        .alpha(0.4f) // 0 是完全透明，1 是完全不透明
                        .setDuration(3000) // 动画持续时间（毫秒）
                        .setListener(HideEmptyViewListener()) // 监听动画结束以隐藏视图
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        // Events that arrive after the activity starts finishing or the fragment is detached are
        // ignored, because refreshContent touches binding and the view model.
        if (activity?.isFinishing == false && isAdded) {
            when (eventMsg.type) {
                45 -> {
                    refreshContent()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initObservers() {
        // An empty result shows the empty state and leaves the adapter's previous items in place.
        viewModel.wallpapers.observe(this) { data ->
            if (data.isEmpty()) {
                binding.emptyLayout.showEmpty()
            } else {
                binding.emptyLayout.showContent()
                adapter.setList(data)
            }
        }

        viewModel.moreWallpapers.observe(this) { data ->
            if (data.isEmpty()) return@observe
            adapter.addData(data)
        }

        viewModel.selectedWallpaper.observe(this) {
            val title = it.title
            val key = it.key
            val thumbUrl = it.thumbUrl
            // The activity is launched only when title, key and thumbUrl are all present; a
            // selection missing any of them does nothing.
            if (title != null && key != null && thumbUrl != null) {
                // Only a lock type of 1 counts as locked, so a null lock or any other type opens
                // the wallpaper unlocked.
                val lock = it.lock?.type == 1
                ParallaxWallpaperActivity.LAUNCHER.start(
                    requireContext(),
                    key,
                    thumbUrl,
                    isLocked = lock,
                    title,
                    null
                )
            }
        }

        viewModel.loadState.observe(this) { loadState ->
            when (loadState) {
                // Complete ends this page's loading, and End shows that no more pages follow.
                LoadState.Complete -> {
                    adapter.loadMoreModule.loadMoreComplete()
                }

                LoadState.End -> {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                else -> {
                }
            }
        }

        // This collection runs in the fragment's lifecycleScope, so it lasts for the fragment's
        // lifecycle rather than the view's.
        lifecycleScope.launch {
            WallpaperFlowHolder.stringIconFlow().collect(WallpaperKeyCollector())
        }
    }
    override fun onBecameVisible() {
        refreshContent()
    }
    private fun refreshContent() {
        // The first load happens when nothing is loaded yet. Later calls reload only when a
        // rebuild is requested, and the flag is cleared first so one request causes one refresh.
        if (viewModel.wallpapers.value.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
        } else if (isRebuildRequested()) {
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.refresh()
        }
    }
    private inner class HideEmptyViewListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            emptyView?.visibility = View.INVISIBLE
        }
    }

    private inner class WallpaperKeyCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            removeWallpaperKey(value)
        }

        private fun removeWallpaperKey(key: String) {
            val index = viewModel.indexOfKey(key)
            // Keys that are not in the current list are ignored.
            if (index == -1) {
                return
            }
            // The same index is removed from the view model and then from the adapter, which keeps
            // later positions matching for selectWallpaper.
            viewModel.removeWallpaper(index)
            adapter.removeAt(index)
        }
    }


}
