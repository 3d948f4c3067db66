/*
 * Shows one sticker group's detail from the "group" and "contains" extras, and builds its view
 * model from this activity's intent. Observers tie the view model's LiveData to the screen: the
 * stickers fill a four-column grid, the state picks which action view shows, progress sets the
 * percentage title, an added-group intent becomes the result, and showAd toggles the native ad
 * slot. Clicks on the action views go to the view model or to the unlock dialog. As that dialog's
 * listener, the activity unlocks and saves the group when the ad rewards or fails to load.
 */
package com.bralerix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import ads.RewardedAd
import androidx.recyclerview.widget.GridLayoutManager
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import ads.ui.Sticker2ContentViewModel
import ads.ui.Sticker2ViewModelFactory
import ads.ui.StickerButtonState
import app.binding.StickerContentBinding
import app.home.StickerAdapter
import app.keyboard.util.StatusBarStyler
import app.wallpaper.ui.StickerListFragment
import base.BaseBindActivity
import com.bralerix.model.Sticker2
import com.halokeyboard.led.theme.rgb.R
import dialog2.StickerUnlockDialog

/**
 * Sticker group detail: the group's stickers and one action (add, try, delete) following the view
 * model's state. An added group goes back to the opener as result 32768 with the group. A locked
 * group is added only after the unlock by a rewarded ad, as the store's list adds it.
 */
class Sticker2ContentActivity : BaseBindActivity<StickerContentBinding>(), View.OnClickListener,
    RewardedAd.AdResultListener {

    /**
     * The factory gets this activity's intent, so the view model is made from the extras that
     * newIntent put there, and viewModels keeps it across configuration changes.
     */
    private val viewModel: Sticker2ContentViewModel by viewModels { Sticker2ViewModelFactory(intent) }

    /**
     * Ad slot view model built with the "themeNativeBanner" and "sticker" arguments, used only
     * when showAd emits true.
     */
    private val adViewModel: NativeAdSlotViewModel by viewModels { AdSlotViewModelFactory("themeNativeBanner", "sticker") }

    private val adapter = StickerAdapter(null)

    override fun createBinding(): StickerContentBinding = StickerContentBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setClickListener(this)
        binding.stickerList.layoutManager = GridLayoutManager(this, 4)
        binding.stickerList.adapter = adapter
        // A null sticker list is shown as an empty grid.
        viewModel.stickers.observe(this) { adapter.setStickers(it ?: emptyList()) }
        viewModel.state.observe(this) { onStateChanged(it) }
        // The same value goes to the index binding and, with a percent sign, to the title, so
        // progress 45 shows "45%".
        viewModel.progress.observe(this) {
            binding.setIndex(it)
            binding.setTitle("$it%")
        }
        // setResult only records the intent, and the opener receives it when this screen finishes.
        // A later emission replaces the earlier result.
        viewModel.addedIntent.observe(this) { setResult(32768, it) }
        viewModel.showAd.observe(this) {
            // When showAd is false the slot is never shown and its container is hidden instead.
            if (it) adViewModel.show(binding.adContainer) else binding.adContainer.visibility = View.GONE
        }
    }

    private fun onStateChanged(state: StickerButtonState) {
        // One action view shows per state; DOWNLOADING shows the progress alone.
        binding.setEnabled(state == StickerButtonState.DOWNLOADING)
        // Each action view belongs to exactly one state: hint to DOWNLOAD, count to APPLY, title
        // to DELETE, action to APPLIED. onClick uses the same views to choose what a tap does.
        binding.hintText.visibility = if (state == StickerButtonState.DOWNLOAD) View.VISIBLE else View.GONE
        binding.countText.visibility = if (state == StickerButtonState.APPLY) View.VISIBLE else View.GONE
        binding.titleText.visibility = if (state == StickerButtonState.DELETE) View.VISIBLE else View.GONE
        binding.actionText.visibility = if (state == StickerButtonState.APPLIED) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with the binding's views, and a click on any other view
        // does nothing.
        when (v) {
            binding.shareIcon -> finish()
            binding.hintText -> {
                // The group is read again from the intent on each tap. With no group, or a group
                // that needs no lock, the stickers are saved at once.
                val group = intent.getParcelableExtra<Sticker2.StickerGroup>("group")
                if (group != null && group.needLock()) {
                    // The dialog reports back through this activity's AdResultListener methods,
                    // and onAdRewarded expects the group as its data.
                    val dialog = StickerUnlockDialog()
                    dialog.arguments = StickerUnlockDialog.newArguments(group)
                    dialog.setListener(this)
                    dialog.show(supportFragmentManager, "Sticker2StoreUnlockDialogFragment")
                } else {
                    viewModel.saveSticker()
                }
            }
            binding.countText -> {
                // Try opens the keyboard try screen with true and closes this one.
                startActivity(KeyboardNewTryActivity.createIntent(this, true))
                finish()
            }
            binding.titleText -> viewModel.deleteStickers()
        }
    }

    override fun onAdRewarded(data: Any?): Boolean {
        (data as? Sticker2.StickerGroup)?.let {
            // The unlock is written to the group object and to the store list's saved lock state
            // before saving, so the group no longer counts as locked later.
            it.locked = false
            StickerListFragment.saveLockState(it, false)
            viewModel.saveSticker()
        }
        // Returns true whether or not the data was a group.
        return true
    }

    /** A failed ad load still unlocks and adds the group, after a toast. */
    override fun onAdLoadFailed(data: Any?): Boolean {
        Toast.makeText(this, R.string.sticker2_ad_load_failed, Toast.LENGTH_LONG).show()
        return onAdRewarded(data)
    }

    override fun onStart() {
        super.onStart()
        // The view model gets the same start and stop calls as this activity.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String = "Sticker2ContentActivity"

    companion object {
        fun newIntent(context: Context?, group: Sticker2.StickerGroup, contains: Boolean): Intent {
            return Intent(context, Sticker2ContentActivity::class.java)
                .putExtra("group", group)
                .putExtra("contains", contains)
        }
    }
}
