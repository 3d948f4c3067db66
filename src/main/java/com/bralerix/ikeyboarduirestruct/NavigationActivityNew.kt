package com.bralerix.ikeyboarduirestruct

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ads.ui.AppUpdateViewModel
import app.wallpaper.ui.StickerStoreFragment
import com.bralerix.ui.BaseActivity
import com.bralerix.ui.StickerHomeActivity
import com.bralerix.ui.UserSettingActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import navigation.isAllowed
import push.PushHelper

/**
 * The home: a tab bar over the page of the selected tab. An intent's currentFragment, open_page or
 * key_source picks the tab (pageOf). Fragments that show guides wait while a dialog of the home is
 * up and hear when the last one goes (getDialogDismissedLiveData).
 */
open class NavigationActivityNew : BaseActivity() {

    private lateinit var tabLayout: TabLayout
    private lateinit var tabs: List<HomeTab>
    private val dialogDismissed = MutableLiveData(false)
    private val updates: AppUpdateViewModel by viewModels()

    /** The home's tabs; HOME_TABS unless a subclass gives others. */
    protected open fun homeTabs(): List<HomeTab> = HOME_TABS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation_new)
        tabs = homeTabs()
        tabLayout = findViewById(R.id.home_tabs)
        for (tab in tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.title), false)
        }
        // the user settings page (keyboard settings, languages, rate, feedback, about)
        findViewById<android.view.View>(R.id.home_settings).setOnClickListener {
            startActivity(Intent(this, UserSettingActivity::class.java))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        supportFragmentManager.registerFragmentLifecycleCallbacks(dialogWatcher, false)
        val restored = savedInstanceState?.getInt(KEY_TAB, 0) ?: 0
        selectPage(if (savedInstanceState == null) pageOf(intent) else null, restored)
        if (savedInstanceState == null) {
            PushHelper.readFromBundle(intent.extras)
            PushHelper.openDetailActivity(this)
        }
        PushHelper.requestNotificationPermission(this)
        // An offered update starts its flow; an accepted one is installed once it has downloaded.
        updates.getUpdateInfo().observe(this) { updates.startUpdateFlow(it, this, REQUEST_UPDATE) }
        updates.checkForUpdate()
    }

    @Deprecated("The update flow answers through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_UPDATE) updates.onInstallResult(resultCode)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        selectPage(pageOf(intent), tabLayout.selectedTabPosition)
        PushHelper.readFromBundle(intent.extras)
        PushHelper.openDetailActivity(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PushHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, tabLayout.selectedTabPosition)
    }

    /** The page of the selected tab, or null while the home has no tabs. */
    fun currentPage(): String? = tabs.getOrNull(tabLayout.selectedTabPosition)?.page

    fun openCallPage() {
        selectPage(PAGE_CALL, tabLayout.selectedTabPosition)
    }

    fun hasPendingDialog(): Boolean = supportFragmentManager.fragments.any { it is DialogFragment }

    fun getDialogDismissedLiveData(): LiveData<Boolean> = dialogDismissed

    private fun selectPage(page: String?, fallback: Int) {
        if (page == PAGE_STICKER) {
            // The sticker page is the sticker home: on its emoticon tab for the keyboard's emoticon popup, on its
            // cool font tab for the cool font bar and My downloads.
            val tab = when {
                intent.getBooleanExtra("from_third_emoticon", false) -> StickerStoreFragment.TAB_TEXTFACE
                isCoolFont(intent) -> StickerStoreFragment.TAB_ZALLERIO
                else -> StickerStoreFragment.TAB_STICKER
            }
            startActivity(StickerHomeActivity.createIntent(this, tab))
        }
        val index = tabs.indexOfFirst { it.page == page }.takeIf { it >= 0 } ?: fallback
        tabLayout.getTabAt(index)?.select()
    }

    /** Shows the page at the index, making its fragment the first time, and hides the others. */
    private fun showPage(index: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            val fragment = fm.findFragmentByTag(tab.page)
            if (i == index) {
                val shown = fragment ?: tab.create().also { transaction.add(R.id.home_container, it, tab.page) }
                transaction.show(shown)
                shown.userVisibleHint = true
            } else if (fragment != null) {
                transaction.hide(fragment)
                fragment.userVisibleHint = false
            }
        }
        transaction.commitNow()
        // the call page shows its first-time guide
        (fm.findFragmentByTag(tabs[index].page) as? phone.list.guide.PhoneListFragment)?.showGuideIfNeeded()
    }

    private val dialogWatcher = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is DialogFragment && !hasPendingDialog()) {
                dialogDismissed.value = true
            }
        }
    }

    companion object {
        private const val KEY_TAB = "home_tab"
        private const val REQUEST_UPDATE = 1001

        /**
         * The page an intent asks for: its currentFragment, else the page its open_page stands for
         * (theme pushes 1, 2 and 5; sticker push 21), the sticker page for the keyboard's emoticon
         * popup (from_third_emoticon) and for the cool font bar and My downloads (from_cool_font,
         * from_font), else the theme page for the keyboard's theme shortcut (from_third) and its menu
         * (kb_menu). A key_source that is neither the home's own (push, the keyboard's theme shortcut
         * and menu, My downloads) nor a known one asks for none.
         */
        @JvmStatic
        fun pageOf(intent: Intent?): String? {
            val source = intent?.getStringExtra("key_source")
            if (intent == null || source !in HOME_SOURCES && !isAllowed(intent, source)) return null
            intent.getStringExtra("currentFragment")?.let { return it }
            if (intent.getBooleanExtra("from_third_emoticon", false) || isCoolFont(intent)) return PAGE_STICKER
            return when (intent.getIntExtra("open_page", 0)) {
                1, 2, 5 -> PAGE_THEME
                21 -> PAGE_STICKER
                else -> if (intent.getBooleanExtra("from_third", false) || source == "kb_menu") PAGE_THEME else null
            }
        }

        private fun isCoolFont(intent: Intent) =
            intent.getBooleanExtra("from_cool_font", false) || intent.getBooleanExtra("from_font", false)

        private val HOME_SOURCES = setOf("push_notif", "theme_shortcut", "kb_menu", "download_manage")
    }
}
