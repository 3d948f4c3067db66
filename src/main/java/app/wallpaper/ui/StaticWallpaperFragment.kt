/*
 * Shows a paged list of static wallpapers taken from StaticWallpaperViewModel, with an EmptyLayout
 * for loading, empty and content states. The view model's LiveData feeds the adapter: wallpapers
 * replaces the list, moreWallpapers appends a page, state ends load-more, and selected opens
 * StaticWallpaperActivity. Keys emitted by WallpaperFlowHolder remove matching items from the view
 * model and the adapter at the same index. Becoming visible, the empty-view button and EventBus
 * events of type 45 all go through updateEmptyState, which loads or refreshes. Vertical scrolling
 * shows an overlay view that then fades and is hidden.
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
import ads.ui.StaticWallpaperViewModel
import app.binding.ParallaxWallpapersBinding
import event.IconEvent
import app.home.WallpaperCardAdapter
import app.loadmore.LoadState
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.shader.StaticWallpaperActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.widget.EmptyLayout
import kotlin.math.abs
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StaticWallpaperFragment : BaseBindingFragment<ParallaxWallpapersBinding>() {

    private val viewModel by viewModels<StaticWallpaperViewModel>()

    private val adapter by lazy {
        WallpaperCardAdapter()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ParallaxWallpapersBinding {
        return ParallaxWallpapersBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        with(binding.moreList) {
            adapter = this@StaticWallpaperFragment.adapter
                .also {
                    // Further pages are requested only through this listener, and automatic
                    // triggering is switched off just below.
                    it.loadMoreModule.setOnLoadMoreListener { viewModel.loadMoreData() }
                    it.loadMoreModule.isEnableLoadMore = true
                    it.loadMoreModule.isAutoLoadMore = false
                }

        }
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() = Unit

            override fun onHide() = Unit

            override fun onEmptyViewCreated(emptyView: View) {
                // The button found in the empty view retries through the same load-or-refresh
                // path.
                emptyView.findViewById<View>(R.id.empty_btn)?.setOnClickListener {
                    updateEmptyState()
                }
            }
        })
        binding.emptyLayout.setup()

        adapter.setOnItemClickListener { _, _, position ->
            viewModel.selectWallpaper(position)
        }
        // overlayView must be set before setupScrollListener, whose callbacks read it.
        overlayView = binding.scrollBackground
        setupScrollListener()
    }

    private fun updateEmptyState() {
        // Null or empty data means nothing has loaded yet, so a full load starts. Otherwise a
        // restored fragment refreshes once, and clearing the flag keeps later visibility changes
        // from refreshing again.
        if (viewModel.wallpapers.value.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
            return
        }
        if (isRebuildRequested()) {
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.refresh()
        }
    }

    override fun initObservers() {
        viewModel.wallpapers.observe(this) { wallpapers ->
            if (wallpapers.isEmpty()) {
                binding.emptyLayout.showEmpty()
                return@observe
            }
            binding.emptyLayout.showContent()
            adapter.setList(wallpapers)
        }
        viewModel.moreWallpapers.observe(this) { wallpapers ->
            if (wallpapers.isEmpty()) return@observe
            adapter.addData(wallpapers)
        }
        viewModel.selected.observe(this) { wallpaper ->
            StaticWallpaperActivity.launch(requireContext(), wallpaper, null)
        }
        viewModel.state.observe(this) { state ->
            when (state) {
                LoadState.Complete -> {
                    // Complete ends this page's loading; End shows that no more pages follow.
                    adapter.loadMoreModule.loadMoreComplete()
                }
                LoadState.End -> {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                else -> {

                }
            }
        }
        // Drop wallpapers from the list when they are emitted by the shared flow
        lifecycleScope.launch {
            WallpaperFlowHolder.wallpaperIconFlow().collect { wallpaper ->
                val key = wallpaper.key ?: return@collect
                val position = viewModel.indexOfKey(key)
                if (position == -1) {
                    return@collect
                }
                // Removing from the view model and the adapter at the same position keeps their
                // indices aligned for later lookups.
                viewModel.removeWallpaper(position)
                adapter.removeAt(position)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        activity?.let { activity ->
            if (!activity.isFinishing && isAdded && eventMsg.type == 45) {
                updateEmptyState()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while stopped do not reach
        // onMessageEvent.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBecameVisible() {
        updateEmptyState()
    }

    private var overlayView: View? = null

    private fun setupScrollListener() {
        binding.moreList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Shows the overlay only when vertical movement beats horizontal. dx 2, dy 10
                // gives 8 and shows it, while dx 5, dy 5 gives 0 and does not.
                if (abs(dy) - abs(dx) > 0) {
                    overlayView?.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll-state change starts a 3000 ms fade to 0.4 alpha and sets a new end
                // listener that hides the overlay when the fade finishes.
                overlayView?.animate()?.alpha(0.4f)?.setDuration(3000L)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            overlayView?.visibility = View.INVISIBLE
                        }
                    })
            }
        })
    }


}
