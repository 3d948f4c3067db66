/*
 * A screen hosting a StickerStoreFragment in frame_layout. The tab index from the intent is passed
 * to the fragment's selectPage. The fragment is looked up by container id first, so after
 * recreation the restored instance is reused rather than stacked. Close removes the fragment, then
 * finishes.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.StickerHomeBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import app.wallpaper.ui.StickerStoreFragment
import base.BaseBindActivity

class StickerHomeActivity : BaseBindActivity<StickerHomeBinding>() {

    companion object {

        private const val TAB_EXTRA_KEY = "tab"

        fun getTabKey(): String {
            return TAB_EXTRA_KEY
        }

        /**
         * Logs the entry event on every call; the tab index goes under the key that setupFragment
         * reads.
         */
        fun createIntent(context: Context, tab: Int) : Intent{
            Analytics.getInstance().logEvent("sticker_enter", 2)
            val intent = Intent(context, StickerHomeActivity::class.java)
            intent.putExtra(getTabKey(), tab)
            return intent
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "StickerHomeActivity"
    }

    override fun createBinding() = StickerHomeBinding.inflate(layoutInflater)

    private lateinit var stickerStoreFragment: StickerStoreFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFragment()
        bindListeners()
    }

    private fun bindListeners() {
        binding.ivClose.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onCloseClicked(it: View) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Allowing state loss lets the removal commit even after state is saved, since the
        // activity finishes right after.
        beginTransaction.remove(stickerStoreFragment).commitAllowingStateLoss()
        finish()
    }

    private fun setupFragment() {
        // After recreation the restored fragment is found by container id; otherwise a new one is
        // created.
        stickerStoreFragment = supportFragmentManager.findFragmentById(com.halokeyboard.led.theme.rgb.R.id.frame_layout) as? StickerStoreFragment
            ?: StickerStoreFragment()
        // Adds only a fresh instance, so a restored fragment is never added twice.
        if (!stickerStoreFragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(com.halokeyboard.led.theme.rgb.R.id.frame_layout, stickerStoreFragment).commitAllowingStateLoss()
        }
        // A missing extra selects tab 0.
        val tab = intent.getIntExtra(getTabKey(), 0)
        // When a new fragment is committed above, the commit is asynchronous, so this call happens before the transaction executes.
        stickerStoreFragment.selectPage(tab)
    }
}
