/*
 * Drives a theme preview screen: it reads a LightingStyle from the launching intent, shows its
 * preview image, and lets the user unlock it by reward ad, coins or VIP before applying it. Unlock
 * and apply progress arrives as UnlockState values from KeyboardDetailViewModel, and the
 * applyStatus observer turns them into view visibility, a follow-up activity and finish. Coin
 * spending is fired on click, and its outcome comes back later through the coin-status LiveData.
 * For non-subscribers an AdSession is created in initViews, flagged by the apply and back paths,
 * and passed to TabAdController when finish shows an exit ad.
 */
package com.bralerix.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import app.account.LoginTracker
import app.binding.KeyboardDetailBinding
import event.EventParams
import app.keyboard.util.ActivityTracker
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import app.manager.LoginManager
import app.ui.click.DebouncedClickListener
import app.wallpaper.UnlockState
import toast.ToastHelper
import listener.AdListener2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingStyle
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.ui.viewmodel.BaseShowDialogAct
import com.bralerix.vip.VipSquareActivity
import ads.ui.KeyboardDetailViewModel
import ads.ui.RewardAdViewModel
import ads.ui.TabAdController
import ads.ui.UnlockNativeAdViewModel
import ads.ui.UnlockNativeAdViewModelFactory
import config.store.ConfigManager
import gems.GemBalanceImpl
import retrofit2.Response
import store.products.Subscribes
import kotlin.random.Random

/**
 * Keyboard theme detail / preview / apply screen.
 *
 * Provides full detail view of a keyboard theme including reward-ad unlocking,
 * coin-based purchase, banner ads, enter/leave interstitials, and a check
 * before applying the theme.
 */
class KeyboardDetailActivity : BaseShowDialogAct<KeyboardDetailBinding>() {

    private val stateViewModel: RewardAdViewModel by viewModels()
    private val adViewModel: UnlockNativeAdViewModel by viewModels {
        UnlockNativeAdViewModelFactory("themeNativeBanner")
    }
    private val adController: TabAdController by viewModels()
    /**
     * Emits true when a spend finds too few coins and false when it succeeds. Null is ignored by
     * the observer in observeViewModels.
     */
    private val enoughCoinsStatus: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()
    private val coinResLiveData: LiveData<Int> = GemBalanceImpl.instance.getBalance()
    /**
     * Read once when the activity is constructed. The config string must parse as an integer,
     * otherwise toInt throws before onCreate runs.
     */
    private val price: Int = ConfigManager.getInstance().getString("keyboard_price").toInt()
    private val applyViewModel: KeyboardDetailViewModel by viewModels()

    private var title: String? = null
    private var keyboardStyle: LightingStyle? = null
    private var isVipResource = false
    /**
     * Set from shouldShowBackAd in initViews. It alone decides whether finish may show an exit ad.
     */
    private var canApply = false
    /**
     * Passed with the VIP screen launch and matched again in onActivityResult.
     */
    private val vipRequestCode = 5001
    private var fromDetail = false
    /**
     * Becomes true once the user has applied, either on an apply click that logs analytics or on
     * APPLIED. finish passes it to the ad session as the shown flag.
     */
    private var applyOnFinish = false
    /**
     * Set by the UNLOCK state and cleared by showUnlockedToast, so the unlocked toast after a VIP
     * purchase shows only once.
     */
    private var unlocked = false
    private var stylePreviewUrl: String? = null
    private var styleName: String? = null
    /**
     * Stays null for subscribers, or when no bottom activity is tracked. The ad calls then receive
     * null.
     */
    private var adSession: AdSession? = null
    /**
     * Remembers that an apply click sent the user to login, so the next click can report the
     * return to LoginTracker.
     */
    private var pendingLoginApply = false

    override fun getPageName() = "KeyboardDetailActivity"

    override fun createBinding() = KeyboardDetailBinding.inflate(layoutInflater)

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    /**
     * Leaving the screen closes the author/report menu, so it is not still open when the user
     * comes back.
     */
    override fun onStop() {
        super.onStop()
        if (binding.contentLayout.visibility == View.VISIBLE) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * Logs the block event, then asks the server to block this style. The try/catch covers
     * exceptions thrown while building or enqueuing the call. Network failures arrive through
     * onError instead.
     */
    override fun onBlocked() {
        val params = EventParams.EventParamsBuilder()
        styleName?.let { params.put("name", it) }
        Analytics.getInstance().logEventFiltered("i_block_click", params.build(), 2)
        try {
            RequestManager.getInstance().stickerResourceApi().blockResources(keyboardStyle?.styleId.toString(), "2")
                .enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                    override fun onError() {
                        super.onError()
                        Toast.makeText(this@KeyboardDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(response: Response<ResultData<Wallpaper>>, data: ResultData<Wallpaper>) {
                        Toast.makeText(this@KeyboardDetailActivity, resources.getString(R.string.content_blocked), Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
        }
    }

    override fun onReportSubmitted(type: Int) {
        val params = EventParams.EventParamsBuilder()
        styleName?.let { params.put("name", it) }
        params.put("type", type.toString())
        Analytics.getInstance().logEventFiltered("i_report_click", params.build(), 2)
    }

    /**
     * The isFinishing guard keeps the exit ad from showing twice when finish is called again, for
     * example after APPLIED. The ad is shown on the bottom-most tracked activity, not on this one,
     * because this activity is closing. The session is then dropped so it is not reused.
     */
    override fun finish() {
        if (!isFinishing) {
            if (canApply) {
                val rootActivity = ActivityTracker.getBottomActivity()
                if (rootActivity != null && !Subscribes.getSubscribed()) {
                    val activity = ActivityTracker.getBottomActivity() ?: rootActivity
                    adSession?.setAdShown(applyOnFinish)
                    adController.showAdWithListener(activity, adSession)
                    adSession = null
                }
            }
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the VIP screen counts. If the theme was waiting in the
        // UNLOCK state, the user sees the toast and the ad views are hidden. The subscription
        // check then hides the rest.
        if (requestCode == vipRequestCode && resultCode == Activity.RESULT_OK) {
            if (unlocked) {
                showUnlockedToast()
                binding.watchVideoLayout.visibility = View.GONE
                binding.adFrame.visibility = View.GONE
            }
            updateVipVisibility()
        }
    }

    /**
     * A first back press only closes the open menu. A second one marks the session closed and
     * finishes through the transition, which ends in the finish override above.
     */
    override fun onBackPressed() {
        if (isFinishing) {
            return
        }
        if (binding.contentLayout.visibility == View.VISIBLE) {
            binding.contentLayout.visibility = View.INVISIBLE
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            return
        }
        adSession?.setAdClosed(true)
        supportFinishAfterTransition()
    }

    /**
     * loadBannerAd runs before initViews sets adFrame's visibility. updateVipVisibility runs after
     * it so that subscriber hiding wins. Observers are attached before the enter ad can trigger
     * reward or coin callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadBannerAd()
        initViews()
        updateVipVisibility()
        observeViewModels()
        observeCoinBalance()
        showEnterAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initPageState in onResume and unapplyTheme in onPause. The view model is told
        // each time the page becomes visible or hidden.
        applyViewModel.releaseTheme()
    }

    override fun onPause() {
        super.onPause()
        applyViewModel.unapplyTheme()
    }

    override fun onResume() {
        super.onResume()
        // Uses title, styleName and isVipResource, which initViews filled during onCreate.
        applyViewModel.initPageState(title, styleName, isVipResource)
    }

    private fun showUnlockedToast() {
        unlocked = false
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

    private fun observeCoinBalance() {
        // Shows the current balance at once. If the LiveData has no value yet, the text becomes
        // "null", the first animation's toInt fails, and the catch writes the number directly.
        binding.includeGemsEntry.tvGemsCount.text = coinResLiveData.value.toString()
        coinResLiveData.observe(this) { coin: Int ->
            try {
                // Counts from the number on screen to the new balance, for example 120 down to 90
                // after a spend of 30.
                val animator = ValueAnimator.ofInt(binding.includeGemsEntry.tvGemsCount.text.toString().toInt(), coin)
                animator.addUpdateListener { animation -> binding.includeGemsEntry.tvGemsCount.text = animation.animatedValue.toString() }
                animator.start()
            } catch (e: Exception) {
                binding.includeGemsEntry.tvGemsCount.text = coin.toString()
            }
        }
    }

    private fun observeViewModels() {
        stateViewModel.rewardEarned.observe(this) { reward ->
            if (reward) unlockStyle(false)
        }
        // True means loading failed and shows a toast. False does nothing.
        stateViewModel.adLoading.observe(this) { failed ->
            if (failed) Toast.makeText(this, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT).show()
        }
        // True hides the free-with-ad label and shows the progress bar. False does the reverse.
        stateViewModel.rewardClosed.observe(this) { closed ->
            binding.tvFreeWithAd.visibility = if (closed) View.INVISIBLE else View.VISIBLE
            binding.progressBar.visibility = if (closed) View.VISIBLE else View.GONE
        }
        applyViewModel.applyStatus.observe(this) { state ->
            when (state) {
                // The style still needs unlocking: the unlock options replace the apply button.
                UnlockState.UNLOCK -> {
                    binding.unlockLayout.unlockContainer.visibility = View.VISIBLE
                    binding.viewApplyActionBg.visibility = View.INVISIBLE
                    binding.tvApply.visibility = View.INVISIBLE
                    binding.ivApplyComplete.visibility = View.INVISIBLE
                    unlocked = true
                }
                UnlockState.APPLY -> {
                    binding.unlockLayout.unlockContainer.visibility = View.GONE
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.viewApplyActionBg.visibility = View.VISIBLE
                    binding.tvApply.visibility = View.VISIBLE
                    binding.ivApplyComplete.visibility = View.INVISIBLE
                }
                // Hides the apply label behind a spinner until APPLIED or FAIL arrives.
                UnlockState.APPLYING -> {
                    binding.tvApply.visibility = View.INVISIBLE
                    binding.progressLoading.visibility = View.VISIBLE
                }
                // Re-enables the apply button so the user can try again.
                UnlockState.FAIL -> {
                    binding.progressLoading.visibility = View.GONE
                    binding.tvApply.visibility = View.VISIBLE
                    binding.tvApply.isEnabled = true
                    ToastHelper.showToast(this, getString(R.string.apply_keyboard_failed))
                }
                // Marks the session as shown before finish so the exit ad logic sees the apply. It
                // then opens the try screen and closes this one.
                UnlockState.APPLIED -> {
                    binding.progressLoading.visibility = View.GONE
                    applyOnFinish = true
                    adSession?.setAdShown(true)
                    binding.ivApplyComplete.visibility = View.VISIBLE
                    startActivity(KeyboardNewTryActivity.createIntent(this, fromDetail))
                    finish()
                }
                else -> Unit
            }
        }
        // True means too few coins: the user gets a toast and the coin center opens. False means
        // the spend went through and the style unlocks with byCoins set.
        enoughCoinsStatus.observe(this) { enough ->
            if (enough == true) {
                ToastHelper.showToast(this, resources.getString(R.string.not_enough_coin))
                showCoinCenter()
            } else if (enough == false) {
                unlockStyle(true)
            }
        }
    }

    /**
     * Only hides views. It never makes them visible again, so for non-subscribers the visibility
     * set elsewhere stays.
     */
    private fun updateVipVisibility() {
        if (Subscribes.getSubscribed()) {
            binding.watchVideoLayout.visibility = View.GONE
            binding.includeGemsEntry.gemsIcon.visibility = View.GONE
            binding.adFrame.visibility = View.GONE
        }
    }

    private fun initViews() {
        title = intent.getStringExtra("title")
        // The key must match the one used in createIntent.
        keyboardStyle = intent.getParcelableExtra("keybaord_style")
        styleName = keyboardStyle?.name
        isVipResource = intent.getBooleanExtra("VIP_RESOURCE", false)
        stylePreviewUrl = keyboardStyle?.stylePreview
        fromDetail = true
        if (!Subscribes.getSubscribed()) {
            val activity = ActivityTracker.getBottomActivity()
            if (activity != null) {
                adSession = AdSession(activity)
            }
            binding.adFrame.visibility = View.VISIBLE
        } else {
            binding.adFrame.visibility = View.GONE
        }
        // Evaluated once at creation, so later state changes do not affect the exit ad decision.
        canApply = applyViewModel.shouldShowBackAd()
        binding.progress.playAnimation()
        Glide.with(this)
            .load(stylePreviewUrl)
            .listener(object : RequestListener<Drawable> {
                // Both callbacks stop the loading animation and return false, so Glide still
                // delivers the error or the image to previewIV as usual.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progress.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progress.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    return false
                }
            })
            .placeholder(R.drawable.keyboard_placeholder_corners_16dp)
            .into(binding.previewIV)
        binding.watchVideoLayout.setOnClickListener {
            stateViewModel.showRewardAd(this)
        }
        binding.unlockLayout.unlockVipLayout.setOnClickListener {
            startActivityForResult(VipSquareActivity.createIntent(this, "try"), vipRequestCode)
        }
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            CoinCenterActivity.start(this, "click", true)
        })
        binding.tvApply.setOnClickListener {
            onApplyClick()
        }
        // Starts a spend of the configured price. The result comes back through enoughCoinsStatus
        // rather than here.
        binding.unlockLayout.coinWallpaperUnlock.setOnClickListener {
            GemBalanceImpl.instance.spend(price)
        }
        binding.unlockLayout.unlockCoin.text = price.toString()
        // The mask, arrow and menu layout are always shown and hidden together. onBackPressed and
        // onStop test only contentLayout.
        binding.contentInfo.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            binding.contentMask.visibility = View.VISIBLE
            binding.contentArrow.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            binding.contentAuthor.text = getString(R.string.author) + keyboardStyle?.editor
        })
        binding.contentMask.setOnClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
        }
        // Consumes clicks so they do not reach the mask behind the menu
        binding.contentLayout.setOnClickListener { }
        binding.contentReport.setOnClickListener(DebouncedClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showReportDialog()
        })
        binding.contentBlock.setOnClickListener(DebouncedClickListener {
            binding.contentMask.visibility = View.INVISIBLE
            binding.contentArrow.visibility = View.INVISIBLE
            binding.contentLayout.visibility = View.INVISIBLE
            showBlockDialog()
        })
    }

    /**
     * A first click while login is required only starts login and remembers it. The next click,
     * once login is no longer required, reports the return and applies.
     */
    private fun onApplyClick() {
        if (LoginManager.isLoginRequired(this)) {
            LoginManager.getInstance().startLogin(this, "theme_detail")
            pendingLoginApply = true
        } else {
            if (pendingLoginApply) {
                pendingLoginApply = false
                LoginTracker.onLoginReturned()
            }
            val pageTitle = title
            // Analytics and applyOnFinish are skipped when the title extra is "button". Otherwise
            // the event name embeds the title, for example "popular" gives "theme_popular_apply".
            if (intent.getStringExtra("title") != "button") {
                val params = EventParams.EventParamsBuilder()
                params.put("name", styleName.toString())
                applyOnFinish = true
                Analytics.getInstance().logEventFiltered("theme_${pageTitle}_apply", params.build(), 2)
            }
            applyViewModel.applyCurrentTheme()
        }
    }

    private fun showEnterAd() {
        // Picks from 0 to 100 inclusive, 101 values. With a config value of 30, the draws 0 to 29
        // pass, about 29.7%. A value of 0 never shows the ad, and 101 always does when one is
        // available.
        val chance = (0..100).random(Random)
        if (chance < ConfigManager.getInstance().getString("keyboard_enter_ad").toInt() && adController.isAvailable()) {
            adController.showAdWithListener(this, adSession)
        } else {
            preloadAd()
        }
    }

    /**
     * Shared by the reward path (byCoins false) and the coin path (byCoins true). Analytics are
     * sent only when a title exists, but the view model unlock always runs.
     */
    private fun unlockStyle(byCoins: Boolean) {
        showUnlockedToast()
        val pageTitle = title
        if (pageTitle != null) {
            val params = EventParams.EventParamsBuilder()
            params.put("name", styleName ?: "")
            if (byCoins) {
                Analytics.getInstance().logEventFiltered("theme_style_coin_unlock", params.build(), 2)
            } else {
                Analytics.getInstance().logEventFiltered("theme_${pageTitle}_unlock", params.build(), 2)
            }
        }
        applyViewModel.unlock(title, styleName)
    }

    /**
     * Runs only when showEnterAd decides against the enter ad.
     */
    private fun preloadAd() {
        adController.showTabAd(this)
    }

    /**
     * Any exception from loading the banner is swallowed so the screen still opens without it.
     */
    private fun loadBannerAd() {
        try {
            adViewModel.loadAd(binding.adFrame)
        } catch (e: Exception) {
        }
    }

    private fun showCoinCenter() {
        CoinCenterActivity.start(this, "auto", true)
    }

    /**
     * Carries two flags that the activity sets before handing the session to TabAdController as
     * its ad listener. The constructor argument is not kept.
     */
    private class AdSession(activity: Any) : AdListener2() {
        private var adShown = false
        private var adClosed = false

        override fun onAdLoaded(unitId: String) {
            super.onAdLoaded(unitId)
        }

        override fun onAdShown(unitId: String) {
            super.onAdShown(unitId)
        }

        fun setAdShown(shown: Boolean) {
            adShown = shown
        }

        fun setAdClosed(closed: Boolean) {
            adClosed = closed
        }
    }

    companion object {
        /**
         * Writes the three extras under the exact keys that initViews reads back.
         */
        fun createIntent(context: Activity, title: String?, keyboardStyle: LightingStyle, isVip: Boolean): Intent {
            val intent = Intent(context, KeyboardDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("keybaord_style", keyboardStyle)
            intent.putExtra("VIP_RESOURCE", isVip)
            return intent
        }
    }
}
