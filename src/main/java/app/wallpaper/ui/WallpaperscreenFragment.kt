/*
 * Shows one wallpaper image as a lock screen or home screen preview, lets the user unlock it with
 * a reward ad, coins or VIP, and applies it through WallpaperManager. The position argument picks
 * the side: 0 means the lock screen image and FLAG_LOCK, and 1 means the home screen image and
 * FLAG_SYSTEM. Clicks start the work, ThemeApplyViewModel.applyStatus drives what the UI shows,
 * and LiveData from the ad view model and the gem balance feed back into performUnlock. The flags
 * unlockPending, applyPending and applied are shared between the click handlers, the observers and
 * the activity result, so the order of these callbacks matters.
 */
package app.wallpaper.ui

import ads.ui.RewardAdViewModel
import ads.ui.ThemeApplyViewModel
import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.binding.WallpaperScreenBinding
import app.manager.Analytics
import app.wallpaper.UnlockState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.shader.ThemeApplySuccessAct
import com.bralerix.vip.VipSquareActivity
import config.store.ConfigManager
import config.store.KeyValueStore
import config.store.PrefUtils
import gems.GemBalanceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.products.Subscribes
import event.EventParams
import toast.ToastHelper
import app.adconfig.HashUtils

class WallpaperscreenFragment : BaseBindingFragment<WallpaperScreenBinding>() {
    companion object {
        /**
         * Builds the fragment with its arguments, and onCreate reads them back under the same
         * keys. The keys "wallpaper", "position" and "source" must stay the same in both places.
         */
        fun newInstance(wallpaper: Wallpaper, position: Int, source: String?) =
            WallpaperscreenFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("wallpaper", wallpaper)
                    putInt("position", position)
                    putString("source", source)
                }
            }
    }
    /**
     * Parsed from the arguments in onCreate. It stays null if no arguments were given, and every
     * later use goes through safe calls.
     */
    private var wallpaper: Wallpaper? = null
    private var lockscreenImage: String? = null
    private var title: String? = null
    private var position = 0
    /**
     * Set just before coins are spent. The coinBalance observer acts only while this is true, so
     * balance updates that happen without a click are ignored.
     */
    private var unlockPending = false
    /**
     * Becomes true when the status reaches UNLOCK and false again in onUnlockSuccess. A VIP result
     * counts as a fresh unlock only while this is true.
     */
    private var applyPending = false
    /**
     * Restored from the saved state. When true, APPLIED shows the success state at once and does
     * not open ThemeApplySuccessAct again.
     */
    private var applied = false
    /**
     * Holds the delayed success sequence used on Android 12 and later, so onSaveInstanceState can
     * cancel it and reopen it after the fragment is recreated.
     */
    private var autoOpenJob: Job? = null
    private var wallpaperId: String? = null
    /**
     * Set by either Glide callback. The preview toggle does nothing until it is true.
     */
    private var imageLoaded = false


    private var source: String? = null
    private val applyViewModel: ThemeApplyViewModel by viewModels()

    /** 权益检查 */
    private val vipRequestCode = 5001
    private val priceViewModel: RewardAdViewModel by viewModels()
    private var coinBalance: LiveData<Boolean?> = GemBalanceImpl.instance.insufficientCoins()
    /**
     * Read once when the fragment is constructed. The config value must parse as an Int, or toInt
     * throws and the fragment cannot be created.
     */
    private val themePrice = ConfigManager.getInstance().getString("theme_screen_price").toInt()
    private var previewShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. If the auto-open job was cancelled during a save, needOpen
        // was stored, and the success screen is opened here instead.
        if (savedInstanceState != null) {
            applied = savedInstanceState.getBoolean("isApplied", false)
            val needOpen = savedInstanceState.getBoolean("needOpen", false)
            if (needOpen) {
                ThemeApplySuccessAct.start(requireContext())
            }
        }
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            wallpaper = bundle.getParcelable("wallpaper")
            position = bundle.getInt("position", 0)
            source = bundle.getString("source")
        }
        // For example, position 0 shows wallpaper.lockscreen, and any other position shows
        // wallpaper.homescreen.
        lockscreenImage = if (position == 0) wallpaper?.lockscreen else wallpaper?.homescreen
        title = wallpaper?.title
        // fixed ids for some titles, otherwise a hash of the title
        wallpaperId = when {
            (title?.contains("error") == true) -> {
                "acca3779423b4970a2f454a24616d69c"
            }

            (title?.contains("bear") == true) -> {
                "0531b5d83b764dd69ccc741d1694b28d"
            }

            (title?.contains("stitch") == true) -> {
                "488a037ce796446ab607c0d347054708"
            }

            (title?.contains("spiderman") == true) -> {
                "f9829c2449f448afba26c33aa02f5f6a"
            }

            else -> {
                HashUtils.md5(wallpaper?.title)
            }
        }

        // Subscribers never see the watch-video option, so the reward ad is loaded only for users
        // who are not subscribed.
        if (!Subscribes.getSubscribed()) {
            priceViewModel.loadRewardAd()
        }
    }

    override fun onResume() {
        super.onResume()
        updateViewState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while the status is still null. If a delayed success job is running, it
        // is cancelled here and needOpen tells onCreate to finish it by opening the success
        // screen.
        applyViewModel.applyStatus.value?.let {
            val applied = it == UnlockState.APPLIED
            outState.putBoolean("isApplied", applied)
            autoOpenJob?.let { job ->
                if (job.isActive) {
                    job.cancel()
                    outState.putBoolean("needOpen", true)
                }
            }
        }
    }

    private fun onPriceClick(v: View) {
        priceViewModel.showRewardAd(viewLifecycleOwner)
    }

    override fun initObservers() {
        // A reward unlocks the wallpaper through the ad path, with isReward set to false, unless
        // it was already applied.
        priceViewModel.rewardEarned.observe(this) {
            if (it == true && !applied) performUnlock(false)
        }

        priceViewModel.adLoading.observe(this) {
            if (it == true) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(com.halokeyboard.led.theme.rgb.R.string.load_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        priceViewModel.rewardClosed.observe(this) {
            // A null value counts as false. True hides the "free with ad" text and shows the
            // progress bar in its place.
            binding.tvFreeWithAd.isInvisible = it ?: false
            binding.progressBar.isVisible = it ?: false
        }

        // The states map to UI like this: UNLOCK shows the unlock panel, APPLY shows the apply
        // button through showApplyingState, and APPLYING shows the spinner through
        // showDefaultState.
        applyViewModel.applyStatus.observe(this) { status ->
            when (status) {
                UnlockState.UNLOCK -> {
                    binding.unlockLayout.unlockContainer.visibility = View.VISIBLE
                    binding.viewApplyActionBg.isInvisible = true
                    binding.tvApply.isInvisible = true
                    binding.ivApplyComplete.isInvisible = true
                    applyPending = true
                }

                UnlockState.APPLY -> {
                    showApplyingState()
                }

                UnlockState.APPLYING -> {
                    showDefaultState()
                }

                UnlockState.APPLIED -> {
                    // The first apply, or a restored applied state, just shows the checkmark.
                    // Otherwise, on Android 12 and later the checkmark appears after 400 ms and
                    // the success screen opens 500 ms after that, so 900 ms in total. Older
                    // versions open it right away.
                    if (applyViewModel.isFirstApply() || applied) {
                        showSuccessState()
                    } else {
                        if (hasSdk31()) {
                            autoOpenJob = lifecycleScope.launch {
                                delay(400)
                                showSuccessState()
                                delay(500)
                                ThemeApplySuccessAct.start(requireContext())
                            }
                        } else {
                            ThemeApplySuccessAct.start(requireContext())
                            showSuccessState()
                        }
                        // The guide preference is set once, only for a wallpaper opened from
                        // "home" that has not set it yet.
                        val isGuide = PrefUtils.getBoolean("pref_phone_guide", false)
                        if (!isGuide && source == "home") {
                            PrefUtils.putBoolean("pref_phone_guide", true)
                        }
                    }
                }

                else -> {}
            }
        }

        // A true value means the balance was too low, so the user is sent to the coin center. A
        // false value means the spend went through, so the wallpaper unlocks with isReward set to
        // true. A null value changes nothing, but the pending flag is still cleared.
        coinBalance.observe(this, Observer { isBalance ->
            if (!unlockPending) return@Observer
            when {
                isBalance == true -> {
                    ToastHelper.show(
                        requireContext(),
                        resources.getString(com.halokeyboard.led.theme.rgb.R.string.not_enough_coin)
                    )
                    startCoinCenter()
                }

                isBalance == false -> performUnlock(true)
            }
            unlockPending = false
        })

    }

    /**
     * Shows the unlocked toast and may record the app-create count under the wallpaper key. It
     * then logs one of four events, chosen by position and isReward, and calls unlock on the view
     * model, which moves the status on.
     */
    private fun performUnlock(isReward: Boolean) {
        onUnlockSuccess()
        if (!PrefUtils.getBoolean("pref_theme_icon_limited_unlock")) {
            val count = KeyValueStore.getInt(wallpaper?.key, 0)
            // A stored value of -1 is left as it is. Any other value, including the default 0 when
            // nothing is stored, is replaced by PrefUtils "application_create_count".
            if (count != -1) {
                KeyValueStore.putInt(
                    wallpaper?.key,
                    PrefUtils.getInt("application_create_count")
                )
            }
        }
        if (position == 0) {
            val params =
                EventParams.EventParamsBuilder().put("name", title ?: "").build()
            // isReward is true only on the coin path, which is why it selects the "coin_unlock"
            // event names.
            if (isReward) {
                Analytics.getInstance().logEventFiltered(
                    "wallpaper_theme_lockscreen_coin_unlock",
                    params,
                    2
                )
            } else {
                Analytics.getInstance().logEventFiltered(
                    "wallpaper_theme_lockscreen_unlock",
                    params,
                    2
                )
            }
        } else {
            val params =
                EventParams.EventParamsBuilder().put("name", title ?: "").build()
            if (isReward) {
                Analytics.getInstance().logEventFiltered(
                    "wallpaper_theme_homescreen_coin_unlock",
                    params,
                    2
                )
            } else {
                Analytics.getInstance().logEventFiltered(
                    "wallpaper_theme_homescreen_unlock",
                    params,
                    2
                )
            }
        }
        applyViewModel.unlock(wallpaperId, position)
    }

    private fun onUnlockSuccess() {
        applyPending = false
        Toast.makeText(
            requireContext(),
            com.halokeyboard.led.theme.rgb.R.string.unlocked_successfully,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onUnlockCoinClick(v: View) {
        // The result of the spend comes back through the coinBalance LiveData, so the flag must be
        // set before spend is called.
        unlockPending = true
        GemBalanceImpl.instance.spend(themePrice)
    }

    private fun onVipClick(v: View) {
        //权益检查
        val intent = VipSquareActivity.createIntent(requireContext(), "wallpaper_theme_detail")
        // The result is handled in onActivityResult under vipRequestCode.
        startActivityForResult(intent, vipRequestCode)
    }

    private fun onApplyClick(v: View) {
        // The button stays disabled from here on. It is enabled again only on a failure path, so a
        // successful apply leaves it disabled.
        setApplyEnabled(false)
        // FLAG_LOCK needs API 24 (N), so a lock screen apply on an older device fails at once
        // without downloading.
        if (position == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            onApplyFailed()
            return
        }
        downloadAndApplyWallpaper()
    }

    /**
     * Switches the overlay that shows the lock screen or home screen frame on top of the preview.
     * The drawable in ivPreview shows the opposite of the current state.
     */
    private fun onPreviewToggleClick(v: View) {
        if (!imageLoaded) return
        Analytics.getInstance().logEvent("wallpaper_theme_show_click", 2)
        if (previewShown) {
            previewShown = false
            binding.ivPreview.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.preview_on)
            binding.homescreenOn.isInvisible = true
        } else {
            previewShown = true
            binding.ivPreview.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.preview_off)
            binding.homescreenOn.isVisible = true
            if (position == 0) {
                binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.lockscreen)
                return
            }
            binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.homescreen)
        }
    }

    /**
     * This runs on every resume and after a VIP result. The lock flag is true whenever
     * wallpaper.lock.type is not 0, which also covers a missing lock.
     */
    private fun updateViewState() {
        applyViewModel.applyWithStatus(
            wallpaperId,
            title,
            position,
            wallpaper?.lock?.type != 0
        )
        // The watch-video option appears only for users who are not subscribed and while the
        // unlock panel is visible, so it reads the panel state the status observer set.
        if (!Subscribes.getSubscribed() && binding.unlockLayout.unlockContainer.visibility == View.VISIBLE
        ) {
            if (binding.unlockLayout.unlockContainer.visibility == View.VISIBLE) {
                binding.watchVideoLayout.isVisible = true
            }
        } else {
            binding.watchVideoLayout.isVisible = false
        }
    }

    private fun downloadAndApplyWallpaper() {
        val appContext = requireContext().applicationContext
        // On Android 12 and later the spinner state is shown before downloading. On older versions
        // the status stays as it was until the result comes in.
        if (hasSdk31()) {
            applyViewModel.setApplyStatus(UnlockState.APPLYING)
        }
        // The download and the wallpaper write run on the IO dispatcher. Every status or view
        // change switches back to Main with withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            if (position == 0) {
                val file = wallpaper?.lockscreen?.let {
                    WallpaperSetter.downloadAndTransform(requireContext(), it)
                }
                // A failed download shows a network error toast, resets the status to APPLY and
                // enables the button again so the user can retry.
                if (file == null) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), getString(com.halokeyboard.led.theme.rgb.R.string.error_internet), Toast.LENGTH_LONG)
                            .show()
                        applyViewModel.setApplyStatus(UnlockState.APPLY)
                        setApplyEnabled(true)
                    }
                    return@launch
                }
                val result =
                    WallpaperSetter.setWallpaper(appContext, file, WallpaperManager.FLAG_LOCK)
                if (result) {
                    val params =
                        EventParams.EventParamsBuilder().put("name", title ?: "").build()
                    Analytics.getInstance()
                        .logEventFiltered("wallpaper_theme_lockscreen_apply", params, 2)
                    withContext(Dispatchers.Main) {
                        // Called on Main, and the APPLIED branch of the status observer then picks
                        // up the result.
                        applyViewModel.markApplied()
                    }

                } else {
                    // If the write fails, no toast is shown here. The UI only returns to the apply
                    // button.
                    withContext(Dispatchers.Main) {
                        applyViewModel.setApplyStatus(UnlockState.APPLY)
                        setApplyEnabled(true)
                    }
                }
            } else if (position == 1) {
                val file = wallpaper?.homescreen?.let {
                    WallpaperSetter.downloadAndTransform(requireContext(), it)
                }
                if (file == null) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), getString(com.halokeyboard.led.theme.rgb.R.string.error_internet), Toast.LENGTH_LONG)
                            .show()
                        applyViewModel.setApplyStatus(UnlockState.APPLY)
                        setApplyEnabled(true)
                    }
                    return@launch
                }
                val result =
                    WallpaperSetter.setWallpaper(appContext, file, WallpaperManager.FLAG_SYSTEM)
                if (result) {
                    val params =
                        EventParams.EventParamsBuilder().put("name", title ?: "").build()
                    Analytics.getInstance()
                        .logEventFiltered("wallpaper_theme_homescreen_apply", params, 2)
                    withContext(Dispatchers.Main) {
                        applyViewModel.markApplied()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        applyViewModel.setApplyStatus(UnlockState.APPLY)
                        setApplyEnabled(true)
                    }
                }
            }

        }
    }

    /**
     * Used only for the lock screen check on versions below N. It shows a toast and enables the
     * apply button again.
     */
    fun onApplyFailed() {
        Toast.makeText(
            requireContext(),
            getString(com.halokeyboard.led.theme.rgb.R.string.wallpaper_set_failed),
            Toast.LENGTH_LONG
        ).show()
        setApplyEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.progress.playAnimation()
        // Both listener callbacks do the same things: they stop the loading animation, mark the
        // image as loaded and show the frame overlay. Returning false lets Glide still put the
        // result or the error into previewIV.
        Glide.with(this)
            .load(lockscreenImage)
            .placeholder(com.halokeyboard.led.theme.rgb.R.drawable.wallpaper_placeholder_corners_12dp)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progress.cancelAnimation()
                    binding.loadingLayout.isVisible = false
                    imageLoaded = true
                    binding.homescreenOn.isVisible = true
                    if (position == 0) {
                        binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.lockscreen)
                    } else {
                        binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.homescreen)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progress.cancelAnimation()
                    binding.loadingLayout.isVisible = false
                    imageLoaded = true
                    binding.homescreenOn.isVisible = true
                    if (position == 0) {
                        binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.lockscreen)
                    } else {
                        binding.homescreenOn.setImageResource(com.halokeyboard.led.theme.rgb.R.drawable.homescreen)
                    }
                    return false
                }

            })
            .into(binding.previewIV)
        // The status is requested before initState attaches the click listeners.
        updateViewState()
        initState()
    }

    /**
     * Shows the checkmark in place of the apply text and hides the unlock panel and the spinner.
     */
    private fun showSuccessState() {
        binding.progressLoading.visibility = View.GONE
        binding.unlockLayout.unlockContainer.visibility = View.GONE
        binding.viewApplyActionBg.visibility = View.VISIBLE
        binding.tvApply.visibility = View.GONE
        binding.ivApplyComplete.visibility = View.VISIBLE
    }

    /**
     * Despite its name, this shows the tappable apply button. It hides the unlock and watch-video
     * panels, and the spinner.
     */
    private fun showApplyingState() {
        binding.progressLoading.visibility = View.GONE
        binding.watchVideoLayout.visibility = View.GONE
        binding.unlockLayout.unlockContainer.visibility = View.GONE
        binding.viewApplyActionBg.visibility = View.VISIBLE
        binding.tvApply.visibility = View.VISIBLE
        binding.ivApplyComplete.isInvisible = true

    }

    /**
     * Hides the apply text and shows the spinner while a download is running.
     */
    private fun showDefaultState() {
        binding.unlockLayout.unlockContainer.visibility = View.GONE
        binding.tvApply.visibility = View.GONE
        binding.progressLoading.visibility = View.VISIBLE
    }


    private fun initState() {
        binding.watchVideoLayout.setOnClickListener {
            onPriceClick(it)
        }
        // The coin price on the unlock panel comes from the same config value that
        // onUnlockCoinClick spends.
        binding.unlockLayout.unlockCoin.text = themePrice.toString()
        binding.unlockLayout.coinWallpaperUnlock.setOnClickListener {
            onUnlockCoinClick(it)
        }
        binding.unlockLayout.unlockVipLayout.setOnClickListener {
            onVipClick(it)
        }
        binding.tvApply.setOnClickListener {
            onApplyClick(it)
        }
        binding.ivPreview.setOnClickListener {
            onPreviewToggleClick(it)
        }
    }

    private fun setApplyEnabled(enabled: Boolean) {
        binding.tvApply.isEnabled = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful VIP purchase counts as an unlock only while applyPending is true. The view
        // state is refreshed in either case so the unlock panel can go away.
        if (requestCode == vipRequestCode && resultCode == Activity.RESULT_OK) {
            if (applyPending) {
                onUnlockSuccess()
            }
            updateViewState()
        }
    }


    /**
     * True on Android 12 (S) and later. This selects the delayed success sequence and the early
     * switch to the spinner state.
     */
    private fun hasSdk31(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    private fun startCoinCenter() {
        CoinCenterActivity.start(requireActivity(), "auto", true)
    }
    /**
     * Inflates without a parent, so the root layout params come from BaseBindingFragment's
     * container handling, not from this call.
     */
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): WallpaperScreenBinding {
        return WallpaperScreenBinding.inflate(inflater)
    }
}
