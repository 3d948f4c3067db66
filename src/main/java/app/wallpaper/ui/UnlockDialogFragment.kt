/*
 * Shows a bottom sheet that offers two ways to unlock an item: watching a rewarded ad or spending
 * coins. Taps go to the reward-ad view model or the shared gem balance. Results come back through
 * LiveData observers that report to the host's Callback and dismiss the sheet. A native ad is also
 * loaded into the sheet. On every resume, a subscription check can close the dialog early.
 */
package app.wallpaper.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import base.BaseBottomSheetFragment
import app.binding.WallpaperUnlockFragmentBinding
import toast.ToastHelper
import ads.ui.RewardAdViewModel
import ads.ui.UnlockNativeAdViewModel
import ads.ui.UnlockNativeAdViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.CoinCenterActivity
import gems.GemBalanceImpl
import store.products.Subscribes
import androidx.lifecycle.LiveData

class UnlockDialogFragment : BaseBottomSheetFragment<WallpaperUnlockFragmentBinding>(),
    View.OnClickListener {
    /**
     * Scoped to this fragment's own viewModelStore, so the reward-ad state lives only as long as
     * the dialog.
     */
    private val unlockViewModelLazy = createViewModelLazy(RewardAdViewModel::class, {
        viewModelStore
    }, factoryProducer = {
        defaultViewModelProviderFactory
    })

    private val unlockViewModel by unlockViewModelLazy

    private val adViewModelLazy = createViewModelLazy(
        viewModelClass = UnlockNativeAdViewModel::class,
        storeProducer = {
            viewModelStore
        },
        factoryProducer = {
            UnlockNativeAdViewModelFactory("themeNativeBanner")
        }
    )
    private val adViewModel by adViewModelLazy

    private var callback: Callback? = null
    /**
     * Comes from the shared gem balance: true opens the coin center, false counts as a completed
     * unlock, and null is ignored.
     */
    private val vipStatusData: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()
    private var unlockCoins: Int = 0

    // Makes the bottom sheet container transparent and as tall as the screen.
    private fun expandSheet(v: View) {
        // BottomSheetBehavior.from throws when the parent's layout params carry no bottom-sheet
        // behavior, and the cast fails if there is no View parent; both cases leave the sheet at
        // its default size.
        try {
            val sheet = v.parent as View
            sheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(sheet)
            // A peek height equal to the full display height makes the sheet open fully, not
            // half-collapsed.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        } catch (_: Exception) {
        }
    }

    override fun initViews() {
        binding.run {
            unlockVideoView.setOnClickListener(this@UnlockDialogFragment)
            coinUnlockBorder.setOnClickListener(this@UnlockDialogFragment)

            // dismissAllowingStateLoss still closes the sheet if the result arrives after the
            // host's state was saved.
            unlockViewModel.rewardEarned.observe(this@UnlockDialogFragment) { rewarded ->
                if (rewarded) {
                    callback?.onUnlockResult(false, unlockByAd = false)
                    dismissAllowingStateLoss()
                }
            }

            // A true value means the reward ad could not be loaded, so only a short toast is
            // shown.
            unlockViewModel.adLoading.observe(this@UnlockDialogFragment) { hasError ->
                if (hasError) {
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            // While the value is true, the spinner replaces the video label.
            unlockViewModel.rewardClosed.observe(this@UnlockDialogFragment) { rewardShowing ->
                unlockVideoText.isVisible = !rewardShowing
                progressBar.isVisible = rewardShowing
            }

            // On true, the sheet stays open and the coin center opens over it; on false, the host
            // gets unlockByAd = true and the sheet closes.
            vipStatusData.observe(this@UnlockDialogFragment) { notEnoughCoins ->
                if (notEnoughCoins == true) {
                    ToastHelper.show(
                        requireContext(),
                        resources.getString(R.string.not_enough_coin)
                    )
                    openCoinCenter()
                } else if (notEnoughCoins == false) {
                    callback?.onUnlockResult(false, unlockByAd = true)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun initData() {
        loadAd()
        // Subscribers never load the reward ad, but the native ad is always requested.
        if (!Subscribes.getSubscribed()) {
            unlockViewModel.loadRewardAd()
        }
        // The !! throws when the fragment was built without arguments, so create it through
        // newInstance; a bundle without the key yields 0.
        unlockCoins = arguments?.getInt("unlock_coins", 0)!!
        binding.unlockCoinText.text = unlockCoins.toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is set only when the host implements Callback; otherwise every result call
        // is skipped through the safe call.
        if (context is Callback) {
            this.callback = context
        }
    }

    override fun onClick(v: View?) {
        if (v == binding.coinUnlockBorder) {
            // Nothing is reported here; the outcome arrives through the vipStatusData observer in
            // initViews.
            GemBalanceImpl.instance.spend(unlockCoins)
        } else if (v == binding.unlockVideoView) {
            unlockViewModel.showRewardAd(viewLifecycleOwner)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so a subscription gained while away closes the dialog with
        // unlocked = true.
        if (Subscribes.getSubscribed()) {
            callback?.onUnlockResult(true, unlockByAd = false)
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting waits until the view is attached under its sheet container; the isAdded check
        // skips a fragment already detached by then.
        view.post {
            if (!isAdded) return@post
            expandSheet(view)
        }
    }

    private fun loadAd() {
        // A failure in ad loading is swallowed, so the unlock options still work without the ad.
        try {
            adViewModel.loadAd(binding.adFrame)
        } catch (_: Exception) {
        }
    }

    private fun openCoinCenter() {
        CoinCenterActivity.start(requireActivity(), "auto", true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WallpaperUnlockFragmentBinding {
        return WallpaperUnlockFragmentBinding.inflate(inflater, container, false)
    }

    companion object {
        fun newInstance(vipSource: String, unlockCoins: Int): UnlockDialogFragment {
            val fragment = UnlockDialogFragment()
            val bundle = Bundle()
            bundle.putString("wallpaper_vip_source", vipSource)
            bundle.putInt("unlock_coins", unlockCoins)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * The host implements this to receive the outcome; unlocked is true only from the subscription
     * check in onResume.
     */
    interface Callback {
        fun onUnlockResult(unlocked: Boolean, unlockByAd: Boolean)
    }
}
