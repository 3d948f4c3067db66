/*
 * Shows a paged, one-column grid of double wallpapers. loadData fetches 30 items at a time from
 * WallpaperRepository, starting at offset. onDataLoaded flattens the returned sections, and
 * appendWallpapers adds them to the items list that the adapter also reads. The scroll listener
 * asks for the next page near the end of the list. Becoming visible or an EventBus event of type
 * 45 starts a load when the list is empty, and the flow observer removes entries by key. The
 * isLoading flag allows one request at a time, and an offset of -1 stops all further paging.
 */
package app.wallpaper.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import event.EventParams
import app.binding.ParallaxWallpapersBinding
import event.IconEvent
import app.home.WallpaperItemAdapter
import app.keyboard.util.ScreenSizeUtils
import app.manager.Analytics
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Item
import com.bralerix.model.LoadingItem
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperItem
import com.bralerix.model.couple.CoupleWallpaperData
import com.bralerix.shader.ThemeWallpaperDetailActivity
import com.bralerix.shader.WallpaperFlowHolder
import com.bralerix.widget.EmptyLayout
import kotlin.math.abs
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallpaper.network.WallpaperRepository

class DoubleWallpapersFragment : BaseBindingFragment<ParallaxWallpapersBinding>() {
    /**
     * Start position of the next page passed to the repository; once the response reports -1,
     * loadData returns at once on every later call.
     */
    private var offset = 0
    private var isLoading = false
    private lateinit var wallpaperAdapter: WallpaperItemAdapter
    private var emptyLayout: EmptyLayout? = null
    private var emptyTitle: TextView? = null
    private var emptyButton: TextView? = null
    private var scrollBgView: View? = null
    private var columnCount = 0

    /**
     * Shared with the adapter, which reads it by position; while a later page loads it also holds
     * a trailing LoadingItem placeholder.
     */
    private val items: ArrayList<Item> by lazy { ArrayList() }

    private fun setupEmptyLayout(view: View) {
        scrollBgView = view.findViewById(R.id.view_scroll_bg)
        emptyLayout = view.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
                override fun onEmptyViewCreated(container: View) {
                    emptyTitle = container.findViewById(R.id.empty_title)
                    emptyButton = container.findViewById(R.id.empty_btn)
                    // The retry button calls the normal loader, whose guards block a second
                    // request while one is running.
                    emptyButton?.setOnClickListener { loadData() }
                }

                override fun onShow() {}

                override fun onHide() {}
            })
            setup()
        }
    }

    private fun loadData() {
        // Skip when a request is in flight or the last page has been reached.
        if (isLoading || offset == -1) {
            return
        }
        // The first page uses the full-screen loading state; later pages instead append a
        // placeholder row at the end, which onDataLoaded removes.
        if (items.isEmpty()) {
            emptyLayout?.showLoading()
        } else {
            items.add(LoadingItem)
            wallpaperAdapter.notifyItemInserted(items.size - 1)
        }
        isLoading = true
        columnCount = ScreenSizeUtils.getScreenHeight(requireContext())
        lifecycleScope.async {
            val wallpapers = WallpaperRepository.getDoubleWallpapers(offset, 30)
            // The fragment may have been detached while the request ran, so stop before touching
            // the binding or the adapter.
            if (!isAdded) {
                return@async
            }
            onDataLoaded(wallpapers)
            // No more pages, so every scroll listener is removed, including the background fade
            // added in addScrollListener.
            if (wallpapers?.offset == -1) {
                binding.moreList.clearOnScrollListeners()
            }
            isLoading = false
            // A null response keeps the old offset, so the next trigger asks for the same page
            // again.
            offset = wallpapers?.offset ?: offset
        }
    }

    private fun onDataLoaded(data: CoupleWallpaperData?) {
        // Remove the placeholder before appending, so the inserted range starts where the real
        // items begin.
        val loadIndex = items.indexOf(LoadingItem)
        if (loadIndex != -1) {
            items.removeAt(loadIndex)
            wallpaperAdapter.notifyItemRemoved(loadIndex)
        }

        // Joins all sections into one list in their order; null data or null sections give null.
        val wallpapers = data?.sections?.let {
            ArrayList<Wallpaper>().apply {
                it.forEach { section -> addAll(section.items) }
            }
        }

        // offset is not yet updated here, so this is true only for an empty first page; an empty
        // later page shows content and appends nothing.
        if (wallpapers.isNullOrEmpty() && offset == 0) {
            emptyLayout?.showEmpty()
            return
        }

        emptyLayout?.showContent()

        wallpapers?.let { appendWallpapers(it) }
    }

    private fun setupAdapter() {
        wallpaperAdapter = object : WallpaperItemAdapter(items) {
            override fun onWallpaperSelected(item: Wallpaper) {
                // The name parameter is added only when the title is non-null.
                EventParams.Builder().apply { item.title?.apply { put("name", this) } }
                    .build()
                    .let {
                        Analytics.getInstance().logEventFiltered(
                            "wallpaper_theme_click",
                            it,
                            2
                        )
                    }
                ThemeWallpaperDetailActivity.LAUNCHER.start(requireContext(), item, null)
            }
        }
        binding.moreList.adapter = wallpaperAdapter
        updateSpanSizeLookup()
    }

    private fun updateSpanSizeLookup() {
        val layoutManager = binding.moreList.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val spanCount = layoutManager.spanCount
        // Each position takes the span count captured when the lookup is set, so every row holds a
        // single item.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return spanCount
            }
        }
    }

    private fun appendWallpapers(list: List<Wallpaper>) {
        val layoutManager = binding.moreList.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val oldItemCount = items.size
        for (wallpaper in list) {
            val colors =
                wallpaper.keyboardStyle?.styleLed?.getColors()?.split(",") ?: emptyList()

            // Spread the LED colors over seven keys, repeating them as needed
            val keyColors = (0..6).map {
                // With colors a,b,c the seven keys get a,b,c,a,b,c,a; a missing LED style gives an
                // empty list and seven #000000 entries.
                val index = if (colors.isEmpty()) it else it % colors.size
                colors.getOrElse(index) { colors.firstOrNull() ?: "#000000" }
            }

            // Writes the seven-color string back into the wallpaper's LED style before it is
            // wrapped for the list.
            wallpaper.keyboardStyle?.styleLed?.setColors(keyColors.joinToString(","))
            items.add(WallpaperItem(wallpaper))
        }
        // One range notification for the whole page, starting at the previous end of the list.
        wallpaperAdapter.notifyItemRangeInserted(oldItemCount, items.size - oldItemCount)
    }

    override fun onBecameVisible() {
        super.onBecameVisible()
        // Only the first page is started here; later pages come from scrolling.
        if (items.isEmpty() && !isLoading) {
            loadData()
        }
    }

    override fun initViews() {
        setupAdapter()
        addScrollListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        // Ignore events that arrive while the fragment is detached or its activity is finishing.
        if (activity == null || requireActivity().isFinishing || !isAdded) {
            return
        }
        // Type 45 starts a load only if nothing has been loaded yet.
        if (eventMsg.type == 45 && items.isEmpty()) {
            loadData()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events sent while the fragment is stopped are not
        // received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEmptyLayout(view)
    }

    private fun addScrollListener() {
        binding.moreList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Movement that is more vertical than horizontal shows the background view.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBgView?.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll-state change starts a 3-second fade to 0.4 alpha and hides the view
                // when the fade ends.
                scrollBgView?.animate()
                    ?.alpha(0.4f)
                    ?.setDuration(3000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            scrollBgView?.visibility = View.INVISIBLE
                        }
                    })
                val layoutManager = recyclerView.layoutManager
                if (layoutManager !is GridLayoutManager) {
                    return
                }
                val spanCount = layoutManager.spanCount
                // Example: 6 children, last visible position 20 and span count 2 give 6 + 20 + 4 =
                // 30, so a list of 30 or fewer items requests the next page.
                if (layoutManager.childCount + layoutManager.findLastVisibleItemPosition() + spanCount * 2 >= layoutManager.itemCount) {
                    loadData()
                }
            }
        })
    }

    override fun initObservers() {
        lifecycleScope.launch {
            WallpaperFlowHolder.wallpaperIconFlow().collect {
                // Wallpapers without a keyboard style are ignored.
                if (it.keyboardStyle == null) return@collect
                items.apply {
                    // The first WallpaperItem whose key matches is removed from both the list and
                    // the adapter.
                    val position = indexOfFirst { item ->
                        (item as? WallpaperItem)?.wallpaper?.key == it.key
                    }
                    if (position != -1 && position <= items.size) {
                        removeAt(position)
                        wallpaperAdapter.notifyItemRemoved(position)
                    }
                }
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ParallaxWallpapersBinding {
        // The container is passed only for layout parameters; the fragment returns the root view
        // instead of attaching it.
        return ParallaxWallpapersBinding.inflate(inflater, container, false)
    }
}
