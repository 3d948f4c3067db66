/*
 * Shows a paged list of wallpapers from GalriLiaWallpapersViewModel, and the view model's LiveData
 * observers switch the EmptyLayout between loading, empty and content states and fill the adapter.
 * initViews wires the adapter's load-more, the item clicks and the empty view's refresh button
 * back to the view model. Loading starts when the fragment becomes visible, when refresh is
 * tapped, or when an IconEvent of type 45 arrives, and that event is received only between onStart
 * and onStop. On resume, a one-time guide dialog may appear, gated by a stored preference flag.
 */
package app.wallpaper.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads.ui.GalriLiaWallpapersViewModel
import androidx.fragment.app.viewModels
import app.binding.ParallaxWallpapersBinding
import app.home.WallpaperPreviewAdapter
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.model.Wallpaper
import com.bralerix.shader.GalriLiaWallpaperActivity
import com.bralerix.widget.EmptyLayout
import config.store.PrefUtils
import app.loadmore.LoadState
import event.IconEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhotoWallpaperFragment : BaseBindingFragment<ParallaxWallpapersBinding>() {

    private val viewModel: GalriLiaWallpapersViewModel by viewModels()
    private val adapter: WallpaperPreviewAdapter by lazy {
        WallpaperPreviewAdapter()
    }

    /**
     * When nothing has loaded yet it does a first load, and when data exists it reloads only if a
     * rebuild was requested. The flag is cleared before refresh, so a second call does not refresh
     * again. With data present and no request, nothing happens.
     */
    private fun loadWallpapers() {
        val currentWallpapers = viewModel.wallpapers.value
        if (currentWallpapers.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
        } else if (isRebuildRequested()) {
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.refresh()
        }
    }

    private fun showPhotoGuide() {
        val shuffleDialog = WallpaperShuffleDialog()
        shuffleDialog.show(requireFragmentManager(), "photo_guide")
    }

    /**
     * The flag is stored before the dialog is shown, so later calls return early however the
     * dialog is closed.
     */
    fun showPhotoGuideIfNeeded() {
        if (PrefUtils.getBoolean("PREF_PHOTO_GUIDE")) {
            return
        }
        PrefUtils.putBoolean("PREF_PHOTO_GUIDE", true)
        showPhotoGuide()
    }

    override fun initObservers() {
        // Each emission replaces the whole list. An empty list shows the empty state and leaves
        // the adapter's old items in place.
        viewModel.wallpapers.observe(this) { wallpapers ->
            if (wallpapers.isEmpty()) {
                binding.emptyLayout.showEmpty()
                return@observe
            }
            binding.emptyLayout.showContent()
            adapter.setList(wallpapers)
        }

        // Later pages are appended, and an empty page is ignored because the end of data is
        // reported through loadState instead.
        viewModel.moreWallpapers.observe(this) { moreWallpapers ->
            if (moreWallpapers.isEmpty()) {
                return@observe
            }
            adapter.addData(moreWallpapers)
        }

        // A null selection returns early, so no activity is started.
        viewModel.selectedWallpaper.observe(this) { wallPaper: Wallpaper? ->
            GalriLiaWallpaperActivity.start(requireContext(), wallPaper ?: return@observe)
        }

        // Only Complete and End change the load-more footer, and any other state, including null,
        // leaves it as it is.
        viewModel.loadState.observe(this) { loadState: LoadState? ->
            when (loadState) {
                LoadState.Complete -> adapter.loadMoreModule.loadMoreComplete()
                LoadState.End -> adapter.loadMoreModule.loadMoreEnd()
                else -> {
                }
            }
        }
    }

    override fun initViews() {
        val recyclerView = binding.moreList
        adapter.loadMoreModule.setOnLoadMoreListener { viewModel.loadMore() }
        adapter.loadMoreModule.isAutoLoadMore = true
        // With this false, load-more does not fire when the first page is too short to fill the
        // screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        recyclerView.adapter = adapter
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {}
            override fun onHide() {}
            // The empty view only shows when the list is empty, so a tap here takes the first-load
            // branch of loadWallpapers.
            override fun onEmptyViewCreated(view: View) {
                val btRefresh = view.findViewById<View>(R.id.empty_btn)
                btRefresh?.setOnClickListener {
                    loadWallpapers()
                }
            }
        })
        binding.emptyLayout.setup()
        adapter.setOnItemClickListener { _, _, position: Int ->
            onWallpaperClick(position)
        }
    }

    /**
     * The view model resolves the position to a wallpaper, and the selectedWallpaper observer then
     * opens it.
     */
    private fun onWallpaperClick(position: Int) {
        viewModel.selectWallpaper(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        val activity = activity
        // Handles the event only while the fragment is attached to a live activity, so binding is
        // not touched after detach.
        if (activity != null && !activity.isFinishing && isAdded) {
            if (eventMsg.type == 45) {
                loadWallpapers()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity is NavigationActivityNew) {
            // The guide is offered only inside NavigationActivityNew, and only when that activity
            // has no pending dialog or reports its dialog dismissed.
            if (!activity.hasPendingDialog() || activity.getDialogDismissedLiveData().value == true) {
                showPhotoGuideIfNeeded()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so each register call is matched and events stop
        // while the fragment is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBecameVisible() {
        // Runs on every visibility change, and it does no work when data is already loaded and no
        // rebuild is pending.
        loadWallpapers()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ParallaxWallpapersBinding {
        return ParallaxWallpapersBinding.inflate(inflater, container, false)
    }
}
