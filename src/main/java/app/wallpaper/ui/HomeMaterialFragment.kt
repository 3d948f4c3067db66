/*
 * Shows a one-page ViewPager2 whose only page is a LightingStyleFragment, with a warning bar above
 * it that is shown on each resume when SetupWarning.shouldShow returns true. onViewCreated binds
 * the warning bar views, installs the adapter, fills the tab list and turns off swiping, so pages
 * change only through selectTab. selectTab moves the pager from a main-thread coroutine and then
 * registers the page callback, which hides the soft keyboard on each page change. onDestroy
 * unregisters that callback, drops the adapter and clears Glide's memory cache.
 */
package app.wallpaper.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.ui.BaseFragment
import app.keyboard.util.LayoutDirectionUtils
import app.manager.Analytics
import manager.SetupWarning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeMaterialFragment : BaseFragment() {

    /**
     * Set by setupPager only when an activity is present, and set back to null in
     * releaseResources.
     */
    private var adapter: HomeTabAdapter? = null
    private lateinit var warningBar: FrameLayout
    private lateinit var warningBarText: AppCompatTextView
    private var viewPager: ViewPager2? = null
    /**
     * Set by registerPageListener; once it is true, later calls return at once.
     */
    private var pagerListenerAdded = false
    private var label = ""

    /**
     * Only onPageSelected acts. It hides the soft keyboard so that input opened on one page does
     * not stay up over another.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
        }

        override fun onPageSelected(position: Int) {
            hideKeyboard()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The text direction follows the context's layout direction; with no context, the view
        // keeps the direction given by its layout.
        val defPos: Int
        val kikaStoreFragment = inflater.inflate(
            R.layout.fragment_kika_store,
            container,
            false
        )
        val context = context
        if (context != null) {
            if (LayoutDirectionUtils.isRtlLayout(context)) {
                defPos = View.TEXT_DIRECTION_RTL
            } else {
                defPos = View.TEXT_DIRECTION_LTR
            }
            kikaStoreFragment.textDirection = defPos
        }
        // consumeTouch returns false, so touches on the root are not consumed and still reach the
        // views that handle them.
        kikaStoreFragment.setOnTouchListener { view, motionEvent ->
            consumeTouch(view, motionEvent)
        }
        return kikaStoreFragment
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        context?.let { ctx ->
            val showWarning = SetupWarning.shouldShow(ctx)
            if (showWarning) {
                warningBarText.text = ctx.getString(
                    R.string.setup_warning_bar,
                    ctx.getString(R.string.english_ime_name_short)
                )
                warningBar.visibility = View.VISIBLE
                Analytics.getInstance().logEvent("active_bar_show", 2)
                warningBar.setOnClickListener { view ->
                    onWarningBarClick(ctx, view)
                }
            } else {
                warningBar.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindWarningBar fills the lateinit fields that onResume reads, and setupPager must run
        // before updateTabs because setTabs goes through the adapter.
        bindWarningBar(view)
        setupPager(view)
        updateTabs()
        viewPager?.setUserInputEnabled(false)
    }

    private fun bindWarningBar(view: View) {
        warningBar = view.findViewById(R.id.warning_bar)
        warningBarText = view.findViewById(R.id.warning_bar_text)
    }

    private fun setupPager(view: View) {
        // This runs at most once per pager view while an adapter is held. Without an activity no
        // adapter is created, and later tab and selection calls do nothing.
        viewPager = view.findViewById(R.id.view_pager)
        // The identity check skips setup when this pager already holds the current adapter.
        if (adapter != null && viewPager?.adapter === adapter) return

        val fragmentActivity = activity ?: return
        val homeAdapter = HomeTabAdapter(this)
        adapter = homeAdapter
        viewPager?.setAdapter(homeAdapter)
    }

    override fun getPageName(): String {
        return "home_fragment"
    }

    private fun selectTab(tab: HomeTab) {
        // The adapter is read when the coroutine runs. An index of -1, which getTabIndex returns
        // for a tab that is not in the list, leaves the page unchanged, but the listener is still
        // registered.
        lifecycleScope.launch(Dispatchers.Main) {
            val homeAdapter = adapter ?: return@launch
            val index = homeAdapter.getTabIndex(tab)
            if (index >= 0 && index < homeAdapter.itemCount) {
                viewPager?.setCurrentItem(index)
            }
            registerPageListener()
        }
    }

    private fun updateTabs() {
        val frag = activity ?: return

        val tabs = ArrayList<HomeTab>()
        // With THEME as the only tab, getTabIndex(THEME) is 0 and itemCount is 1.
        tabs.add(HomeTab.THEME)
        adapter?.setTabs(tabs)
    }

    fun showThemeTab() {
        selectTab(HomeTab.THEME)
    }

    /**
     * Returns false when there is no adapter or when the THEME page has not been created or has
     * already been collected; otherwise the result comes from the fragment's handleBackPress.
     */
    fun hasThemeSelected(): Boolean {
        val themeFragment =
            adapter?.getFragmentForTab(HomeTab.THEME) as LightingStyleFragment? ?: return false
        return themeFragment.handleBackPress()
    }

    private fun onWarningBarClick(context: Context, view: View) {
        Analytics.getInstance().logEvent("active_bar_click", 2)
        SetupWizardDialogActivity.start(context, true)
    }

    fun registerPageListener() {
        if (pagerListenerAdded) return
        val pager = viewPager ?: return
        // Unregistering first means the callback cannot end up registered twice on the same pager.
        pager.unregisterOnPageChangeCallback(pageChangeListener)
        pager.registerOnPageChangeCallback(pageChangeListener)
        pagerListenerAdded = true
    }

    private fun releaseResources() {
        val pager = viewPager
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageChangeListener)
        }
        adapter = null
        try {
            // Exceptions from clearing the cache are printed and swallowed, so destruction still
            // goes on.
            Glide.get(AppContextHolder.get().context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun consumeTouch(view: View, motionEvent: MotionEvent): Boolean {
        return false
    }

    private fun hideKeyboard() {
        val frag = activity ?: return
        // With no focused view there is no window token to hide the keyboard from, so it returns.
        val focusedView = frag.currentFocus ?: return
        val inputMethodIntent =
            AppContextHolder.get().context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        inputMethodIntent.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    private enum class HomeTab {
        THEME,
        OTHER
    }

    /**
     * The tabs list sets the page count and the type of each page. fragmentCache keeps only weak
     * references, keyed by position, so a lookup never keeps a page alive and finds only pages
     * built by createFragment.
     */
    private class HomeTabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val tabs = ArrayList<HomeTab>()
        private val fragmentCache = android.util.SparseArray<java.lang.ref.WeakReference<Fragment>>()

        fun setTabs(tabs: List<HomeTab>) {
            this.tabs.clear()
            this.tabs.addAll(tabs)
            notifyDataSetChanged()
        }

        override fun createFragment(position: Int): Fragment {
            val tab = getTabAt(position)
            val target = when (tab) {
                HomeTab.THEME -> LightingStyleFragment()
                else -> Fragment()
            }
            fragmentCache.put(position, java.lang.ref.WeakReference(target))
            return target
        }

        fun getCachedFragment(position: Int): Fragment? {
            return fragmentCache.get(position)?.get()
        }

        override fun getItemCount(): Int {
            return tabs.size
        }

        fun getTabAt(index: Int): HomeTab {
            // An index past the list gives OTHER, which createFragment turns into a plain empty
            // Fragment.
            return if (index < tabs.size) tabs[index] else HomeTab.OTHER
        }

        fun getTabIndex(tab: HomeTab): Int {
            return tabs.indexOf(tab)
        }

        fun getFragmentForTab(tab: HomeTab): Fragment? {
            val index = getTabIndex(tab)
            return if (index >= 0) getCachedFragment(index) else null
        }
    }
}
