/*
 * Shows a paged list of icon themes in a tab, driven by LiveData from IconsListViewModel.
 * Observers fill the list or switch the empty layout, append further pages, open the detail screen
 * on click and set the load-more footer state. A coroutine collects deletions from
 * IconDetailActivity.sharedFlow and removes the same index from both the view model and the
 * adapter. Reloads run when the tab becomes visible, when the empty view's button is tapped, or on
 * an IconEvent of type 45 received between onStart and onStop.
 */
package app.wallpaper.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.ui.IconDetailActivity
import com.bralerix.widget.EmptyLayout
import app.home.IconListAdapter
import app.binding.FragmentIconsBinding
import event.IconEvent
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ads.ui.IconsListViewModel
import app.loadmore.LoadState

/**
 * 图标主题Tab Fragment
 */
class IconsFragment : BaseBindingFragment<FragmentIconsBinding>() {

    private val viewModel: IconsListViewModel by viewModels()

    /**
     * Lazy, so initObservers and initViews share one adapter instance.
     */
    private val adapter by lazy { IconListAdapter() }
    private var hintView: View? = null

    override fun initObservers() {
        // 图标列表
        viewModel.iconList.observe(this, Observer {
            if (it.isEmpty()) {
                binding.emptyLayout.showEmpty()
            } else {
                binding.emptyLayout.showContent()
                adapter.setList(it)
            }
        })

        // 分页加载更多
        viewModel.pageIcons.observe(this, Observer {
            // An empty page adds nothing; the footer's end state is set only by the loadStatus
            // observer.
            if (it.isEmpty()) {
                return@Observer
            }
            adapter.addData(it)
        })

        // 图标点击
        viewModel.clickedIcon.observe(this, Observer {
            IconDetailActivity.launch(requireActivity(), it)
        })

        viewModel.loadStatus.observe(this, Observer { status ->
            when (status) {
                // Other states leave the footer unchanged.
                LoadState.Complete -> adapter.loadMoreModule.loadMoreComplete()
                LoadState.End -> adapter.loadMoreModule.loadMoreEnd()
                else -> {}
            }
        })

        // 监听图标删除
        lifecycleScope.launch {
            IconDetailActivity.sharedFlow.collect {
                // A null key or an index of -1 skips the event.
                val index = viewModel.indexOfIcon(it.key ?: return@collect)
                if (index == -1) return@collect
                // Removing at the same index in both places keeps view model indexes equal to
                // adapter positions, which selectIcon receives.
                viewModel.removeIconAt(index)
                adapter.removeAt(index)
            }
        }
    }

    override fun initViews() {
        binding.moreRecyclerView.apply {
            adapter = this@IconsFragment.adapter.apply {
                loadMoreModule.setOnLoadMoreListener { viewModel.loadMore() }
                loadMoreModule.isAutoLoadMore = true
                // Paging does not start while the first page is shorter than the screen.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }
        }

        binding.emptyLayout.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {}
            override fun onHide() {}
            override fun onEmptyViewCreated(container: View) {
                container.findViewById<View?>(R.id.empty_btn)?.let {
                    // With the list still empty, reloadIcons takes its loadData branch.
                    it.setOnClickListener { reloadIcons() }
                }
            }
        })
        binding.emptyLayout.setup()

        adapter.setOnItemClickListener { _, _, position -> viewModel.selectIcon(position) }

        hintView = binding.viewScrollBg
        setupScrollHint()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentIconsBinding.inflate(inflater, container, false)

    /**
     * Tab可见时触发数据刷新
     */
    override fun onBecameVisible() {
        reloadIcons()
    }

    /**
     * 重新加载图标数据：
     * 1. 当前无图标数据 -> 重新全量加载
     * 2. 需要重建 -> restore
     * 3. 其他情况 -> 不处理
     */
    private fun reloadIcons() {
        val currentIcons = viewModel.iconList.value
        // Null and empty are treated alike, so a first load or a failed load both trigger a full
        // loadData.
        if (currentIcons.isNullOrEmpty()) {
            binding.emptyLayout.showLoading()
            viewModel.loadData()
        } else if (isRebuildRequested()) {
            // The flag is cleared before restoring, so a second call before the restore finishes
            // does not restore again.
            clearRebuildFlag()
            binding.emptyLayout.showLoading()
            viewModel.restoreIcons()
        }
    }

    private fun setupScrollHint() {
        binding.moreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every state change, including a return to idle, starts a three-second fade to
                // 0.4 alpha and then hides the hint.
                hintView?.animate()?.alpha(0.4f)?.setDuration(3_000)?.setListener(object :
                    AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hintView?.visibility = View.INVISIBLE
                    }
                })
            }

            override fun onScrolled(
                recyclerView: RecyclerView, dx: Int, dy: Int
            ) {
                // Shows the hint only for mostly vertical movement: dy=10, dx=3 gives 7 and shows
                // it, while dy=dx gives 0 and does not.
                if (abs(dy) - abs(dx) > 0) {
                    hintView?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * EventBus 生命周期管理：注册
     */
    override fun onStart() {
        super.onStart()
        // Events are delivered only while started; anything posted while stopped is not received.
        EventBus.getDefault().register(this)
    }

    /**
     * EventBus 生命周期管理：反注册
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理 EventBus 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        // isFinishing == false is also false when activity is null, so a detached fragment never
        // reloads.
        if (activity?.isFinishing == false && isAdded && eventMsg.type == 45) {
            reloadIcons()
        }
    }
}
