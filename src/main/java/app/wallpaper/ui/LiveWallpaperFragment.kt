/*
 * Shows a paged grid of live wallpapers from WallpaperViewModel2 and opens LiveWallpaperActivity
 * for a tapped item. initViews connects the adapter's load-more hook to loadMoreData and the empty
 * view's button to a reload. initObservers then replaces the list on wallpapers, appends on
 * newWallpapers and closes each load-more round from status. Wallpapers that arrive with a shader
 * are removed from the view model and the adapter at the same index, so both lists must stay in
 * step.
 */
package app.wallpaper.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ads.ui.WallpaperViewModel2
import app.binding.WallpaperFragmentBinding
import app.home.WallpaperGridAdapter
import app.loadmore.LoadState
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.shader.LiveWallpaperActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.widget.EmptyLayout
import kotlinx.coroutines.launch

class LiveWallpaperFragment : BaseBindingFragment<WallpaperFragmentBinding>() {

    private val viewModel: WallpaperViewModel2 by viewModels()
    private val adapter: WallpaperGridAdapter by lazy {
        WallpaperGridAdapter()
    }

    override fun initViews() {
        val recyclerView = binding.moreList
        adapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.loadMoreData()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // Stops a first page shorter than the screen from calling loadMoreData by itself.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        recyclerView.adapter = adapter

        // Setup empty layout
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onEmptyViewCreated(container: View) {
                // Setup empty view button
                val btn = container.findViewById<View>(R.id.empty_btn)
                // The button goes through updateEmptyState, so it only reloads when the list is
                // null or empty, or when a rebuild is requested.
                btn?.setOnClickListener {
                    // Reload data
                    updateEmptyState()
                }
            }

            override fun onShow() {
            }

            override fun onHide() {
            }
        })

        binding.emptyLayout.setup()

        // Setup item click listener
        adapter.setOnItemClickListener { _, _, position ->
            viewModel.selectWallpaper(position)
        }
    }

    override fun initObservers() {
        // Observe wallpapers for main list
        viewModel.wallpapers.observe(this) { wallpapers ->
            if (wallpapers.isEmpty()) {
                // The adapter is not cleared, so its earlier items stay behind the empty view.
                binding.emptyLayout.showEmpty()
            } else {
                binding.emptyLayout.showContent()
                adapter.setList(wallpapers)
            }
        }

        // Observe new wallpapers for infinite scrolling
        viewModel.newWallpapers.observe(this) { newWallpapers ->
            if (newWallpapers.isNotEmpty()) {
                adapter.addData(newWallpapers)
            }
        }

        // Observe selected wallpaper
        viewModel.selected.observe(this) { wallpaper ->
            startActivity(LiveWallpaperActivity.createIntent(requireContext(), wallpaper, null))
        }

        // Observe load state
        viewModel.status.observe(this) { status ->
            when (status) {
                // Complete lets the next scroll to the bottom load again, End stops further
                // loading, and other states change nothing.
                LoadState.Complete -> adapter.loadMoreModule.loadMoreComplete()
                LoadState.End -> adapter.loadMoreModule.loadMoreEnd()
                else -> {}
            }
        }

        // Collect shaders flow
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it continues until the fragment is destroyed,
            // even while the fragment is hidden.
            WallpaperFlowHolder.wallpaperIconFlow().collect { wallpaper ->
                if (wallpaper.shader == null) return@collect
                // This index is also used for the adapter, which assumes both lists hold the same
                // items in the same order; -1 means the item is not listed.
                val index = viewModel.indexOfWallpaper(wallpaper)
                if (index == -1) return@collect
                viewModel.removeWallpaper(index)
                adapter.removeAt(index)
            }
        }
    }
    override fun onBecameVisible() {
        updateEmptyState()
    }

    /**
     * A null or empty list starts the first load. A populated list refreshes only when a rebuild
     * is requested, and the flag is cleared first so that refresh happens once.
     */
    private fun updateEmptyState() {
        val currentList = viewModel.wallpapers.value
        if (currentList.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
        } else if (isRebuildRequested()) {
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.refresh()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WallpaperFragmentBinding {
        return WallpaperFragmentBinding.inflate(inflater, container, false)
    }
}
