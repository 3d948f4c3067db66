/*
 * Base of the static, parallax, libGDX and dinosaur detail screens. Each subclass sets wallpaper
 * in onCreate and calls joinDetailViews with its own views. That call wires the info panel, the
 * block and report entries, the coin unlock dialog and the gems entry. Block and report results
 * arrive through callbacks this class overrides. Block sends a request and, on success, emits the
 * wallpaper to WallpaperFlowHolder. Unlock results go back to the subclass through
 * refreshUnlockState or unlockWallpaper. The panel list is shared by showPanel, onStop and the
 * back handling.
 */
package com.bralerix.shader

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.binding.GemsEntryBinding
import app.manager.Analytics
import app.ui.click.DebouncedClickListener
import app.wallpaper.ui.UnlockDialogFragment
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.ui.BaseInterAdAct
import com.halokeyboard.led.theme.rgb.R
import config.store.ConfigManager
import event.EventParams
import gems.GemBalanceImpl
import kotlinx.coroutines.launch
import retrofit2.Response
import store.products.Subscribes

/**
 * What the static, parallax, libGDX and dinosaur wallpaper detail screens share, joined as the live
 * and gravity detail screens join it: the info panel with block and report, the block request, the
 * coin unlock dialog at the configured price and the gems entry opening the coin center.
 */
abstract class WallpaperDetailActivity<Bind : ViewBinding> : BaseInterAdAct<Bind>(), UnlockDialogFragment.Callback {

    /**
     * Set by subclasses in onCreate. Read when the panel, block or report is used, so later
     * replacements are picked up.
     */
    protected var wallpaper: Wallpaper? = null
    /**
     * Empty until joinDetailViews runs, so showPanel does nothing and back falls through before
     * that.
     */
    private var panel: List<View> = emptyList()

    /**
     * Registered as a property initializer, which happens before the activity starts, as the
     * result API requires.
     */
    private val coinCenterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // The balance may now cover an unlock.
        if (result.resultCode == RESULT_OK) refreshUnlockState()
    }

    /** Shows the unlock or the set button from the stored unlock state. */
    protected abstract fun refreshUnlockState()

    /** Stores the wallpaper as unlocked, which shows its set button. */
    protected abstract fun unlockWallpaper()

    /**
     * Call once from onCreate. The author text is built when info is tapped, so a wallpaper that
     * arrives later is still shown.
     */
    protected fun joinDetailViews(
        info: View, mask: View, arrow: View, layout: View, author: TextView, block: View, report: View,
        gemsEntry: GemsEntryBinding, unlock: View, vipSource: String,
    ) {
        // The order matters: the layout is last, and onBackPressed tests the last view to tell
        // whether the panel is open.
        panel = listOf(mask, arrow, layout)
        info.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            showPanel(View.VISIBLE)
            author.text = getString(R.string.author) + (wallpaper?.author?.name ?: wallpaper?.editor)
        })
        mask.setOnClickListener { showPanel(View.INVISIBLE) }
        // Taps inside the panel don't reach the mask behind it.
        layout.setOnClickListener {}
        report.setOnClickListener(DebouncedClickListener {
            showPanel(View.INVISIBLE)
            showReportDialog()
        })
        block.setOnClickListener(DebouncedClickListener {
            showPanel(View.INVISIBLE)
            showBlockDialog()
        })
        unlock.setOnClickListener(DebouncedClickListener {
            // The price is read from remote config on each tap, so a config change applies without
            // reopening the screen.
            val price = ConfigManager.getInstance().getString("wallpaper_low_price").toInt()
            UnlockDialogFragment.newInstance(vipSource, price).show(supportFragmentManager, "wallpaper_unlock")
        })
        gemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            coinCenterLauncher.launch(CoinCenterActivity.createIntent(this, "click", true))
        })
        // Subscribers don't see the gems icon; the count stays.
        if (Subscribes.getSubscribed()) gemsEntry.gemsIcon.visibility = View.GONE
        // The balance observer is tied to this activity's lifecycle, so updates stop when it is
        // destroyed.
        GemBalanceImpl.instance.getBalance().observe(this) { gemsEntry.tvGemsCount.text = it.toString() }
    }

    private fun showPanel(visibility: Int) = panel.forEach { it.visibility = visibility }

    /**
     * Logs the block tap with the title when there is one, then asks the backend to block this
     * wallpaper's key.
     */
    override fun onBlocked() {
        val params = EventParams.EventParamsBuilder()
        wallpaper?.title?.let { params.put("name", it) }
        Analytics.instance.logEventFiltered("i_block_click", params.build(), 2)
        try {
            RequestManager.getInstance().wallpaperApi.requestBlockResources(BlockThemeRequest(listOf(wallpaper?.key) as List<String>))
                .enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                    override fun onError() {
                        super.onError()
                        Toast.makeText(this@WallpaperDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(response: Response<ResultData<Wallpaper>>, result: ResultData<Wallpaper>) {
                        Toast.makeText(this@WallpaperDetailActivity, getString(R.string.content_blocked), Toast.LENGTH_SHORT).show()
                        // Emits the blocked wallpaper in lifecycleScope so collectors of
                        // WallpaperFlowHolder can react, e.g. by dropping it from lists.
                        lifecycleScope.launch { wallpaper?.let { WallpaperFlowHolder.wallpaperFlowState().emit(it) } }
                    }
                })
        } catch (e: Exception) {
            // Catches failures thrown while building or queueing the request, before any callback
            // runs.
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
        }
    }

    override fun onReportSubmitted(type: Int) {
        val params = EventParams.EventParamsBuilder()
        wallpaper?.title?.let { params.put("name", it) }
        params.put("type", type.toString())
        Analytics.instance.logEventFiltered("i_report_click", params.build(), 2)
    }

    /**
     * The toast shows in both branches.
     */
    override fun onUnlockResult(unlocked: Boolean, unlockByAd: Boolean) {
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
        // If the dialog reports the wallpaper unlocked, the stored state is reloaded. Otherwise
        // the subclass stores the unlock itself.
        if (unlocked) refreshUnlockState() else unlockWallpaper()
    }

    override fun onStop() {
        super.onStop()
        // Hides the panel so the screen comes back with it closed.
        showPanel(View.INVISIBLE)
    }

    override fun onBackPressed() {
        // An open info panel takes the first back press.
        if (panel.lastOrNull()?.visibility == View.VISIBLE) showPanel(View.INVISIBLE) else super.onBackPressed()
    }
}
