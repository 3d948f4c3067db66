/*
 * Shows a wallpaper's keyboard theme preview, lets the user unlock it with a rewarded ad, a coin
 * spend or the VIP screen, and then apply it. onCreate reads the arguments that newInstance packed
 * and derives themeKey and keyboardName from them. onViewCreated loads the preview and wires the
 * buttons, and each updateApplyButtons call hands the theme to applyViewModel, whose applyStatus
 * observer switches the visible controls. Both rewardEarned and coinBalance end in performUnlock,
 * which records the unlock and calls applyViewModel.unlock. The view model's theme is unapplied in
 * onPause and released in onDestroy.
 */
package app.wallpaper.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import app.binding.FragmentKeyboardBinding
import app.manager.Analytics
import app.manager.KeyboardSetup
import app.adconfig.HashUtils
import app.wallpaper.UnlockState
import ads.ui.KeyboardViewModel
import ads.ui.RewardAdViewModel
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingStyle
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.shader.ThemeApplySuccessAct
import com.bralerix.vip.VipSquareActivity
import config.store.ConfigManager
import config.store.KeyValueStore
import config.store.PrefUtils
import com.bumptech.glide.load.engine.GlideException
import gems.GemBalanceImpl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import store.products.Subscribes
import event.EventParams
import toast.ToastHelper

/**
 * 壁纸主题详情页：解锁并应用对应的键盘主题
 */
class WallpaperThemeDetailFragment : BaseBindingFragment<FragmentKeyboardBinding>() {

    /**
     * Read from the fragment arguments in onCreate; title, keyboardName, keyboardStyle and the
     * lock type all come from it.
     */
    private var wallpaper: Wallpaper? = null
    /**
     * Identifies the theme to applyViewModel in both applyTheme and unlock, so the same key must
     * be used for both calls.
     */
    private var themeKey: String? = null
    private var keyboardName: String? = null
    private var keyboardStyle: LightingStyle? = null
    private var source: String? = null

    private var title: String? = null
    /**
     * Parsed once when the fragment is constructed from the config value "theme_kb_price"; the
     * same number is shown on the coin button and passed to spend.
     */
    private val price = ConfigManager.getInstance().getString("theme_kb_price").toInt()
    /**
     * Set to true when applyStatus reports UNLOCK and cleared by markUnlocked; onActivityResult
     * shows the success toast only while it is true.
     */
    private var unlocked = false
    /**
     * Used both when starting the VIP screen and when matching its result in onActivityResult.
     */
    private val requestCode = 5001

    /**
     * Lets the coinBalance observer ignore values it did not ask for. It is set just before spend,
     * and the observer clears it after it handles one value.
     */
    private var coinUnlockRequested = false

    private val wallpaperViewModel: RewardAdViewModel by viewModels()
    private val applyViewModel: KeyboardViewModel by viewModels()
    /**
     * A value of true means the balance was too low (the observer opens the coin center), and
     * false means the spend went through.
     */
    private var coinBalance: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentKeyboardBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            wallpaper = it.getParcelable(ARG_WALLPAPER)
            source = it.getString(ARG_SOURCE)
        }
        title = wallpaper?.title
        // Checked in order, so the first match wins: a title containing both "bear" and
        // "spiderman" gets the "bear" key. Any title with none of the four words uses its md5
        // hash.
        themeKey = when {
            title?.contains("error") == true -> "acca3779423b4970a2f454a24616d69c"
            title?.contains("bear") == true -> "0531b5d83b764dd69ccc741d1694b28d"
            title?.contains("stitch") == true -> "488a037ce796446ab607c0d347054708"
            title?.contains("spiderman") == true -> "f9829c2449f448afba26c33aa02f5f6a"
            else -> HashUtils.md5(wallpaper?.title)
        }
        keyboardName = wallpaper?.keyboard
        // The ad is preloaded only for non-subscribers, because updateApplyButtons hides the
        // watch-video row for subscribers.
        if (!Subscribes.subscribed) {
            wallpaperViewModel.loadRewardAd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The animation runs until Glide calls either listener method; both stop it and hide
        // loadingLayout.
        binding.progressAnimation.playAnimation()
        keyboardStyle = wallpaper?.keyboardStyle
        Glide.with(this)
            .load(wallpaper?.kbPre)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressAnimation.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    // Returning false lets Glide carry on with its default handling of the target,
                    // so the listener only manages the loading overlay.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressAnimation.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    return false
                }
            })
            .placeholder(R.drawable.keyboard_placeholder_corners_16dp)
            .into(binding.previewImage)
        updateApplyButtons()
        // initState wires the click handlers and writes the price onto the coin button.
        initState()
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls applyTheme again, so the state is refreshed after returning from
        // keyboard setup, the coin center or the VIP screen.
        updateApplyButtons()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the applyTheme made in updateApplyButtons; onResume applies it again.
        applyViewModel.unapplyTheme()
    }

    override fun onDestroy() {
        super.onDestroy()
        applyViewModel.releaseTheme()
    }

    private fun initState() {
        binding.watchVideoLayout.setOnClickListener(::onRefreshClick)
        binding.unlockLayout.unlockVipLayout.setOnClickListener(::onVipClick)
        binding.applyText.setOnClickListener(::onApplyClick)
        binding.unlockLayout.coinWallpaperUnlock.setOnClickListener(::onCoinUnlockClick)
        binding.unlockLayout.unlockCoin.text = price.toString()
    }

    private fun onRefreshClick(v: View?) {
        // The result is not returned here; it arrives through the rewardEarned and rewardClosed
        // observers.
        wallpaperViewModel.showRewardAd(viewLifecycleOwner)
    }

    private fun onVipClick(v: View?) {
        val ctx = requireContext()
        startActivityForResult(
            VipSquareActivity.createIntent(ctx, "wallpaper_theme_detail"),
            requestCode
        )
    }

    private fun onCoinUnlockClick(view: View?) {
        // The flag must be set before spend so that the coinBalance value that follows is treated
        // as the answer to this click.
        coinUnlockRequested = true
        GemBalanceImpl.instance.spend(price)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to RESULT_OK from the VIP screen started with this fragment's request code;
        // other results are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (unlocked) {
                markUnlocked()
            }
            updateApplyButtons()
        }
    }

    private fun updateApplyButtons() {
        val ctx = requireContext()
        // A lock type of 0 counts as the original theme, and applyTheme receives the inverse of
        // this as its fourth argument.
        val isOrigin = wallpaper?.lock?.type == 0
        applyViewModel.applyTheme(ctx, themeKey, keyboardName, !isOrigin, keyboardStyle)
        // Shows the watch-video row only when the user is not subscribed and the unlock container
        // is visible. For example, a subscriber gets GONE whatever the container's state. The
        // container's visibility is the one the applyStatus observer last set.
        if (Subscribes.subscribed || binding.unlockLayout.unlockContainer.visibility != View.VISIBLE) {
            binding.watchVideoLayout.visibility = View.GONE
        } else if (binding.unlockLayout.unlockContainer.visibility == View.VISIBLE) {
            binding.watchVideoLayout.visibility = View.VISIBLE
        }
    }

    private fun markUnlocked() {
        // Clears the flag so the success toast is not shown a second time by onActivityResult.
        unlocked = false
        Toast.makeText(
            requireContext(),
            R.string.unlocked_successfully,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun initObservers() {
        // 看广告解锁
        wallpaperViewModel.rewardEarned.observe(this) {
            if (it) {
                performUnlock(isCoin = false)
            }
        }

        wallpaperViewModel.adLoading.observe(this) {
            // A true value shows the load_failed toast.
            if (it) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        wallpaperViewModel.rewardClosed.observe(this) {
            // While the value is true, the free-with-ad label is hidden and the progress bar is
            // shown; false reverses both.
            binding.freeWithAdText.visibility = if (it) View.INVISIBLE else View.VISIBLE
            binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // 键盘应用状态
        applyViewModel.applyStatus.observe(this) {
            // States not listed here leave the views unchanged.
            when (it) {
                UnlockState.UNLOCK -> {
                    binding.unlockLayout.unlockContainer.visibility = View.VISIBLE
                    binding.viewApplyActionBg.visibility = View.INVISIBLE
                    binding.applyText.visibility = View.INVISIBLE
                    binding.applyCompleteIcon.visibility = View.INVISIBLE
                    // Records that the theme is still locked, so a later OK from the VIP screen
                    // shows the unlocked toast.
                    unlocked = true
                }

                UnlockState.APPLY -> {
                    binding.unlockLayout.unlockContainer.visibility = View.GONE
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.viewApplyActionBg.visibility = View.VISIBLE
                    binding.applyText.visibility = View.VISIBLE
                    binding.applyCompleteIcon.visibility = View.INVISIBLE
                }

                UnlockState.APPLYING -> {
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.applyText.visibility = View.GONE
                    binding.progressLoading.visibility = View.VISIBLE
                }

                UnlockState.APPLIED -> {
                    // keyboardApplied is consumed here. The success screen starts once and the
                    // flag is reset, so a repeated APPLIED does not open it again.
                    if (applyViewModel.keyboardApplied) {
                        if (!PrefUtils.getBoolean(
                                "pref_phone_guide",
                                false
                            )
                        ) {
                            // The phone guide preference is set only the first time, and only when
                            // the page was opened with source "home".
                            if (source != null && source == "home") {
                                PrefUtils.putBoolean("pref_phone_guide", true)
                            }
                        }
                        ThemeApplySuccessAct.start(requireContext())
                        applyViewModel.keyboardApplied = false
                    }
                    binding.progressLoading.visibility = View.GONE
                    // The apply event is logged only when the view model reports themeApplied,
                    // with the title as "name" if it is present.
                    if (applyViewModel.themeApplied) {
                        val params = EventParams.EventParamsBuilder().apply {
                            title?.let {
                                put("name", it)
                            }
                        }.build()
                        Analytics.getInstance().logEventFiltered(
                            "wallpaper_theme_keyboard_apply",
                            params,
                            2
                        )
                    }
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.unlockLayout.unlockContainer.visibility = View.GONE
                    binding.viewApplyActionBg.visibility = View.VISIBLE
                    binding.applyText.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.VISIBLE
                    // Re-enables the button that onApplyClick disabled before starting the
                    // download.
                    binding.applyText.isEnabled = true
                }

                UnlockState.FAIL -> {
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.progressLoading.visibility = View.GONE
                    binding.applyText.visibility = View.VISIBLE
                    // The failure path also re-enables the button, so the user can tap apply
                    // again.
                    binding.applyText.isEnabled = true
                    ToastHelper.show(
                        requireContext(),
                        getString(R.string.apply_keyboard_failed)
                    )
                }

                else -> {}
            }
        }

        // 金币解锁
        coinBalance.observe(this) {
            // Values delivered without a pending coin click, such as the one delivered when the
            // observer is registered, are ignored.
            if (!coinUnlockRequested) return@observe
            if (it == true) {
                ToastHelper.show(requireContext(), resources.getString(R.string.not_enough_coin))
                openCoinCenter()
            } else if (it == false) {
                performUnlock(true)
            }
            // Cleared after true, false or null alike, so a null answer also ends the pending
            // request without any action.
            coinUnlockRequested = false
        }
    }

    private fun performUnlock(isCoin: Boolean) {
        markUnlocked()
        // The per-wallpaper bookkeeping runs only while the "pref_theme_icon_limited_unlock" key
        // is absent. A stored value of -1 is kept; any other value, including the default 0, is
        // overwritten with the current "application_create_count".
        if (!PrefUtils.contains("pref_theme_icon_limited_unlock")) {
            if (KeyValueStore.getInt(
                    wallpaper?.key,
                    0
                ) != -1
            ) {
                KeyValueStore.putInt(
                    wallpaper?.key,
                    PrefUtils.getInt("application_create_count")
                )
            }
        }
        val params = EventParams.EventParamsBuilder().apply {
            title?.let {
                put("name", it)
            }
        }.build()
        // The coin and ad paths log different event names with the same title parameter.
        if (isCoin) {
            Analytics.getInstance().logEventFiltered(
                "wallpaper_theme_keyboard_coin_unlock",
                params,
                2
            )
        } else {
            Analytics.getInstance().logEventFiltered(
                "wallpaper_theme_keyboard_unlock",
                params,
                2
            )
        }
        // Tells the view model to unlock this themeKey; the result is expected back through
        // applyStatus.
        applyViewModel.unlock(themeKey, "keyboard")
    }

    private fun onApplyClick(v: View?) {
        val ctx = requireContext()
        // If the keyboard still needs setup, the setup flow starts instead of the apply, and the
        // next resume refreshes the state.
        if (KeyboardSetup.needsSetup(ctx)) {
            KeyboardSetup.getInstance().startSetup(
                context, "theme_detail"
            )
        } else {
            val style = keyboardStyle
            // A null style does nothing. Otherwise the button is disabled until the APPLIED or
            // FAIL state turns it back on, which blocks repeated downloads.
            if (style != null) {
                binding.applyText.isEnabled = false
                applyViewModel.downloadAndApply(style)
            }
        }
    }

    private fun openCoinCenter() {
        val activity = requireActivity()
        // Opened only after a coin spend that reported too few coins.
        CoinCenterActivity.start(activity, "auto", true)
    }

    companion object WallpaperThemeDetailFactory {
        private const val ARG_WALLPAPER = "wallpaper"
        private const val ARG_SOURCE = "source"

        /**
         * Stores the wallpaper and source in the arguments so a fragment recreated by the system
         * can read them again in onCreate.
         */
        fun newInstance(
            wallpaper: Wallpaper,
            source: String?
        ): WallpaperThemeDetailFragment {
            val f =
                WallpaperThemeDetailFragment()
            val args = Bundle()
            args.putParcelable(ARG_WALLPAPER, wallpaper)
            args.putString(ARG_SOURCE, source)
            f.arguments = args
            return f
        }
    }
}
