/*
 * Shows a paged list of wallpapers from GravityViewModel in a WallpaperBinderAdapter, inside an
 * EmptyLayout that switches between loading, empty and content states. Loading can start in three
 * places: when the fragment becomes visible, from the empty view's button, or from a matching
 * EventBus event. All three go through refreshWallpapers. View-model observers feed the first page
 * into the adapter with setList and later pages with addData, and load status drives the adapter's
 * load-more module. A flow of removed wallpaper keys removes the same index from both the view
 * model and the adapter, and scrolling briefly shows a background view that then fades out.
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
import ads.ui.GravityViewModel
import app.binding.ParallaxWallpapersBinding
import app.home.WallpaperBinderAdapter
import app.loadmore.LoadState
import event.IconEvent
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.shader.GravityWallpaperDetailActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.widget.EmptyLayout
import kotlin.math.abs
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GravityWallpapersFragment : BaseBindingFragment<ParallaxWallpapersBinding>() {
    private val viewModel by viewModels<GravityViewModel>()
    private val adapter by lazy { WallpaperBinderAdapter() }
    private var scrollBackgroundView: View? = null

    // Loads the list when nothing is shown yet, otherwise restores it if a rebuild is pending
    private fun refreshWallpapers() {
        // A null or empty list falls through to a full load; a non-empty list always returns
        // early, so an existing list is not reloaded on every visibility change, and the flag is
        // cleared before restoring so the rebuild runs once.
        viewModel.wallpaperList.value.takeUnless { it.isNullOrEmpty() }?.let {
            if (isRebuildRequested()) {
                clearRebuildFlag()
                binding.emptyLayout.showLoading()
                viewModel.restoreWallpapers()
            }
            return
        }
        binding.emptyLayout.showLoading()
        viewModel.loadData()
    }

    override fun onBecameVisible() {
        refreshWallpapers()
    }

    override fun initObservers() {
        viewModel.wallpaperList.observe(this) {
            if (it.isEmpty()) {
                binding.emptyLayout.showEmpty()
            } else {
                binding.emptyLayout.showContent()
                // setList replaces the whole adapter content, while pageWallpapers below only
                // appends.
                adapter.setList(it)
            }
        }
        viewModel.pageWallpapers.observe(this) {
            // An empty page changes nothing in the adapter.
            if (it.isEmpty()) return@observe
            adapter.addData(it)
        }

        viewModel.clickedWallpaper.observe(this) {
            GravityWallpaperDetailActivity.start(requireContext(), it, null)
        }

        viewModel.loadStatus.observe(this) {
            // Only Complete and End touch the load-more module; every other state leaves it as it
            // is.
            when (it) {
                LoadState.Complete -> adapter.loadMoreModule.loadMoreComplete()
                LoadState.End -> adapter.loadMoreModule.loadMoreEnd()
                else -> {}
            }
        }

        // Drops wallpapers that were removed elsewhere from this list
        lifecycleScope.launch {
            WallpaperFlowHolder.wallpaperIconFlow().collect {
                val key = it.key ?: return@collect
                val index = viewModel.indexOfWallpaper(key)
                // The index comes from the view model's list and is reused on the adapter, so both
                // lists must stay in the same order; -1 means the key is not in this list.
                if (index == -1) return@collect
                viewModel.removeWallpaperAt(index)
                adapter.removeAt(index)
            }
        }
    }

    override fun initViews() {
        val recyclerView = binding.moreList
        adapter.loadMoreModule.apply {
            setOnLoadMoreListener { viewModel.loadMore() }
            isEnableLoadMore = true
            // Load-more is not triggered while the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
        }
        recyclerView.adapter = adapter
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {

            }
            override fun onHide() {

            }
            override fun onEmptyViewCreated(container: View) {
                container.findViewById<View?>(R.id.empty_btn)?.setOnClickListener {
                    refreshWallpapers()
                }
            }
        })
        binding.emptyLayout.setup()
        adapter.setOnItemClickListener { _, _, i ->
            viewModel.selectWallpaper(i)
        }

        scrollBackgroundView = binding.scrollBackground
        setupScrollListener()
    }

    private fun setupScrollListener() {
        binding.moreList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change, including the start of a drag, restarts a 3-second
                // fade to 0.4 alpha that ends by hiding the view.
                scrollBackgroundView?.animate()
                    ?.alpha(0.4f)
                    ?.setDuration(3000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            scrollBackgroundView?.visibility = View.INVISIBLE
                        }
                    })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Shows the view only when vertical movement outweighs horizontal, e.g. dy=10,
                // dx=3 gives 7 and shows it, while dx=10, dy=3 gives -7 and does not.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBackgroundView?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ParallaxWallpapersBinding {
        return ParallaxWallpapersBinding.inflate(inflater, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        // Refreshes only while attached to a live activity, and only for events whose type is 45.
        activity ?: return
        if (activity!!.isFinishing) return
        if (isAdded) {
            if (eventMsg.type == 45) {
                refreshWallpapers()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart pairs with unregistration in onStop, so events arrive only while
        // started; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
