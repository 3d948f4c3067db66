/*
 * Shows lighting styles in a ViewPager2 carousel, with a 240 dp centred page whose neighbours stay
 * visible through padding and a scale-plus-margin page transformer. Styles and a target index
 * arrive together from the view model's getStyles LiveData. The observer feeds the adapter and
 * scrolls to the index, and waits for the pager to attach to a window if it is not yet attached.
 * When scrolling settles, the page-change callback reports the last selected page to the view
 * model, together with pendingScroll to show whether the view model started the move. onVisible
 * loads styles and refreshStyles saves the current one.
 */
package led.customize

import adapter.LightingStyleAdapter
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.ui.LazyLoadFragment
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.widget.PageScaleTransformer
import config.store.DeviceInfoProvider
import config.store.DimenUtils
import customize.viewmodel.CustomizeStylesViewModel

class CustomizeStylesFragment : LazyLoadFragment() {
    private var pager: ViewPager2? = null
    private val viewModel: CustomizeStylesViewModel by viewModels()
    private var stylesAdapter: LightingStyleAdapter? = null
    // Set when the pager position is changed from the view model, cleared once scrolling settles
    private var pendingScroll = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_led_styles_material
    }

    override fun initView(rootView: View) {
        setupPager(rootView)
        observeStyles()
    }

    private fun setupPager(view: View) {
        // With no activity, setup is skipped, so pager stays null and the observer's pager updates
        // do nothing.
        if (activity == null) return
        // Setup runs once per view; a later initView on the same view keeps the existing adapter and pager settings.
        if (stylesAdapter != null) return
        pager = view.findViewById(R.id.vp_customize_styles)
        stylesAdapter = LightingStyleAdapter().also { pager?.adapter = it }
        // ViewPager2 holds its pages in an internal RecyclerView at child 0, so padding and
        // clipping are applied there.
        val rcv = pager?.getChildAt(0) as RecyclerView?
        val context = AppContextHolder.instance.context
        // The side padding centres a 240 dp page. For example, on a 1080 px screen at 3x density,
        // 240 dp is 720 px, so each side gets (1080 - 720) / 2 = 180 px.
        val padding = (DeviceInfoProvider.getScreenWidth(context) - DimenUtils.dpToPx(context, 240f)) / 2
        rcv?.setPadding(padding, 0, padding, 0)
        // Turning off clipping lets the neighbouring pages draw inside the padding.
        rcv?.setClipToPadding(false)
        val pageMarginPx = DimenUtils.dpToPx(AppContextHolder.instance.context, 12f)
        val transformer = CompositePageTransformer()
        transformer.addTransformer(PageScaleTransformer())
        transformer.addTransformer(MarginPageTransformer(pageMarginPx))
        pager?.setPageTransformer(transformer)
        // Unregistering first keeps the callback from being registered twice on the same pager.
        pager?.unregisterOnPageChangeCallback(pageChangeCallback)
        pager?.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun observeStyles() {
        viewModel.getStyles().observe(viewLifecycleOwner) { (styles, selectIndex) ->
            stylesAdapter?.setStyles(styles)
            pager?.apply {
                if (ViewCompat.isAttachedToWindow(this)) {
                    // Out-of-range indexes and the current index are ignored, and pendingScroll is
                    // set only when a scroll will happen.
                    if (selectIndex >= 0 && selectIndex < (adapter?.itemCount ?: 0) && selectIndex != currentItem) {
                        pendingScroll = true
                        setCurrentItem(selectIndex)
                    }
                } else {
                    // The listener removes itself on the first attach, so the deferred scroll runs
                    // once and re-checks the pager's state at that moment.
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            removeOnAttachStateChangeListener(this)
                            if (selectIndex >= 0 && selectIndex < (pager?.adapter?.itemCount ?: 0) && selectIndex != pager?.currentItem) {
                                pendingScroll = true
                                pager?.setCurrentItem(selectIndex)
                            }
                        }
                        override fun onViewDetachedFromWindow(v: View) {}
                    })
                }
            }
        }
    }

    /**
     * Stays -1 until the first onPageSelected, so a settle before any selection reports -1.
     */
    private var currentPage = -1
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Only the idle state reports. For example, a user swipe from page 0 to page 2 gives
            // onPageSelected(2), then idle calls selectStyle(2, false).
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                viewModel.selectStyle(currentPage, pendingScroll)
                // Cleared after reporting, so the next user swipe is reported with false.
                pendingScroll = false
            }
        }

    }

    fun refreshStyles() {
        viewModel.saveStyle()
    }

    override fun onVisible() {
        reloadStyles()
    }

    private fun reloadStyles() {
        viewModel.loadStyles()
    }

    override fun onDestroyView() {
        pager?.unregisterOnPageChangeCallback(pageChangeCallback)
        // Clearing the adapter lets setupPager run again when the next view is created.
        stylesAdapter = null
        super.onDestroyView()
    }
}
