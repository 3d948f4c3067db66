/*
 * Hosts five child fragments in a ViewPager2, with icon-only tabs built by TabLayoutMediator.
 * setupTabs runs from onViewCreated and builds the fragment list, whose indices match the TAB_
 * constants, before it creates the adapter, the mediator and the tab listener. Each onResume scans
 * the sticker packages, and for every installed package whose stored value is not 1, it starts a
 * background save task that reports to this fragment's callbacks. Tab switches are logged to
 * Analytics, but only the sticker and textface tabs have names, and selectPage defers scrolling
 * through a Handler.
 */
package app.wallpaper.ui

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.emoticon.EmoticonFragment
import app.manager.Analytics
import app.manager.StickerManager
import app.obledor.TalleTorFragment
import zallerio.ZalleRioFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Sticker2.StickerGroup
import com.bralerix.ui.BaseFragment
import config.store.PackageUtils
import config.store.PrefUtils
import config.store.StickerPackageUtils
import terms.TermsFragment

class StickerStoreFragment : BaseFragment(), StickerManager.StickerGroupListener, TabLayout.OnTabSelectedListener {

    /**
     * Shared with the inner Adapter, where a page's position is its index in this list.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var mRootView: View
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager2
    private var pagerAdapter: FragmentStateAdapter? = null
    private var currentTab: Int = 0
    /**
     * Holds the previously logged tab so that repeated selection of the same position is not
     * logged twice. Starting at 0 means the first selection of tab 0 is never logged.
     */
    private var lastTab = 0

    companion object  {
        private val TAG: String = StickerStoreFragment::class.java.simpleName
        /**
         * These are mutable fields exposed to Java, and setupTabs assigns TAB_TEXTFACE at runtime.
         */
        @JvmField
        var TAB_ZALLERIO: Int = 0
        @JvmField
        var TAB_STICKER: Int = 1
        @JvmField
        var TAB_TEXTFACE: Int = 2
        @JvmField
        var TAB_TALLETOR: Int = 3
        @JvmField
        var TAB_TERMS: Int = 4
    }


    /**
     * The no-argument Handler binds to the looper of the creating thread, which is where
     * selectPage's scrolls run.
     */
    private val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_sticker_store, container, false)
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        val groups = StickerPackageUtils.getStickerPackages(AppContextHolder.getInstance().getContext())
        if (groups != null && groups.isNotEmpty()) {
            for (g in groups) {
                // The preference is keyed by package name. Every resume retries a package while
                // its stored value differs from 1, and the tasks run in parallel on the thread
                // pool.
                if (PrefUtils.getInt(g, 0) != 1) {
                    if (PackageUtils.isInstalled(AppContextHolder.getInstance().getContext(), g)) {
                        StickerManager.SaveStickerGroupTask(AppContextHolder.getInstance().getContext(), g, this).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    override fun getPageName(): String {
        return "sticker2_store_in_navigation_activity"
    }

    /**
     * Built with arguments that set its flags and give it a page name distinct from this
     * fragment's own.
     */
    private fun createStoreFragment(): Fragment {
        val f: Fragment = Fragment.instantiate(requireContext(),
            StickerAllFragment::class.java.name)
        val b = Bundle()
        b.putBoolean("is_force_optimized", true)
        b.putBoolean("hid_floating_button", true)
        b.putString("page_name", "sticker2_store_all_in_navigation_activity")
        f.arguments = b
        return f
    }


    override fun onGroupSaved(group: StickerGroup) {
    }

    override fun onGroupSaveFailed(group: StickerGroup) {
    }


    fun selectPage(index: Int) {
        // The scroll runs on a later handler turn, and scrollToPage silently drops it if the pager
        // is not set up yet or the index is out of range.
        handler.post { this@StickerStoreFragment.scrollToPage(index) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }




    /**
     * For example, position 1 maps to "sticker" and 2 to "textface". Every other tab gets "", and
     * logTabEvent drops that.
     */
    private fun getCurrentTabName(): String {
        if (currentTab == TAB_STICKER) {
            return "sticker"
        }
        return if (currentTab == TAB_TEXTFACE) "textface" else ""
    }

    private fun logTabEvent(tabName: String?) {
        if (TextUtils.isEmpty(tabName)) {
            return
        }
        // The event name is built from the tab name, so the textface tab logs
        // "sticker_tab_textface".
        Analytics.getInstance()
            .logEventFiltered("sticker_tab_$tabName", null, 2)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // This cast holds because setupTabs assigns an Adapter to pagerAdapter before the mediator
        // calls this.
        tab.setIcon((pagerAdapter as Adapter).tabIconRes(position))
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        currentTab = tab.position
        // A position equal to lastTab is skipped, so a tab is logged only when the selection moves
        // to a different position.
        if (currentTab == lastTab) {
            return
        }
        logTabEvent(getCurrentTabName())
        lastTab = currentTab
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Returns the instances already in the list instead of creating new ones, so the item count
     * and order follow that list exactly.
     */
    private inner class Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Any position outside the five constants falls back to the sticker icon.
         */
        fun tabIconRes(position: Int): Int {
            return if (position == TAB_ZALLERIO) {
                R.drawable.selector_zallerio_tab_bg
            } else if (position == TAB_STICKER) {
                R.drawable.selector_sticker_tab_bg
            } else if (position == TAB_TEXTFACE) {
                R.drawable.selector_textface_tab_bg
            } else if (position == TAB_TALLETOR) {
                R.drawable.selector_talletor_tab_bg
            } else if (position == TAB_TERMS) {
                R.drawable.selector_terms_tab_bg
            } else {
                R.drawable.selector_sticker_tab_bg
            }
        }

    }

    private fun setupTabs() {
        // The add order fixes the positions 0 to 4, matching TAB_ZALLERIO through TAB_TERMS.
        fragments.clear()
        fragments.add(Fragment.instantiate(requireContext(), ZalleRioFragment::class.java.name))
        fragments.add(createStoreFragment())
        fragments.add(Fragment.instantiate(requireActivity(), EmoticonFragment::class.java.name))
        fragments.add(Fragment.instantiate(requireContext(), TalleTorFragment::class.java.name))
        fragments.add(Fragment.instantiate(requireContext(), TermsFragment::class.java.name))
        // Keeps TAB_TEXTFACE equal to the emoticon fragment's index, which is third in the list.
        TAB_TEXTFACE = 2


        // Both views come from the root inflated in onCreateView, which therefore has to run
        // before this.
        mTabLayout = mRootView.findViewById(R.id.fragment_sticker_store_fragment_tab_layout)
        mViewPager = mRootView.findViewById(R.id.fragment_sticker_store_fragment_container)
        pagerAdapter = Adapter(this)
        mViewPager.adapter = pagerAdapter
        // attach() makes one tab per page and calls configureTab for each, which sets that tab's
        // icon.
        TabLayoutMediator(mTabLayout, mViewPager) { tab: TabLayout.Tab, position: Int ->
            this@StickerStoreFragment.configureTab(tab, position)
        }.attach()
        mTabLayout.addOnTabSelectedListener(this)
    }

    private fun scrollToPage(index: Int) {
        // The index is checked against both the list and the adapter's count, and out-of-range
        // values are ignored.
        if (this::mViewPager.isInitialized && fragments.isNotEmpty() && index < fragments.size && index >= 0) {
            if (index < (pagerAdapter?.itemCount ?: 0)) {
                // With smoothScroll off, the pager jumps straight to the page with no animation.
                mViewPager.setCurrentItem(index, false)
            }
        }
    }
}
