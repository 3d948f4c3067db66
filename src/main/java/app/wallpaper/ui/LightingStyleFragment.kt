/*
 * Shows lighting styles in a two-column grid and pages more in from LightingStyleViewModel as the
 * user scrolls near the end. Requests start from onVisible through retryLoad and from the scroll
 * listener through startLoading. Results come back through the styleList observer into
 * onStylesLoaded, which removes the loading row and then either shows the empty layout or appends
 * rows. The items list is shared by reference with the adapter, so each change to it is followed
 * by the matching notify call. The loading flag allows only one request at a time and is cleared
 * only in onStylesLoaded.
 */
package app.wallpaper.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.ui.LightingStyleViewModel
import app.home.LightingStyleAdapter
import app.manager.Analytics
import app.manager.LoginManager
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightLoadingItem
import com.raltanor.model.LightStyleItem
import com.raltanor.model.LightingStyle
import com.raltanor.model.StyleItem
import com.bralerix.application.AppContextHolder
import com.bralerix.customize.CustomizeThemeActivity
import com.bralerix.ui.CustomizeManagementActivity
import com.bralerix.ui.GridSpacingDecoration
import com.bralerix.ui.KeyboardDetailActivity
import com.bralerix.ui.StickerHomeActivity
import com.bralerix.widget.EmptyLayout
import com.bralerix.widget.allanglebutton.AllAngleButtonData
import com.bralerix.widget.allanglebutton.AllAngleExpandableButton
import config.store.DimenUtils
import listeners.StyleClickListener
import button.ButtonEventListener
import event.EventParams
import kotlin.math.abs

/**
 * Implements StyleClickListener because it passes itself to LightingStyleAdapter, which reports
 * taps back through onStyleSelected.
 */
class LightingStyleFragment : LazyLoadFragment(), StyleClickListener {

    private var recyclerView: RecyclerView? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var adapter: LightingStyleAdapter? = null
    private var view_scroll_bg: View? = null

    private var emptyLayout: EmptyLayout? = null
    private var emptyTitle: TextView? = null
    private var emptyBtn: TextView? = null

    /**
     * Set either in onCreate, from the view model's list on an API 33 restore, or as a new list in
     * setupViews; the adapter holds this same instance.
     */
    private lateinit var items: MutableList<StyleItem>
    /**
     * True from the moment a request is sent until onStylesLoaded runs, so repeated scroll events
     * or retries add no second loading row or request.
     */
    private var loading = false
    /**
     * Set only during the API 33 restore path, and consumed by the first appliedPosition event.
     */
    private var isFromRestore = false
    private var expandableButton: AllAngleExpandableButton? = null

    private val viewModel: LightingStyleViewModel by viewModels()

    private fun setupViews(view: View) {
        val fabSticker = view.findViewById<View>(R.id.fab_sticker)
        fabSticker.setOnClickListener {
            // Every navigation from this screen first sends the user to login when one is
            // required, and goes no further.
            activity?.let { fragmentActivity ->
                if (LoginManager.isLoginRequired(fragmentActivity)) {
                    LoginManager.getInstance().startLogin(fragmentActivity, "home")
                    return@setOnClickListener
                }
                val intent = StickerHomeActivity.createIntent(
                    fragmentActivity,
                    StickerStoreFragment.TAB_ZALLERIO
                )
                fragmentActivity.startActivity(intent)
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        val context = context
        // Two spans: style rows take one span each, and other rows such as the loading item take
        // the full width (see configureSpanSize).
        val layoutManager = GridLayoutManager(context, 2)
        recyclerView?.layoutManager = layoutManager
        val verticalSpacing = DimenUtils.dpToPx(context, 4f)
        val horizontalSpacing = DimenUtils.dpToPx(context, 5f)
        // If a decoration already exists it is reused, and it is removed before being added so the
        // same decoration is never attached twice.
        val decoration = itemDecoration ?: GridSpacingDecoration(
            horizontalSpacing,
            horizontalSpacing,
            verticalSpacing,
            verticalSpacing
        ).also {
            it.setTopSpacing(DimenUtils.dpToPx(context, 10f), 2)
        }
        itemDecoration?.let { recyclerView?.removeItemDecoration(it) }
        itemDecoration = decoration
        recyclerView?.addItemDecoration(decoration)
        configureSpanSize()

        // Keeps the list restored in onCreate instead of replacing it with an empty one.
        if (!this::items.isInitialized) {
            items = ArrayList()
        }
        adapter = LightingStyleAdapter(this, items).apply {
            recyclerView?.adapter = this
        }

        view_scroll_bg = view.findViewById(R.id.view_scroll_bg)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shown only when vertical movement is larger than horizontal movement, e.g. dy =
                // 12, dx = 3 gives 9 > 0.
                if (abs(dy) - abs(dx) > 0) {
                    view_scroll_bg?.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each scroll state change starts a 3-second fade to 0.4 alpha, and the view is
                // hidden when the fade ends.
                view_scroll_bg?.animate()
                    ?.alpha(0.4f)
                    ?.setDuration(3000L)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view_scroll_bg?.visibility = View.INVISIBLE
                        }
                    })
                // With no rows, scrolling never pages; the first load comes from retryLoad
                // instead.
                if (adapter?.itemCount == 0) {
                    return
                }
                val spanCount = layoutManager.spanCount
                val childCount = layoutManager.childCount
                val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // Loads early rather than at the very end, e.g. childCount 10, last visible 29,
                // span 2 and page step 5 give 10 + 29 + 10 = 49 ≥ 40 items, so a page is
                // requested.
                if (childCount + findLastVisibleItemPosition + spanCount * viewModel.getPageStep() >= itemCount) {
                    startLoading()
                }
            }
        })

        expandableButton = view.findViewById(R.id.button_expandable)
        val datas = ArrayList<AllAngleButtonData>()
        // Builds one button entry per icon; index 0 has no branch in onButtonClick, so tapping it
        // only runs the login check.
        for (i in 0 until 3) {
            val icons = intArrayOf(
                R.drawable.theme_keyboard_icon,
                R.drawable.ic_customize_add,
                R.drawable.ic_customize_manage
            )
            datas.add(AllAngleButtonData.create(context, icons[i], 0f))
        }
        expandableButton?.setButtonData(datas)
        expandableButton?.setButtonEventListener(object : ButtonEventListener {
            override fun onExpand() {}

            override fun onCollapse() {}

            override fun onButtonClick(index: Int) {
                // Ignores clicks while the fragment is detached from an activity.
                val hostActivity = activity ?: return
                if (LoginManager.isLoginRequired(hostActivity)) {
                    LoginManager.getInstance().startLogin(hostActivity, "home")
                    return
                }
                when (index) {
                    1 -> {
                        val builder = EventParams.EventParamsBuilder()
                        builder.put("source", "home")
                        Analytics.getInstance().logEventFiltered(
                            "diy_enter",
                            builder.build(),
                            2
                        )
                        val intent = CustomizeThemeActivity.createIntent(hostActivity)
                        hostActivity.startActivity(intent)
                    }

                    2 -> {
                        Analytics.getInstance().logEvent("diy_my_enter", 2)
                        val intent = CustomizeManagementActivity.createIntent(hostActivity)
                        hostActivity.startActivity(intent)
                    }
                }
            }
        })
    }

    private fun setupEmptyLayout(view: View) {
        view_scroll_bg = view.findViewById(R.id.view_scroll_bg)
        emptyLayout = view.findViewById(R.id.emptyLayout)
        emptyLayout?.setEmptyLifeCycle(object : EmptyLayout.EmptyLayoutListener {
            override fun onShow() {}

            override fun onHide() {}

            // The empty view is created lazily, so its title and retry button can only be looked
            // up here.
            override fun onEmptyViewCreated(view: View) {
                emptyTitle = view.findViewById(R.id.empty_title)
                emptyBtn = view.findViewById(R.id.empty_btn)
                emptyBtn?.setOnClickListener { retryLoad() }
            }
        })
        emptyLayout?.setup()
    }

    /**
     * Positions past the end of items get the full width; a LightStyleItem gets one span and any
     * other item fills the row.
     */
    private fun configureSpanSize() {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val spanCount = layoutManager.spanCount
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (position >= items.size) spanCount else if (items[position] is LightStyleItem) 1 else spanCount
        }
    }

    /**
     * Appends the loading row at the end, notifies its position and asks the view model for the
     * next page.
     */
    private fun startLoading() {
        if (loading) {
            return
        }
        loading = true
        items.add(LightLoadingItem)
        adapter?.notifyItemInserted(items.size - 1)
        viewModel.loadPage()
    }

    /**
     * Null or empty pages are ignored; otherwise positionStart is read before adding, e.g. 20 rows
     * plus 6 styles gives notifyItemRangeInserted(20, 6).
     */
    private fun appendStyles(styles: List<LightingStyle>?) {
        if (styles == null || styles.isEmpty()) {
            return
        }
        val positionStart = items.size
        for (style in styles) {
            val styleItem: StyleItem = LightStyleItem(style)
            items.add(styleItem)
        }
        adapter?.notifyItemRangeInserted(positionStart, items.size - positionStart)
        adapter?.refreshSelection()
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again in the next initView.
        viewModel.styleList.observe(viewLifecycleOwner) { styles ->
            onStylesLoaded(styles)
        }
        viewModel.currentPosition.observe(viewLifecycleOwner) { position ->
            adapter?.setSelectedPosition(position)
        }
        viewModel.downloadingPosition.observe(viewLifecycleOwner) { position ->
            adapter?.refreshItem(position)
        }
        viewModel.downloadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                Toast.makeText(
                    AppContextHolder.instance().context,
                    R.string.download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // A new observer receives the last value again, which after a restore would open the
        // detail screen once more without a user action.
        viewModel.appliedPosition.observe(viewLifecycleOwner) { position ->
            // Skip the first event after the state was restored
            if (isFromRestore) {
                isFromRestore = false
                return@observe
            }
            adapter?.refreshItem(position)
            activity?.let { fragmentActivity ->
                val style = adapter?.getPreviewStyle() ?: return@let
                val locked = adapter?.isPreviewLocked(position) ?: false
                fragmentActivity.startActivity(
                    KeyboardDetailActivity.createIntent(
                        fragmentActivity,
                        "style",
                        style,
                        locked
                    )
                )
            }
        }
        viewModel.unmatched.observe(viewLifecycleOwner) { unmatched ->
            if (unmatched) {
                adapter?.clearSelection()
            }
        }
    }

    /**
     * Removes the loading row first so that appendStyles counts positions from the real content;
     * the empty layout appears only when the page is empty and no rows exist.
     */
    private fun onStylesLoaded(styles: List<LightingStyle>?) {
        val loadingPosition = items.indexOf(LightLoadingItem)
        if (loadingPosition != -1) {
            items.removeAt(loadingPosition)
            adapter?.notifyItemRemoved(loadingPosition)
        }
        if ((styles == null || styles.isEmpty()) && items.size == 0) {
            emptyLayout?.showEmpty()
            loading = false
            return
        }
        emptyLayout?.showContent()
        // Cleared before appending, even for an empty page, so that later scrolling can request
        // again.
        loading = false
        appendStyles(styles)
    }

    /**
     * When the list is empty, the full-screen loading state is shown instead of a loading row; in
     * both cases the view model's applyCurrentStyle runs. Used by onVisible and by the empty
     * view's retry button.
     */
    fun retryLoad() {
        if (loading) {
            return
        }
        loading = true
        if (items.size == 0) {
            emptyLayout?.showLoading()
        } else {
            items.add(LightLoadingItem)
            adapter?.notifyItemInserted(items.size - 1)
        }
        viewModel.applyCurrentStyle()
    }

    /**
     * Returns true when the back press was used to collapse the expanded button, and false when
     * the caller should handle it.
     */
    fun handleBackPress(): Boolean {
        val button = expandableButton
        if (button == null || !button.isExpanded) {
            return false
        }
        button.collapse()
        return true
    }

    override fun getLayoutId(): Int = R.layout.fragment_style

    /**
     * setupViews must run before observeViewModel, because the observers use the adapter and items
     * it creates.
     */
    override fun initView(view: View) {
        setupViews(view)
        setupEmptyLayout(view)
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33, reuse the items held by the view model when the state is restored
        if (savedInstanceState != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            // The fragment and the view model now share one list, so rows kept by the view model
            // reappear without reloading.
            items = viewModel.getStyleItems() as MutableList<StyleItem>
            isFromRestore = true
        }
    }

    /**
     * Runs each time the fragment becomes visible; the loading flag blocks it while a request is
     * still pending.
     */
    override fun onVisible() {
        retryLoad()
    }

    /**
     * Marks the preview row in the adapter, then passes the chosen style and its position to the
     * view model.
     */
    override fun onStyleSelected(style: LightingStyle, position: Int, locked: Boolean) {
        adapter?.setPreviewPosition(position)
        viewModel.selectStyle(style, position)
    }
}
