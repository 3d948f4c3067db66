/*
 * Previews an incoming-call theme (a background image or looping video plus accept and decline
 * button images), lets the user unlock it with coins, a rewarded ad or VIP, and then applies it.
 * onCreate reads the Wallpaper and Button from the launch intent, wires the views, subscribes to
 * LiveData from the unlock view model, the reward-ad view model and the gem balance, then asks the
 * unlock view model for the starting state. Applying passes through runtime permissions and the
 * notification-listener and overlay settings screens. Each step resumes in
 * onRequestPermissionsResult or onActivityResult and ends in savePhoneCallTheme, which downloads
 * three files, stores them in preferences and opens the apply screen. Flags such as unlockPending,
 * phoneApplied, adReady and paused carry state between click handlers, observers and lifecycle
 * callbacks.
 */
package com.bralerix.phoneshow.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import base.BaseBindActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.model.Wallpaper
import com.bralerix.phoneshow.model.Button
import com.bralerix.vip.VipSquareActivity
import ads.ui.AutoRefreshNativeBannerViewModel
import ads.ui.AutoRefreshNativeBannerViewModelFactory
import ads.ui.RewardAdViewModel
import app.binding.PhoneSetActivityBinding
import app.keyboard.util.ActivityTracker
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import app.ui.click.DebouncedClickListener
import config.store.ConfigManager
import config.store.PrefUtils
import gems.GemBalanceImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import phone.viewmodel.PhoneUnlockViewModel
import app.wallpaper.ui.WallpaperSetter
import app.wallpaper.UnlockState
import event.EventParams
import store.products.Subscribes
import toast.ToastHelper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class PhoneSetActivity : BaseBindActivity<PhoneSetActivityBinding>() {
    /**
     * Set only by the coin button. The coin-result observer ignores every emission while this is
     * false, so a value LiveData redelivers on subscription cannot trigger an unlock by itself.
     */
    private var unlockPending = false
    /**
     * Set true when the state becomes UNLOCK and cleared by showUnlockedToast. After a successful
     * VIP result, onActivityResult shows the toast only while this is still true.
     */
    private var unlockSuccess = false
    private lateinit var phoneCall: Wallpaper
    private lateinit var button: Button
    /**
     * True while savePhoneCallTheme's coroutine runs. checkPermissionsThenSave and
     * onRequestPermissionsResult return early while it is set, so a second tap does not start a
     * second download.
     */
    private var phoneApplied = false
    private val applyViewModel: PhoneUnlockViewModel by viewModels()
    private val adViewModel: AutoRefreshNativeBannerViewModel by viewModels {
        AutoRefreshNativeBannerViewModelFactory("homeNativeBanner")
    }
    private val themeViewModel: RewardAdViewModel by viewModels()
    /**
     * Both LiveData objects are taken once, when the activity is constructed. coinUnlockResult
     * carries true or false after each spend call, and the observer treats true as not enough
     * coins.
     */
    private val coinUnlockResult = GemBalanceImpl.instance.insufficientCoins()
    private val coinBalance = GemBalanceImpl.instance.getBalance()

    /**
     * Read from remote config during construction. If the string is not an integer, toInt throws
     * NumberFormatException before onCreate runs.
     */
    private val themeCoinPrice: Int = ConfigManager.getInstance().getString("call_theme_coins").toInt()
    /**
     * Records whether the subscribed state has already been applied to the ad layout, so
     * refreshAdLayout calls adViewModel.hideAd only on the change to true.
     */
    private var adShown: Boolean = false
    /**
     * True means a newly loaded or clicked ad may be placed on the next refreshAdLayout. hideAd
     * clears it after handing the layout to the view model.
     */
    private var adReady: Boolean = true
    /**
     * Starts true because the activity is not resumed at construction. onResume and onPause toggle
     * it, and the ad-loaded observer uses it to decide whether to show the ad now or later.
     */
    private var paused: Boolean = true
    private var acceptAnimator: AnimatorSet? = null
    private var declineAnimator: AnimatorSet? = null
    private var player: ExoPlayer? = null
    /**
     * Request code for the VIP screen, matched in onActivityResult.
     */
    private val vipRequestCode = 5001

    /**
     * One cycle is two bounces followed by a pause. Each move lasts 200 ms, so a bounce takes 400
     * ms and the whole cycle takes 800 + 400 = 1200 ms. The second bounce uses clones so it owns
     * its own animator objects. With a density of 3.0, the -6 dp lift becomes -18 px.
     */
    private fun createButtonAnimator(view: View): AnimatorSet {
        val up1 = ObjectAnimator.ofFloat(view, "translationY", 0f, dpToPx(-6))
        val down1 = ObjectAnimator.ofFloat(view, "translationY", dpToPx(-6), 0f)
        val up2 = up1.clone()
        val down2 = down1.clone()
        val pause = createDelayAnimator(400)

        val bounce1 = createBounceSet(up1, down1)
        val bounce2 = createBounceSet(up2, down2)

        return AnimatorSet().apply {
            playSequentially(bounce1, bounce2, pause)
        }
    }

    /**
     * Setting duration on the AnimatorSet applies 200 ms to each child, so the up move and the
     * down move each run for 200 ms.
     */
    private fun createBounceSet(up: ObjectAnimator, down: ObjectAnimator): AnimatorSet {
        return AnimatorSet().apply {
            playSequentially(up, down)
            duration = 200
        }
    }

    /**
     * Animates a value nobody reads. It exists only to fill time inside a sequential AnimatorSet.
     */
    private fun createDelayAnimator(duration: Long): ValueAnimator {
        return ValueAnimator.ofInt(0, 1).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Both extras must be present, because the !! assertions throw otherwise. createIntent
     * supplies them. This must run before bindPageState and the other members that read the
     * lateinit phoneCall and button.
     */
    private fun setupViews() {
        phoneCall = intent.getParcelableExtra(phoneCallExtraKey)!!
        button = intent.getParcelableExtra(buttonExtraKey)!!
        // The reward arrives later through the rewardEarned observer, not from this call.
        binding.watchVideoLayout.setOnClickListener {
            themeViewModel.showRewardAd(this)
        }
        binding.progressAnim.playAnimation()
        val backgroundPath = phoneCall.content?.background
        // A background ending in ".mp4" is streamed over HTTP into a looping ExoPlayer view.
        // Anything else, including a null path, goes to Glide. The loading overlay is hidden as
        // soon as the player is set up, without waiting for buffering.
        if (backgroundPath?.endsWith(".mp4") == true) {
            phoneCall.content?.background?.let {
                // This player is stopped and released in onDestroy.
                player = ExoPlayer.Builder(this).build()
                binding.vvBackground.visibility = View.VISIBLE
                binding.vvBackground.player = player
                binding.progressAnim.cancelAnimation()
                binding.loadingLayout.visibility = View.GONE
                val mediaSource = ProgressiveMediaSource
                    .Factory(DefaultHttpDataSource.Factory())
                    .createMediaSource(MediaItem.fromUri(it))
                player?.setMediaSource(mediaSource)
                // REPEAT_MODE_ALL loops the video. playWhenReady starts playback as soon as
                // prepare has buffered enough.
                player?.repeatMode = Player.REPEAT_MODE_ALL
                player?.prepare()
                player?.playWhenReady = true
            }
        } else {
            Glide.with(this).load(phoneCall.content?.background)
                .placeholder(R.drawable.wallpaper_placeholder_corners_12dp)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.progressAnim.cancelAnimation()
                        binding.loadingLayout.visibility = View.GONE
                        binding.previewImage.visibility = View.VISIBLE
                        // Returning false lets Glide still put the drawable into previewImage
                        // after this listener has hidden the loading views.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure only the progress animation is stopped and hidden.
                        // loadingLayout and previewImage are left as they are.
                        binding.progressAnim.cancelAnimation()
                        binding.progressAnim.visibility = View.GONE
                        return false
                    }
                })
                .into(binding.previewImage)
        }
        Glide.with(this).load(button.accept).into(binding.ivAccept)
        Glide.with(this).load(button.decline).into(binding.ivDecline)
        // Started after the button images are requested. Translation animations do not depend on
        // the images having loaded.
        startButtonAnimations()
        binding.unlockLayout.unlockCoin.text = themeCoinPrice.toString()
        // The flag is set before spend, so a result posted while spend runs is already accepted by
        // the coinUnlockResult observer.
        binding.unlockLayout.coinWallpaperUnlock.setOnClickListener {
            unlockPending = true
            GemBalanceImpl.instance.spend(themeCoinPrice)
        }
        // The VIP screen's result returns through onActivityResult under vipRequestCode.
        binding.unlockLayout.unlockVipLayout.setOnClickListener {
            startActivityForResult(
                VipSquareActivity.createIntent(this, "call_set"),
                vipRequestCode
            )
        }
        binding.ivBack.setOnClickListener { finish() }
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            CoinCenterActivity.start(this, "click", true)
        })
        // Starts the permission and settings chain that ends in savePhoneCallTheme once everything
        // is granted.
        binding.viewApplyActionBg.setOnClickListener {
            checkPermissionsThenSave()
        }
        binding.ivHelp.setOnClickListener {
            PhoneGuideHelpActivity.start(this, "set")
        }
    }

    override fun getPageName(): String {
        return "PhoneSetActivity"
    }

    /**
     * Same screen as the gems entry click, but with "auto" as the source argument instead of
     * "click".
     */
    private fun openCoinCenter() {
        CoinCenterActivity.start(this, "auto", true)
    }

    private fun observeViewModels() {
        // true shows not_enough_coin and opens the coin center. false unlocks as a coin unlock.
        // null does nothing. The pending flag is cleared for any value it handles.
        coinUnlockResult.observe(this, Observer {
            if (!unlockPending) return@Observer
            if (it == true) {
                ToastHelper.show(
                    this@PhoneSetActivity,
                    resources.getString(R.string.not_enough_coin)
                )
                openCoinCenter()
            } else if (it == false) {
                unlockPhoneCall(true)
            }
            unlockPending = false
        })
        themeViewModel.rewardEarned.observe(this) {
            if (it == true) {
                unlockPhoneCall(false)
            }
        }
        // Any true from adLoading shows the load_failed toast. false or null shows nothing.
        themeViewModel.adLoading.observe(this) {
            if (it == true) {
                Toast.makeText(
                    this@PhoneSetActivity,
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // While rewardClosed is true, the "free with ad" label is hidden and a progress bar takes
        // its place. false restores the label.
        themeViewModel.rewardClosed.observe(this) {
            binding.tvFreeWithAd.visibility = if (it) View.INVISIBLE else View.VISIBLE
            binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // UNLOCK shows the unlock options and hides the apply controls. APPLYING and APPLY switch
        // to the two apply layouts. Any other state leaves the views untouched.
        applyViewModel.applyStatus.observe(this) { status ->
            when (status) {
                UnlockState.UNLOCK -> {
                    binding.unlockLayout.unlockContainer.visibility = View.VISIBLE
                    binding.viewApplyActionBg.visibility = View.INVISIBLE
                    binding.tvApply.visibility = View.INVISIBLE
                    binding.ivApplyComplete.visibility = View.INVISIBLE
                    unlockSuccess = true
                }

                UnlockState.APPLYING -> {
                    showApplyIdle()
                }

                UnlockState.APPLY -> {
                    showApplyFinished()
                }

                else -> {}
            }
        }
    }

    /**
     * Shows the apply button and its text and hides the unlock options, avatar and watch-video
     * row. The completion icon stays invisible.
     */
    private fun showApplyFinished() {
        binding.ivAvatar.visibility = View.GONE
        binding.watchVideoLayout.visibility = View.GONE
        binding.unlockLayout.unlockContainer.visibility = View.GONE
        binding.viewApplyActionBg.visibility = View.VISIBLE
        binding.tvApply.visibility = View.VISIBLE
        binding.ivApplyComplete.visibility = View.INVISIBLE
    }

    /**
     * Hides the unlock options and the apply text and shows the avatar. It leaves
     * viewApplyActionBg and the watch-video row as they were.
     */
    private fun showApplyIdle() {
        binding.unlockLayout.unlockContainer.visibility = View.GONE
        binding.tvApply.visibility = View.GONE
        binding.ivAvatar.visibility = View.VISIBLE
    }

    /**
     * Old sets are cancelled first, so calling this again does not leave two loops moving the same
     * views. AnimatorSet has no repeat count, so each listener restarts its set from
     * onAnimationEnd.
     */
    private fun startButtonAnimations() {
        acceptAnimator?.cancel()
        declineAnimator?.cancel()

        acceptAnimator = createButtonAnimator(binding.ivAccept).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Android calls onAnimationCancel before onAnimationEnd when a set is cancelled.
                // Setting this flag first stops the restart, and the loop stays stopped for this
                // set.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }

        declineAnimator = createButtonAnimator(binding.ivDecline).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationStart(animation: Animator) {}

            })
            start()
        }
    }

    /**
     * Multiplies by the display density. For example, -6 dp at density 2.625 gives -15.75 px.
     */
    fun dpToPx(dp: Int): Float {
        return dp * resources.displayMetrics.density
    }

    private fun setupAdObservers() {
        // A click on the container marks an ad as ready and passes the click to its children in
        // order. It stops at the first child whose performClick returns true, which happens only
        // when that child has a click listener.
        binding.adLayout.setOnClickCallback {
            adReady = true
            val childCount = binding.adLayout.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val child: View = binding.adLayout.getChildAt(i)
                    if (child.performClick()) {
                        break
                    }
                }
            }
        }
        // While paused, a loaded ad only sets adReady, so refreshAdLayout places it on the next
        // resume. While resumed, hideAd runs at once, which hands the layout to adViewModel.showAd
        // when the user is not subscribed.
        adViewModel.loaded.observe(this) {
            if (it) {
                if (paused) {
                    adReady = true
                } else {
                    hideAd()
                }
            }
        }
    }

    private fun observeCoinBalance() {
        // Shows the current balance immediately. A null value becomes the text "null".
        binding.includeGemsEntry.tvGemsCount.text = coinBalance.value.toString()
        coinBalance.observe(this) {
            try {
                // Counts from the number on screen to the new balance, for example 120 down to 80,
                // using ValueAnimator's default duration. If the text is not an integer, such as
                // "null", toInt throws and the catch writes the new value directly.
                ValueAnimator.ofInt(binding.includeGemsEntry.tvGemsCount.text.toString().toInt(), it).apply {
                    addUpdateListener {
                        binding.includeGemsEntry.tvGemsCount.text = it.animatedValue.toString()
                    }
                    start()
                }
            } catch (e: Exception) {
                binding.includeGemsEntry.tvGemsCount.text = it.toString()
            }
        }
    }

    /**
     * setupViews must come first because it fills the lateinit phoneCall and button that
     * bindPageState and the later steps read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        observeViewModels()
        observeCoinBalance()
        bindPageState()
        setupAdObservers()
    }

    private fun bindPageState() {
        // The third argument means locked. A missing lock also counts as locked, because a null
        // type is not equal to 0.
        applyViewModel.initPageState(
            phoneCall.key,
            button.id,
            phoneCall.lock?.type != 0
        )
        // Reads the unlock container's visibility as it is right now. During onCreate the
        // applyStatus observer has not run yet, because LiveData delivers only once the activity
        // is started. The watch-video row is shown only to non-subscribers while unlocking is
        // offered.
        if (Subscribes.subscribed || binding.unlockLayout.unlockContainer.visibility != View.VISIBLE) {
            binding.watchVideoLayout.visibility = View.GONE
        } else {
            if (binding.unlockLayout.unlockContainer.visibility == View.VISIBLE) {
                binding.watchVideoLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the unlocked toast and logs an event with the title as "name" and the button id as
     * "b_name". Only the event name depends on coinUnlock. The view model unlock runs only when
     * both the theme key and the button id are non-null; otherwise the toast and analytics still
     * happen.
     */
    private fun unlockPhoneCall(coinUnlock: Boolean) {
        showUnlockedToast()
        val bd: Bundle = if (coinUnlock) {
            val bd: EventParams.EventParamsBuilder = EventParams.EventParamsBuilder()
            phoneCall.title?.let {
                bd.put("name", it)
            }
            button.id?.let {
                bd.put("b_name", it)
            }
            bd.build()
        } else {
            val bd: EventParams.EventParamsBuilder = EventParams.EventParamsBuilder()
            phoneCall.title?.let {
                bd.put("name", it)
            }
            button.id?.let {
                bd.put("b_name", it)
            }
            bd.build()
        }
        if (coinUnlock) {
            Analytics.instance.logEventFiltered("call_set_coin_unlock", bd, 2)
        } else {
            Analytics.instance.logEventFiltered("call_set_unlock", bd, 2)
        }

        phoneCall.key?.let { key ->
            button.id?.let { buttonId ->
                applyViewModel.unlock(key, buttonId)
            }
        }
    }

    /**
     * Clears unlockSuccess, so a later VIP result does not show the same toast again.
     */
    private fun showUnlockedToast() {
        unlockSuccess = false
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns RESULT_OK to the caller and opens PhoneApplyActivity before this screen finishes.
     */
    private fun finishWithResult() {
        phoneApplied = false
        setResult(Activity.RESULT_OK)
        PhoneApplyActivity.start(this)

        finish()
    }

    /**
     * Runs the checks in a fixed order: runtime permissions, then the notification listener before
     * Android P, then the overlay permission from M onward. Each missing item opens a request or
     * settings screen and returns, and the flow resumes in onRequestPermissionsResult or
     * onActivityResult. For example, on Android 8.1 with all permissions granted but no listener
     * enabled, the listener settings screen opens.
     */
    private fun checkPermissionsThenSave() {
        // ANSWER_PHONE_CALLS exists only from API 26, so older versions request the shorter list.
        val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissionsAll
        } else {
            permissionsLegacy
        }

        val missing = needed.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), permissionRequestCode)
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !isNotificationListenerEnabled(this)) {
                startActivityForResult(
                    Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                    notificationRequestCode
                )
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ), overlayRequestCode
                )
                return
            }

            if (phoneApplied) return

            savePhoneCallTheme()
        }
    }

    /**
     * The secure setting holds colon-separated flattened component names. A null or empty value
     * gives false. Entries that fail to unflatten are skipped, and the first entry belonging to
     * this package gives true.
     */
    private fun isNotificationListenerEnabled(context: Context): Boolean {
        val pkgName = context.packageName
        val flat = Settings.Secure.getString(
            context.contentResolver, "enabled_notification_listeners"
        )
        if (!flat.isNullOrEmpty()) {
            val names = flat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (name in names) {
                val cn = ComponentName.unflattenFromString(name)
                if (cn != null && TextUtils.equals(pkgName, cn.packageName)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // The need_permissions toast appears only when every permission was denied and, on M
            // or later, none can show a rationale. An empty result also makes all() true and shows
            // the toast.
            if (permissions.zip(grantResults.toList()).all {
                    it.second != PackageManager.PERMISSION_GRANTED &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            !shouldShowRequestPermissionRationale(it.first)
                }) {
                ToastHelper.show(this@PhoneSetActivity, resources.getString(R.string.need_permissions))
            }
            // Continues only when at least one result exists and every permission was granted. It
            // then repeats the listener, overlay and phoneApplied checks from
            // checkPermissionsThenSave.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !isNotificationListenerEnabled(
                        this
                    )
                ) {
                    startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                        notificationRequestCode
                    )
                    return
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                        this
                    )
                ) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        ), overlayRequestCode
                    )
                    return
                }
                if (phoneApplied) return
                savePhoneCallTheme()
            }
        }
    }

    override fun createBinding(): PhoneSetActivityBinding {
        return PhoneSetActivityBinding.inflate(layoutInflater)
    }

    /**
     * When the user is subscribed, or an ad view is already attached and no new ad is ready, the
     * existing ad is kept. Becoming subscribed removes it once through adViewModel.hideAd. In
     * every other case hideAd places a new ad. For example, on the first resume adReady is true,
     * so an ad is placed and adReady becomes false.
     */
    private fun refreshAdLayout() {
        val subscribed = Subscribes.subscribed
        if (!adReady && binding.adLayout.childCount != 0 || subscribed) {
            val tempAdShown = subscribed
            if (tempAdShown != adShown) {
                adShown = tempAdShown
                if (adShown) {
                    adViewModel.hideAd(binding.adLayout)
                }
            }
        } else {
            hideAd()
        }
    }

    /**
     * Does nothing for subscribers. Otherwise it hands the layout to the view model's showAd and
     * clears adReady, so later resumes keep this ad until a new load or a click marks one ready.
     */
    private fun hideAd() {
        if (!Subscribes.subscribed) {
            adViewModel.showAd(binding.adLayout)
            adReady = false
        }
    }

    /**
     * Sends the same name and b_name parameters as the unlock events, under call_set_apply.
     */
    private fun reportApply() {
        val bd = EventParams.EventParamsBuilder()
        phoneCall.title?.let { title ->
            bd.put("name", title)
        }
        button.id?.let { btnId ->
            bd.put("b_name", btnId)
        }
        Analytics.instance.logEventFiltered("call_set_apply", bd.build(), 2)
    }

    /**
     * Asks the bottom navigation activity, if it is one, to open its call page before any download
     * starts, and this happens even if the downloads then fail. The work runs in lifecycleScope,
     * so it is cancelled when the activity is destroyed.
     */
    private fun savePhoneCallTheme() {
        val bottomActivity = ActivityTracker.getBottomActivity()
        if (bottomActivity is NavigationActivityNew) {
            bottomActivity.openCallPage()
        }
        lifecycleScope.launch {
            phoneApplied = true
            try {
                // Images go through downloadAndTransform. Backgrounds ending in "mp4" are
                // downloaded as they are. A null background URL yields null and stops at the check
                // below.
                val backgroundFile = phoneCall.content?.background?.let { background ->
                    if (!background.endsWith("mp4")) {
                        WallpaperSetter.downloadAndTransform(this@PhoneSetActivity, background)
                    } else {
                        WallpaperSetter.downloadPhoneFile(this@PhoneSetActivity, background)
                    }
                }
                if (backgroundFile == null) {
                    Toast.makeText(
                        this@PhoneSetActivity,
                        this@PhoneSetActivity.getString(R.string.error_internet),
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }

                // The files are fetched one after another: background, then accept, then decline.
                // Any null result, including a missing URL, shows error_internet and stops before
                // analytics or preferences are touched, so nothing partial is saved.
                val acceptFile = button.accept?.let { acceptUrl ->
                    WallpaperSetter.downloadPhoneFile(this@PhoneSetActivity, acceptUrl)
                }
                if (acceptFile == null) {
                    Toast.makeText(
                        this@PhoneSetActivity,
                        this@PhoneSetActivity.getString(R.string.error_internet),
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }

                val declineFile = button.decline?.let { declineUrl ->
                    WallpaperSetter.downloadPhoneFile(this@PhoneSetActivity, declineUrl)
                }
                if (declineFile == null) {
                    Toast.makeText(
                        this@PhoneSetActivity,
                        this@PhoneSetActivity.getString(R.string.error_internet),
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }

                // Only after all three downloads succeed are the event logged, each result's
                // toString() stored under its preference key, and the screen finished.
                reportApply()
                PrefUtils.putString(
                    "pref_phone_background",
                    backgroundFile.toString()
                )
                PrefUtils.putString(
                    "pref_phone_accept", acceptFile.toString()
                )
                PrefUtils.putString(
                    "pref_phone_decline", declineFile.toString()
                )
                finishWithResult()
            } catch (t: Throwable) {
                // Rethrowing keeps coroutine cancellation, for example on destroy, from being
                // reported as a load failure.
                if (t is CancellationException) throw t
                // a message is shown; the activity stays open
                Toast.makeText(
                    this@PhoneSetActivity,
                    this@PhoneSetActivity.getString(R.string.load_failed),
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                // Runs after success, after an early return and after failure, so a new apply
                // attempt is possible unless the activity has finished.
                phoneApplied = false
            }
        }
    }

    private val permissionsAll = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ANSWER_PHONE_CALLS,
    )
    private val permissionsLegacy = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE,
    )

    /**
     * Each flow has its own request code, so the two result callbacks can route it back to the
     * right step.
     */
    private val permissionRequestCode = 100

    private val overlayRequestCode = 1111
    private val notificationRequestCode = 1112

    /**
     * A successful VIP result re-runs bindPageState, and shows the unlocked toast while
     * unlockSuccess is still true. Returning from listener settings moves to the overlay check
     * only if the listener is now enabled. Returning from overlay settings saves only if drawing
     * over other apps is now allowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == vipRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (unlockSuccess) {
                    showUnlockedToast()
                }
                bindPageState()
            }
        } else if (requestCode == notificationRequestCode) {
            if (isNotificationListenerEnabled(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                        this
                    )
                ) {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        ), overlayRequestCode
                    )
                } else {
                    savePhoneCallTheme()
                }
            }
        } else if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                savePhoneCallTheme()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The icon's visibility acts as a marker, so this refresh runs only once after the user
        // becomes subscribed.
        if (Subscribes.subscribed && binding.includeGemsEntry.gemsIcon.visibility == View.VISIBLE) {
            binding.includeGemsEntry.gemsIcon.visibility = View.GONE
            bindPageState()
        }
        // Runs while paused is still true. The flag is cleared afterwards, so ad loads arriving
        // from now on are shown at once.
        refreshAdLayout()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    /**
     * Releasing the player frees its decoder and network source. Cancelling the animators sets
     * their listeners' flags, so the loops do not restart.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        player = null
        acceptAnimator?.cancel()
        declineAnimator?.cancel()
    }

    /**
     * The extra keys are shared by createIntent and setupViews. Both objects are read back with
     * getParcelableExtra, so launching through createIntent keeps the !! reads from failing.
     */
    companion object {
        private val phoneCallExtraKey = "phone_call"
        private val buttonExtraKey = "phone_button"

        fun createIntent(context: Context, phoneCall: Wallpaper, button: Button): Intent {
            return Intent(context, PhoneSetActivity::class.java).apply {
                putExtra(phoneCallExtraKey, phoneCall)
                putExtra(buttonExtraKey, button)
            }
        }
    }
}
