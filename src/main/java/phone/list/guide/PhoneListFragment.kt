/*
 * Shows a paged list of wallpapers from PhoneViewModel, opens a detail screen when one is tapped,
 * and closes the hosting activity if that screen returns RESULT_OK. View-model LiveData drives the
 * adapter: a full list replaces its items, new pages are appended, and the load state completes or
 * ends the load-more footer. Content loads when the fragment becomes visible, when the empty
 * view's button is pressed, or when an IconEvent of type 45 arrives while registered on EventBus
 * between onStart and onStop.
 */
package phone.list.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.binding.PhoneListBinding
import app.manager.Analytics
import app.wallpaper.ui.BaseBindingFragment
import event.IconEvent
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.phoneshow.activity.PhoneCallDetailActivity
import com.bralerix.widget.EmptyLayout
import config.store.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import phone.viewmodel.PhoneViewModel
import phoneshow.adapter.WallpaperAdapter
import event.EventParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import kotlin.math.abs

class PhoneListFragment : BaseBindingFragment<PhoneListBinding>() {
    private val viewModel by viewModels<PhoneViewModel>()
    private val wallpaperAdapter by lazy { WallpaperAdapter() }
    /**
     * Registered at construction, as the Activity Result API requires before the fragment is
     * created; every result goes to finishOnResult.
     */
    private val finishLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finishOnResult(it)
        }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PhoneListBinding {
        return PhoneListBinding.inflate(inflater, container, false)
    }

    /**
     * The flag is written before the dialog is shown, so the guide appears at most once even if it
     * is dismissed at once; nothing happens while detached.
     */
    fun showGuideIfNeeded() {
        if (!isAdded) {
            return
        }
        if (PrefUtils.getBoolean("pref_phone_dialog", false)) {
            return
        }
        PrefUtils.putBoolean("pref_phone_dialog", true)
        showGuideDialog()
    }

    override fun initViews() {
        binding.moreList.run {
            // With auto-load off, reloadList runs only when the user triggers the load-more
            // footer.
            wallpaperAdapter.loadMoreModule.run {
                setOnLoadMoreListener { reloadList() }
                isEnableLoadMore = true
                isAutoLoadMore = false
            }
            adapter = wallpaperAdapter
        }
        // The empty view's button retries through refreshContent, which calls loadData when the
        // current list is null or empty.
        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {}
            override fun onHide() {}
            override fun onEmptyViewCreated(errorLayout: View) {
                errorLayout.findViewById<View>(R.id.empty_btn)?.setOnClickListener {
                    refreshContent()
                }
            }
        })
        binding.emptyLayout.setup()
        wallpaperAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Must be assigned before addScrollListener, whose callbacks read it.
        guideView = binding.scrollBackground
        addScrollListener()
    }

    private var guideView: View? = null

    override fun initObservers() {
        // An empty result shows the empty state but leaves the adapter's old items in place; a
        // non-empty one replaces the whole list.
        viewModel.wallpapers.observe(this) {
            if (it.isEmpty()) {
                binding.emptyLayout.showEmpty()
            } else {
                binding.emptyLayout.showContent()
                wallpaperAdapter.setList(it)
            }
        }
        // An empty page adds nothing; ending the footer is left to loadState.
        viewModel.newWallpapers.observe(this) {
            if (it.isNotEmpty()) {
                wallpaperAdapter.addData(it)
            }
        }
        // Logs the click, with the title when present, then opens the detail screen through
        // finishLauncher so its result can close this activity.
        viewModel.selectedWallpaper.observe(this) {
            val paramsBuilder = EventParams.EventParamsBuilder()
            it.title?.let { title ->
                paramsBuilder.put("name", title)
            }
            Analytics.getInstance().logEventFiltered("call_click", paramsBuilder.build(), 2)
            finishLauncher.launch(
                PhoneCallDetailActivity.createIntent(requireContext(), it)
            )
        }
        // Only Complete and End change the footer; any other status is ignored.
        viewModel.loadState.observe(this) {
            when (it) {
                LoadMoreStatus.Complete -> {
                    wallpaperAdapter.loadMoreModule.loadMoreComplete()
                }
                LoadMoreStatus.End -> {
                    wallpaperAdapter.loadMoreModule.loadMoreEnd()
                }
                else -> {}
            }
        }
    }

    /**
     * Events are skipped while the activity is finishing or the fragment is detached; only type 45
     * triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            when (eventMsg.type) {
                45 -> {
                    refreshContent()
                }
            }
        }
    }

    override fun onBecameVisible() {
        refreshContent()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads from scratch when there is no list yet; otherwise reloads only when a rebuild is
     * requested, clearing that flag first. With items present and no request nothing happens, so
     * becoming visible again keeps the current list.
     */
    private fun refreshContent() {
        val wallpapers = viewModel.wallpapers.value
        if (wallpapers.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
        } else if (isRebuildRequested()) {
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.reload()
        }
    }

    private fun reloadList() {
        viewModel.loadMore()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        viewModel.selectWallpaper(position)
    }

    /**
     * Any other result code, such as a cancel, leaves this screen open.
     */
    private fun finishOnResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    private fun showGuideDialog() {
        PhoneListGuideDialog().show(
            requireFragmentManager(),
            "phone_list_guide"
        )
    }

    /**
     * Each scroll-state change starts a three-second fade of the hint to 0.4 alpha and then hides
     * it; a scroll step that is more vertical than horizontal shows it again, e.g. dy = 12, dx = 3
     * gives 9 > 0.
     */
    private fun addScrollListener() {
        binding.moreList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                guideView?.animate()?.alpha(0.4F)
                    ?.setDuration(3000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            guideView?.visibility = View.INVISIBLE
                        }
                    })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (abs(dy) - abs(dx) > 0) {
                    guideView?.visibility = View.VISIBLE
                }
            }
        })
    }

}
