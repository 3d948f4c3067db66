/*
 * Shows a seven-tab wallpaper store: a TabLayout linked to a ViewPager2 by TabLayoutMediator, with
 * each position creating a different wallpaper fragment. onViewCreated runs setupViews, which
 * installs the adapter, mediator, tab listener and dialog observer. It then runs populateTabs,
 * which fills the fixed tab order HOME, DOUBLE, PHOTO_SHUFFLE, PARALLAX, GRAVITY, LIVE, STATIC,
 * and last it restores selectedPosition. selectedPosition is shared by the tab listener, the
 * observer and the analytics reporting. scrollToTab leaves a source string that the next report
 * for position 1 uses and then clears.
 */
package app.wallpaper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ui.BaseFragment
import com.bralerix.widget.ViewPagerUtils
import app.keyboard.util.TabLayoutHelper
import app.manager.Analytics
import config.store.PrefUtils
import event.EventParams

class WallpaperStoreFragment : BaseFragment() {

    private var adapter: WallpaperTabAdapter? = null
    private var viewPager: ViewPager2? = null
    private lateinit var tabLayout: TabLayout
    /**
     * This is a field of the fragment, so it outlives view recreation, and onViewCreated moves the
     * new pager back to it; it starts at 0, which is HOME.
     */
    private var selectedPosition = 0
    /**
     * Read only when position 1 is reported, and cleared only when it was sent with that event.
     */
    private var pendingSource: String? = null
    /**
     * Passed to TabLayoutHelper.setSelectedTab on every tab selection.
     */
    private val initialTab = 2

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is dropped after super.onDestroy; any exception from clearing Glide's memory
        // cache is printed and swallowed.
        adapter = null
        try {
            Glide.get(AppContextHolder.get().context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_wallpaper_store, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViews(view)
        populateTabs()
        // itemCount counts as 0 without an adapter, so in that case the pager is not moved.
        if (selectedPosition >= 0 && selectedPosition < (adapter?.itemCount ?: 0)) {
            viewPager?.setCurrentItem(selectedPosition)
        }
    }

    private fun setupViews(view: View) {
        // This runs once for each view. Without an activity, no adapter, mediator or
        // tab listener is set up.
        if (adapter != null && viewPager === view.findViewById<ViewPager2>(R.id.view_pager)) return
        viewPager = view.findViewById(R.id.view_pager)
        viewPager?.let { ViewPagerUtils.disableOverScroll(it) }
        tabLayout = view.findViewById(R.id.tab_layout)

        val fragmentActivity = activity ?: return
        val wallpaperAdapter = WallpaperTabAdapter(this).also {
            adapter = it
        }
        viewPager?.setAdapter(wallpaperAdapter)
        // With seven tabs and a limit of 5 on each side, selecting position 0 keeps positions 1 to
        // 5 alive, but not position 6.
        viewPager?.setOffscreenPageLimit(5)

        // The adapter is set before attach. The mediator rebuilds the tabs on each data change, so
        // populateTabs later calls configureTab for all seven positions.
        viewPager?.let { pager ->
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                configureTab(tab, position)
            }.attach()
        }

        tabLayout.addOnTabSelectedListener(tabListener)

        // The host must be NavigationActivityNew, or this cast throws. The observer follows the
        // fragment view's lifecycle, and acts only while PHOTO_SHUFFLE
        // (position 2) is selected.
        val model = (activity as NavigationActivityNew).getDialogDismissedLiveData()
        model.observe(viewLifecycleOwner) { visible ->
            if (visible && selectedPosition == 2) {
                // getCachedFragmentRef gives an empty reference for a page not yet built, and the
                // as? cast gives null for any other type, so no guide is shown in those cases.
                val photoFragment = adapter?.getCachedFragmentRef(selectedPosition)?.get()
                (photoFragment as? PhotoWallpaperFragment)?.showPhotoGuideIfNeeded()
            }
        }
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // selectedPosition is updated first because reportTabShown and the observer read it.
            selectedPosition = tab.position
            TabLayoutHelper.setSelectedTab(tabLayout, initialTab)
            reportTabShown()

            val tabType = adapter?.getTabAt(selectedPosition)
            // Hiding the DOUBLE tab's badge also stores pref_theme_new_show as true, so
            // configureTab will not show the badge again.
            if (tabType == WallpaperTab.DOUBLE) {
                val badge: ImageView? = tab.customView?.findViewById(R.id.icon)
                val isShowing = badge != null && badge.visibility == View.VISIBLE
                if (isShowing) {
                    PrefUtils.putBoolean("pref_theme_new_show", true)
                    badge?.visibility = View.GONE
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    private fun populateTabs() {
        val frag = activity ?: return
        val tabs = ArrayList<WallpaperTab>()
        tabs.add(WallpaperTab.HOME)
        tabs.add(WallpaperTab.DOUBLE)
        tabs.add(WallpaperTab.PHOTO_SHUFFLE)
        tabs.add(WallpaperTab.PARALLAX)
        tabs.add(WallpaperTab.GRAVITY)
        tabs.add(WallpaperTab.LIVE)
        tabs.add(WallpaperTab.STATIC)
        adapter?.setTabs(tabs)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val adapter = adapter ?: return
        val titleRes = adapter.getTabTitleRes(position)
        tab.setText(titleRes)
        tab.setCustomView(R.layout.design_layout_tab)
        // Only DOUBLE has the R.string.theme title, so only that tab can get the badge, and only
        // until the pref is true.
        val showNewBadge = titleRes == R.string.theme
        if (showNewBadge && !PrefUtils.getBoolean("pref_theme_new_show")) {
            val badge: ImageView? = tab.customView?.findViewById(R.id.icon)
            badge?.visibility = View.VISIBLE
        }
    }

    fun reportTabShown() {
        // Positions follow populateTabs: 1 is DOUBLE, 2 PHOTO_SHUFFLE, 3 PARALLAX, 4 GRAVITY, 5
        // LIVE and 6 STATIC; position 0, HOME, logs nothing.
        when (selectedPosition) {
            1 -> {
                val source = pendingSource
                var params: Bundle? = null
                // With a source, the event is sent with a source parameter and pendingSource is
                // cleared; otherwise the plain event is sent and nothing is cleared.
                if (source != null) {
                    val builder = EventParams.EventParamsBuilder()
                    builder.put("source", source)
                    params = builder.build()
                }
                if (params != null) {
                    Analytics.getInstance().logEventWithParams("wallpaper_theme_show", params, 2)
                    pendingSource = null
                } else {
                    Analytics.getInstance().logEvent("wallpaper_theme_show", 2)
                }
            }
            2 -> Analytics.getInstance().logEvent("wallpaper_shuffle_show", 2)
            3 -> Analytics.getInstance().logEvent("wallpaper_4d_show", 2)
            4 -> Analytics.getInstance().logEvent("wallpaper_gravity_show", 2)
            5 -> Analytics.getInstance().logEvent("wallpaper_live_show", 2)
            6 -> Analytics.getInstance().logEvent("wallpaper_static_show", 2)
        }
    }

    fun scrollToTab(position: Int, source: String) {
        pendingSource = source
        if (selectedPosition >= 0 && selectedPosition < (adapter?.itemCount ?: 0)) {
            // The page change from this smooth scroll is passed to the TabLayout by the mediator,
            // so onTabSelected runs and reports the tab with pendingSource.
            viewPager?.setCurrentItem(position, true)
        }
    }

    private class WallpaperTabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val tabs = ArrayList<WallpaperTab>()
        private val fragmentCache = android.util.SparseArray<java.lang.ref.WeakReference<Fragment>>()

        fun setTabs(tabs: List<WallpaperTab>) {
            this.tabs.clear()
            this.tabs.addAll(tabs)
            notifyDataSetChanged()
        }

        /**
         * The when covers every WallpaperTab value, and each created page is recorded only by weak
         * reference under its position.
         */
        override fun createFragment(position: Int): Fragment {
            val tabType = getTabAt(position)
            val target = when (tabType) {
                WallpaperTab.HOME -> WallpaperHomeFragment()
                WallpaperTab.LIVE -> LiveWallpaperFragment()
                WallpaperTab.STATIC -> StaticWallpaperFragment()
                WallpaperTab.PARALLAX -> ParallaxWallpapersFragment()
                WallpaperTab.DOUBLE -> DoubleWallpapersFragment()
                WallpaperTab.GRAVITY -> GravityWallpapersFragment()
                WallpaperTab.PHOTO_SHUFFLE -> PhotoWallpaperFragment()
            }
            fragmentCache.put(position, java.lang.ref.WeakReference(target))
            return target
        }

        fun getCachedFragmentRef(position: Int): java.lang.ref.WeakReference<Fragment> {
            // An empty reference stands in for a missing entry, so callers get null from get()
            // rather than a null reference.
            return fragmentCache.get(position) ?: java.lang.ref.WeakReference<Fragment>(null)
        }

        override fun getItemCount(): Int {
            return tabs.size
        }

        fun getTabAt(index: Int): WallpaperTab {
            // An index outside the list throws; the mediator and the listener pass only positions
            // below itemCount.
            return tabs[index]
        }

        fun getTabTitleRes(position: Int): Int {
            return when (getTabAt(position)) {
                WallpaperTab.HOME -> R.string.home_tab
                WallpaperTab.LIVE -> R.string.wallpaper_live
                WallpaperTab.STATIC -> R.string.wallpaper_static
                WallpaperTab.PARALLAX -> R.string.wallpaper_parallax
                WallpaperTab.DOUBLE -> R.string.theme
                WallpaperTab.GRAVITY -> R.string.wallpaper_gravity
                WallpaperTab.PHOTO_SHUFFLE -> R.string.photo_shuffle_title
            }
        }
    }

    /**
     * The declaration order differs from the tab order; positions come from the list in
     * populateTabs, not from ordinals.
     */
    private enum class WallpaperTab {
        HOME,
        LIVE,
        STATIC,
        PARALLAX,
        DOUBLE,
        GRAVITY,
        PHOTO_SHUFFLE
    }
}
