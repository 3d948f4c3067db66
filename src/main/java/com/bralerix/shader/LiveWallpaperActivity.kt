/*
 * Shows one shader live wallpaper passed in the launch intent, previews it in a rounded view, and
 * lets the user unlock it with coins or set it as the system live wallpaper. onCreate reads the
 * wallpaper extras, inflates the ad stub so adBinding exists, starts the shader download, and
 * wires clicks and observers. The downloaded file path reaches shaderPath through the view model's
 * shader observer, which also enables the set and unlock buttons. The set button saves that path
 * for LiveShaderWallpaperService and hands off to the system picker, whose result leads either to
 * WallpapersActivity or to a failure toast. Subscription state hides ads and moves views through
 * ConstraintSet edits, and an info overlay offers author details, reporting and blocking.
 */
package com.bralerix.shader

import android.animation.ValueAnimator
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewStub
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.binding.UnlockWallpaperAdBinding
import app.binding.WallpaperLiveBinding
import app.manager.Analytics
import app.wallpaper.UnlockState
import app.wallpaper.ui.UnlockDialogFragment
import ads.ui.NativeAdViewModel2
import ads.ui.SlotViewModelFactory2
import store.products.Subscribes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.shader.model.ShaderViewModel
import com.bralerix.shader.service.LiveShaderWallpaperService
import com.bralerix.ui.BaseInterAdAct
import com.dalbenex.fluid.gl.ShaderWallpaperService
import gems.GemBalanceImpl
import kotlinx.coroutines.launch
import retrofit2.Response
import config.store.ConfigManager
import config.store.DimenUtils
import config.store.PrefUtils
import app.ui.click.DebouncedClickListener
import event.EventParams
import kotlin.math.roundToInt

/**
 * Activity for previewing and applying shader live wallpapers
 */
class LiveWallpaperActivity : BaseInterAdAct<WallpaperLiveBinding>(), UnlockDialogFragment.Callback {

    /**
     * The Wallpaper from the "wallpaper" intent extra; when the extra is missing it is null, and
     * every field derived from it below stays null too.
     */
    private var wallpaper: Wallpaper? = null
    private var thumbUrl: String? = null
    private var shaderUrl: String? = null
    /**
     * Local file path of the downloaded shader, set only by the shader observer when it gets a
     * non-empty path; the set button refuses to act while this is null or empty.
     */
    private var shaderPath: String? = null
    /**
     * The "source" intent extra. Null and non-null pick different block APIs and different
     * analytics names, and a non-null value is inserted into names such as
     * wallpaper_<source>_unlock.
     */
    private var source: String? = null
    /**
     * Binding of the view inflated from abViewStub, assigned only in onAbInflated; it is null
     * until inflateAbStub runs, so uses go through ?. or a null check.
     */
    private var adBinding: UnlockWallpaperAdBinding? = null
    /**
     * Key used for analytics, block requests and unlock state: the wallpaper id, or its title when
     * the id is null.
     */
    private var wallpaperName: String? = null
    private val shaderViewModel by viewModels<ShaderViewModel>()
    /**
     * Native ad view model created for the "detail_native" slot.
     */
    private val adViewModel by viewModels<NativeAdViewModel2> { SlotViewModelFactory2("detail_native") }
    /**
     * True from onPause until the next onResume.
     */
    private var isPaused = true
    /**
     * Subscription state last handled by onAdStateChanged. It starts false, so a first resume
     * while not subscribed changes nothing, while a first resume while subscribed hides the ad and
     * re-applies the ad-free layout.
     */
    private var adFreeState = false

    // Activity Result Launchers
    private val wallpaperLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the live wallpaper picker leads on to WallpapersActivity; any other
            // result code, including a cancel, shows the failure toast.
            goToWallpapers()
        } else {
            showSetFailed()
        }
    }

    /**
     * Opens the coin center for a result; on RESULT_OK the unlock state is recomputed through
     * refreshUnlockState, and other results change nothing.
     */
    private val coinLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            refreshUnlockState()
        }
    }

    override fun createBinding() = WallpaperLiveBinding.inflate(layoutInflater)

    /**
     * Update layout constraints for ad_free mode
     */
    private fun updateLayoutConstraints(isAdFree: Boolean) {
        val adBinding = this.adBinding
        // Returns early unless the user is subscribed and the inflated view exists, leaving the
        // constraints from the layout file untouched.
        if (!isAdFree || adBinding == null) return
        val context = AppContextHolder.instance.context

        val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
        // Cloning copies the root's current constraints, so the connects below override only the
        // shader view, loading layout and set button edges, and every other constraint is kept;
        // the root has to be a ConstraintLayout for clone and applyTo.
        constraintSet.clone(adBinding.root)

        // Place the shader view below the back button
        constraintSet.connect(
            adBinding.shaderView.id,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            adBinding.wallpaperCloseView.id,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            DimenUtils.dpToPx(context, 24f)
        )

        // Place the loading layout below the back button
        constraintSet.connect(
            adBinding.loadingLayout.id,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            adBinding.wallpaperCloseView.id,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            DimenUtils.dpToPx(context, 24f)
        )

        // Anchor the set button to the bottom and both sides of the parent
        constraintSet.connect(
            adBinding.setView.id,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            DimenUtils.dpToPx(context, 28f)
        )
        // With equal 63 dp margins to both parent edges, the set button sits centred between them.
        constraintSet.connect(
            adBinding.setView.id,
            androidx.constraintlayout.widget.ConstraintSet.START,
            androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
            androidx.constraintlayout.widget.ConstraintSet.START,
            DimenUtils.dpToPx(context, 63f)
        )
        constraintSet.connect(
            adBinding.setView.id,
            androidx.constraintlayout.widget.ConstraintSet.END,
            androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
            androidx.constraintlayout.widget.ConstraintSet.END,
            DimenUtils.dpToPx(context, 63f)
        )

        // Nothing changes on screen until applyTo writes the edited set back to the root.
        constraintSet.applyTo(adBinding.root)
    }

    /**
     * Load the background thumbnail and round the corners of the shader view
     */
    private fun setupOutline() {
        // The thumbnail, or the full image URL when there is no thumbnail, is drawn blurred behind
        // everything as the page background.
        Glide.with(this).load(thumbUrl).centerCrop()
            .apply(RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(5, 8)))
            .dontAnimate()
            .into(binding.wallpaperBg)

        // The outline is sized from the view's on-screen area, moved to the view's own origin.
        // Example: a view visible from (40,200) to (1040,1900) gives a local rect of 1000 by 1700
        // px, with corners of dpToPx(14), which is 39 px at density 2.75.
        adBinding?.shaderView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val globalRect = Rect()
                // getGlobalVisibleRect reports only the visible part, so a partly clipped view
                // gets a rounded rect matching that part; a null view leaves the rect empty.
                view?.getGlobalVisibleRect(globalRect)
                val globalRadius = dpToPx(14)
                val localRect = Rect(
                    0,
                    0,
                    globalRect.right - globalRect.left,
                    globalRect.bottom - globalRect.top
                )
                outline?.setRoundRect(localRect, globalRadius.toFloat())
            }
        }
        // Without clipToOutline the outline would not clip drawing; with it, the shader is drawn
        // inside the rounded rect.
        adBinding?.shaderView?.clipToOutline = true
    }

    /**
     * Called after the wallpaper is set, either from the picker result or directly when the shader
     * service already runs. It sets pref_phone_guide only while the flag is unset and source is
     * "home"; other sources leave the flag alone. It then opens WallpapersActivity and finishes,
     * so back does not return to this preview.
     */
    fun goToWallpapers() {
        if (!PrefUtils.getBoolean(
                "pref_phone_guide",
                false
            ) && source != null
        ) {
            if (source == "home") {
                PrefUtils.putBoolean(
                    "pref_phone_guide",
                    true
                )
            }
        }
        startActivity(WallpapersActivity.createIntent(this))
        finish()
    }

    /**
     * Callback from UnlockDialogFragment when blocking is confirmed. It logs i_block_click, then
     * sends the block request through one of two APIs depending on whether source is null. On
     * success it shows a confirmation and emits the wallpaper into WallpaperFlowHolder's flow; on
     * a request error, or an exception while building the call, it shows the network error toast.
     */
    override fun onBlocked() {
        val params = EventParams.Builder().apply {
            wallpaperName?.let { put("name", it) }
        }
        Analytics.getInstance().logEventFiltered("i_block_click", params.build(), 2)

        if (source == null) {
            try {
                // With no source the request is keyed by wallpaperName with the flag "1"; a null
                // wallpaperName throws here, and the catch below turns that into the error toast.
                RequestManager.getInstance().stickerResourceApi().blockResources(wallpaperName!!, "1")
                    .enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                        override fun onError() {
                            super.onError()
                            Toast.makeText(
                                this@LiveWallpaperActivity,
                                getString(R.string.error_internet),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        override fun onSuccess(
                            response: Response<ResultData<Wallpaper>>,
                            result: ResultData<Wallpaper>,
                        ) {
                            Toast.makeText(
                                this@LiveWallpaperActivity,
                                resources.getString(R.string.content_blocked),
                                Toast.LENGTH_SHORT
                            ).show()
                            // emit suspends, so it runs in a coroutine tied to this activity's
                            // lifecycle and is cancelled if the activity is destroyed first.
                            lifecycleScope.launch {
                                wallpaper?.let { WallpaperFlowHolder.wallpaperFlowState().emit(it) }
                            }
                        }
                    })
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
            }
        } else {
            try {
                // With a source the request instead carries a one-item list holding the wallpaper
                // key.
                RequestManager.getInstance()
                    .wallpaperApi.requestBlockResources(BlockThemeRequest(listOf(wallpaper?.key) as List<String>))
                    .enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                        override fun onError() {
                            super.onError()
                            Toast.makeText(
                                this@LiveWallpaperActivity,
                                getString(R.string.error_internet),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        override fun onSuccess(
                            response: Response<ResultData<Wallpaper>>,
                            result: ResultData<Wallpaper>,
                        ) {
                            Toast.makeText(
                                this@LiveWallpaperActivity,
                                resources.getString(R.string.content_blocked),
                                Toast.LENGTH_SHORT
                            ).show()
                            lifecycleScope.launch {
                                wallpaper?.let { WallpaperFlowHolder.wallpaperFlowState().emit(it) }
                            }
                        }
                    })
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Logs the report type chosen in the dialog together with the wallpaper name; no request is
     * sent from here.
     */
    override fun onReportSubmitted(type: Int) {
        val params = EventParams.Builder().apply {
            wallpaperName?.let { put("name", it) }
            put("type", type.toString())
        }
        Analytics.getInstance().logEventFiltered("i_report_click", params.build(), 2)
    }

    override fun getPageName(): String {
        return "ShaderActivity"
    }

    /**
     * Order matters here: extras are read before the download and outline that use them, and
     * clicks are wired before bindShaderObservers can enable the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Inflate ad placeholder
        inflateAbStub()

        // Decide guide visibility
        if (PrefUtils.getInt("wallpaper_guide_save") != 0 &&
            PrefUtils.getInt("application_create_count") >
            PrefUtils.getInt("wallpaper_guide_save")
        ) {
            // Hides the guide for good when it was showing at a saved-state point in an earlier
            // app launch. Example: if wallpaper_guide_save holds create count 3 and the count is
            // now 4, hideGuide runs and stores wallpaper_guide, so the shader observer never shows
            // the guide again. A saved value of 0 never triggers this.
            hideGuide()
        }
        wallpaper = intent.getParcelableExtra("wallpaper")

        thumbUrl = wallpaper?.thumbUrl ?: wallpaper?.url
        shaderUrl = wallpaper?.shader
        wallpaperName = wallpaper?.id ?: wallpaper?.title
        source = intent.getStringExtra("source")

        // Without a shader URL no download is requested; a path only ever arrives through the
        // getShader observer bound below.
        shaderUrl?.let {
            shaderViewModel.downloadShader(this, it)
        }
        // The loading animation runs until the shader observer fires, which cancels and hides it.
        adBinding?.progressView?.playAnimation()
        setupOutline()
        // Update layout constraints based on ad_free status
        updateLayoutConstraints(Subscribes.getSubscribed())

        // setupClicks also calls refreshUnlockState, so the unlock state is requested before the
        // observers are bound.
        setupClicks()
        bindShaderObservers()
        showEnterAd()
        observeCoins()
    }

    /**
     * Listener for abViewStub that stores the binding of the inflated view; this is the only place
     * adBinding is assigned.
     */
    private fun onAbInflated(
        stub: ViewStub,
        view: View,
    ) {
        this@LiveWallpaperActivity.adBinding = UnlockWallpaperAdBinding.bind(view)
    }

    /**
     * Live gem balance, read once for the initial text and observed for later changes.
     */
    private val coinsLiveData: LiveData<Int> = GemBalanceImpl.instance.getBalance()

    private fun observeCoins() {
        // If the balance has no value yet, this shows the text "null", which the observer below
        // cannot parse.
        binding.includeGemsEntry.tvGemsCount.text = coinsLiveData.value.toString()
        coinsLiveData.observe(this) { value ->
            try {
                // Animates the counter from the number currently shown to the new balance, for
                // example stepping from 120 up to 150. If the shown text is not a number, such as
                // "null" on first load, toInt throws and the catch sets the new value directly.
                ValueAnimator.ofInt(binding.includeGemsEntry.tvGemsCount.text.toString().toInt(), value)
                    .apply {
                        addUpdateListener {
                            binding.includeGemsEntry.tvGemsCount.text =
                                it.animatedValue.toString()
                        }
                    }.start()
            } catch (e: Exception) {
                binding.includeGemsEntry.tvGemsCount.text = value.toString()
            }
        }
    }

    /**
     * Recomputes whether the wallpaper needs coins and passes that to initPageState, whose outcome
     * arrives through applyStatus. Example: lock type 2 gives needCoin true; a missing lock or
     * type 0 gives false.
     */
    private fun refreshUnlockState() {
        // Locked wallpapers (lock type other than 0) need coins to unlock.
        var needCoin = (wallpaper?.lock?.type ?: 0) != 0
        shaderViewModel.initPageState(wallpaperName, wallpaperName, needCoin)
        // Subscribers also lose the gem icon.
        if (Subscribes.getSubscribed()) {
            binding.includeGemsEntry.gemsIcon.visibility = View.GONE
        }
    }

    /**
     * Logs unlock analytics and then asks the view model to unlock. The coin flag picks the
     * coin-unlock event name, and source picks between wallpaper_live_* and wallpaper_<source>_*
     * names. Every case also logs the shared wallpaper_unlock event. With a null wallpaperName
     * nothing is logged, but unlock is still called.
     */
    private fun reportUnlockEvent(coin: Boolean) {
        wallpaperName?.let {
            if (source == null) {
                val params = EventParams.Builder()
                // This is the only branch that logs its event without a name parameter.
                if (coin) {
                    Analytics.getInstance().logEventFiltered("wallpaper_live_coin_unlock", params.build(), 2)
                } else {
                    params.put("name", it)
                    Analytics.getInstance().logEventFiltered("wallpaper_live_unlock", params.build(), 2)
                }
            } else {
                if (coin){
                    val params = EventParams.Builder().apply {
                        put("name", it)
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_${source}_coin_unlock", params.build(), 2)
                }else{
                    val params = EventParams.Builder().apply {
                        put("name", it)
                        put("c_type", "live")
                    }
                    Analytics.getInstance().logEventFiltered("wallpaper_${source}_unlock", params.build(), 2)
                }
            }
            val params = EventParams.Builder().apply {
                put("name", it)
                put("c_type", "live")
            }
            Analytics.getInstance().logEventFiltered("wallpaper_unlock", params.build(), 2)
        }
        shaderViewModel.unlock(wallpaperName, wallpaperName)
    }

    /**
     * Logs the download event under the same source split as reportUnlockEvent, plus the shared
     * wallpaper_download event; nothing is logged when wallpaperName is null.
     */
    private fun reportDownloadEvent() {
        wallpaperName?.let {
            if (source == null) {
                val params = EventParams.Builder().apply {
                    put("name", it)
                }
                Analytics.getInstance().logEventFiltered("wallpaper_live_download", params.build(), 2)
            } else {
                val params = EventParams.Builder().apply {
                    put("name", it)
                    put("c_type", "live")
                }
                Analytics.getInstance().logEventFiltered("wallpaper_${source}_download", params.build(), 2)
            }
            val params = EventParams.Builder().apply {
                put("name", it)
                put("c_type", "live")
            }
            Analytics.getInstance().logEventFiltered("wallpaper_download", params.build(), 2)
        }
    }

    fun setupClicks() {
        adBinding?.wallpaperCloseView?.setOnClickListener(::onBackClick)
        refreshUnlockState()

        // With an empty shaderPath there is no downloaded file, so only the error toast appears.
        // Otherwise the path is saved for LiveShaderWallpaperService. If the shader service
        // already runs, the user goes straight on; if not, the system preview for this component
        // is launched, with the generic chooser as a fallback. The download event is logged before
        // the path check, so taps that end in the toast are counted too.
        adBinding?.setView?.setOnClickListener(
            DebouncedClickListener {
                reportDownloadEvent()
                if (shaderPath.isNullOrEmpty()) {
                    Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG)
                        .show()
                    return@DebouncedClickListener
                }
                shaderPath?.let { LiveShaderWallpaperService.saveShader(it) }

                // When the service is already running, no picker is shown at all.
                if (ShaderWallpaperService.isRunning) {
                    goToWallpapers()
                    return@DebouncedClickListener
                }

                val componentName =
                    ComponentName(applicationContext, LiveShaderWallpaperService::class.java)

                // Try to switch to our shader directly
                try {
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
                        putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
                    }
                    // The outcome arrives later in wallpaperLauncher; returning here skips the
                    // chooser fallback.
                    wallpaperLauncher.launch(intent)
                    return@DebouncedClickListener
                } catch (e: Exception) {
                    // Fall through to chooser
                }

                // Fall back to the live wallpaper chooser
                try {
                    // Reached only when launching the direct intent threw, for example when no
                    // activity handles that action.
                    Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).apply {
                        putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
                    }.also { intent ->
                        wallpaperLauncher.launch(intent)
                    }
                } catch (e: Exception) {
                    // Report that the wallpaper could not be set
                    showSetFailed()
                }
            }
        )

        // Opens the unlock dialog priced from the wallpaper_low_price config value; the dialog
        // reports back through this activity's Callback methods.
        adBinding?.unlockWallpaperView?.setOnClickListener(DebouncedClickListener { view ->
            val price =
                ConfigManager.getInstance().getString("wallpaper_low_price").toInt()
            val tag = "wallpaper_live_detail"
            val dialog = UnlockDialogFragment.Companion.newInstance(tag, price)
            dialog.show(supportFragmentManager, "wallpaper_unlock")
        })

        // Goes through coinLauncher, so a RESULT_OK return refreshes the unlock state.
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            coinLauncher.launch(
                CoinCenterActivity.createIntent(
                    this,
                    "click",
                    true
                )
            )
        })

        // setOnClickListener makes a view clickable, so clickability is switched off after the
        // listeners are set; the shader observer switches it back on once the download reports.
        adBinding?.setView?.isClickable = false
        adBinding?.unlockWallpaperView?.isClickable = false
        // Opens the info overlay with the author name, or the editor when there is no author.
        binding.contentInfo.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            binding.contentMask.isVisible = true
            binding.contentArrow.isVisible = true
            binding.contentLayout.isVisible = true
            binding.contentAuthor.text = getString(R.string.author) + (wallpaper?.author?.name ?: wallpaper?.editor)
        })
        binding.contentMask.setOnClickListener(::onHideOverlay)
        // A listener that does nothing still makes the panel clickable, so taps on it are consumed
        // there.
        binding.contentLayout.setOnClickListener(::onNoopClick)
        // Report and block both close the overlay first and then open their dialogs.
        binding.contentReport.setOnClickListener(
            DebouncedClickListener {
                binding.contentMask.visibility = View.INVISIBLE
                binding.contentArrow.visibility = View.INVISIBLE
                binding.contentLayout.visibility = View.INVISIBLE
                showReportDialog()
            }
        )
        binding.contentBlock.setOnClickListener(
            DebouncedClickListener {
                binding.contentMask.visibility = View.INVISIBLE
                binding.contentArrow.visibility = View.INVISIBLE
                binding.contentLayout.visibility = View.INVISIBLE
                showBlockDialog()
            }
        )
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }
    /**
     * Runs on every resume and acts only when the subscription state differs from adFreeState.
     * Switching to ad-free hides the ad and re-applies the same constraints as
     * updateLayoutConstraints. Switching back only records the new state; the ad views and
     * constraints are not restored here.
     */
    private fun onAdStateChanged() {
        val isAdFree = Subscribes.getSubscribed()
        if (isAdFree == adFreeState) return
        adFreeState = isAdFree

        if (isAdFree) {
            // Hide ad layouts when switching to ad_free
            adBinding?.adLayout?.let { adViewModel.hideAd(it) }
            adBinding?.adContainer?.isVisible = false

            // adFreeState is already updated at this point. If adBinding is null, later resumes see
            // no change and do not re-apply the constraints.
            if (adBinding == null) return

            // Re-apply constraints using the same logic as updateLayoutConstraints
            val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
            constraintSet.clone(adBinding!!.root)

            // Place the shader view below the back button
            constraintSet.connect(
                adBinding!!.shaderView.id, androidx.constraintlayout.widget.ConstraintSet.TOP,
                adBinding!!.wallpaperCloseView.id, androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                DimenUtils.dpToPx(AppContextHolder.instance.context, 24f)
            )

            // Place the loading layout below the back button
            constraintSet.connect(
                adBinding!!.loadingLayout.id,
                androidx.constraintlayout.widget.ConstraintSet.TOP,
                adBinding!!.wallpaperCloseView.id,
                androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                DimenUtils.dpToPx(AppContextHolder.instance.context, 24f)
            )

            // Anchor the set button to the bottom and both sides of the parent
            constraintSet.connect(
                adBinding!!.setView.id,
                androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                DimenUtils.dpToPx(AppContextHolder.instance.context, 28f)
            )
            constraintSet.connect(
                adBinding!!.setView.id,
                androidx.constraintlayout.widget.ConstraintSet.START,
                androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                androidx.constraintlayout.widget.ConstraintSet.START,
                DimenUtils.dpToPx(AppContextHolder.instance.context, 63f)
            )
            constraintSet.connect(
                adBinding!!.setView.id,
                androidx.constraintlayout.widget.ConstraintSet.END,
                androidx.constraintlayout.widget.ConstraintSet.PARENT_ID,
                androidx.constraintlayout.widget.ConstraintSet.END,
                DimenUtils.dpToPx(AppContextHolder.instance.context, 63f)
            )

            constraintSet.applyTo(adBinding!!.root)
        }
    }

    /**
     * Connects the view model's observable state to the views. The shader observer ends loading
     * and enables the set and unlock buttons, applyStatus picks which of those two buttons is
     * shown, and showAd and adLoaded drive the native ad area.
     */
    fun bindShaderObservers() {
        shaderViewModel.getShader().observe(this) { filePath ->
            adBinding?.progressView?.cancelAnimation()
            adBinding?.progressView?.isVisible = false
            // An empty or null path still stops the spinner and enables the buttons, but leaves
            // shaderPath unset, so the set button then shows the error toast.
            if (!filePath.isNullOrEmpty()) {
                adBinding?.loadingLayout?.visibility = View.GONE
                // The guide appears only until hideGuide has stored wallpaper_guide once.
                if (!PrefUtils.contains("wallpaper_guide")) {
                    binding.wallpaperGuideLayout.visibility = View.VISIBLE
                    binding.wallpaperGuideLayout.setOnClickListener { hideGuide() }
                }
                shaderPath = filePath
                loadShaderView()
            }

            adBinding?.setView?.isClickable = true
            adBinding?.unlockWallpaperView?.isClickable = true
        }

        shaderViewModel.applyStatus.observe(this) { status ->
            when (status) {
                // APPLY swaps the unlock button for the set button; UNLOCK shows the unlock button
                // and keeps the set button's space by making it INVISIBLE. Any other state leaves
                // both buttons as they are.
                UnlockState.APPLY -> {
                    adBinding?.let {
                        it.unlockWallpaperView.isVisible = false
                        it.setView.isVisible = true
                    }
                }

                UnlockState.UNLOCK -> {
                    adBinding?.let {
                        it.unlockWallpaperView.isVisible = true
                        it.setView.visibility = View.INVISIBLE
                    }
                }

                else -> {}
            }
        }

        // false hides the ad layout and shows the loading text; true asks adViewModel to load, and
        // the adLoaded observer below then decides what shows.
        shaderViewModel.showAd.observe(this) { shouldShow ->
            if (adBinding == null) return@observe
            if (shouldShow) {
                adViewModel.loadAd(adBinding!!.adLayout)
            } else {
                adBinding!!.adLayout.isVisible = false
                adBinding!!.tvAdLoading.isVisible = true
            }
        }

        // A shown ad replaces the loading text; a failed load keeps the ad's space as INVISIBLE
        // and shows the loading text again.
        adViewModel.adLoaded.observe(this) { adShown ->
            if (adShown) {
                adBinding!!.adLayout.isVisible = true
                adBinding!!.tvAdLoading.visibility = View.INVISIBLE
            } else {
                adBinding!!.adLayout.visibility = View.INVISIBLE
                adBinding!!.tvAdLoading.isVisible = true
            }
        }
    }

    private fun showUnlockToast() {
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

    /** Loads the downloaded shader into the preview view. */
    fun loadShaderView() {
        // Does nothing until both the inflated view and shaderPath exist; it is called from the
        // shader observer right after shaderPath is set.
        adBinding?.shaderView?.setShader(shaderPath, 0.5f)
    }

    /**
     * Always shows the success toast. unlocked true re-reads the unlock state; false passes
     * source, the Boolean parameter that shadows the source field, to reportUnlockEvent as its
     * coin flag, which logs and calls shaderViewModel.unlock.
     */
    override fun onUnlockResult(unlocked: Boolean, source: Boolean) {
        showUnlockToast()
        if (unlocked) {
            refreshUnlockState()
        } else {
            reportUnlockEvent(source)
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribers skip the view model's start hook, while onStop below calls its counterpart
        // in every case.
        if (!Subscribes.getSubscribed()) shaderViewModel.onStart()
    }

    private fun onHideOverlay(v: View) {
        with(binding) {
            contentMask.visibility = View.INVISIBLE
            contentArrow.visibility = View.INVISIBLE
            contentLayout.visibility = View.INVISIBLE
        }
    }

    private fun onNoopClick(v: View) {}

    override fun initStatusBar() {
        super.initStatusBar()
        // Hides the status bar for a full-screen preview after the base class setup.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    fun showSetFailed() {
        Toast.makeText(this, getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        // Pausing before resuming puts the shader view through a full pause and resume cycle, even
        // if it was not paused before.
        adBinding?.shaderView?.onPause()
        adBinding?.shaderView?.onResume()
        // Checking on each resume picks up subscription changes made while this page was in the
        // background.
        onAdStateChanged()
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        adBinding?.shaderView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        shaderViewModel.onStop()
        with(binding) {
            // Leaving the screen closes an open info overlay, so it is not shown again on return.
            if (contentLayout.visibility == View.VISIBLE) {
                contentLayout.visibility = View.INVISIBLE
                contentMask.visibility = View.INVISIBLE
                contentArrow.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The inflate listener is what sets adBinding. Every adBinding?. call before this runs does
     * nothing, so it has to run before setupOutline, setupClicks and the observers.
     */
    private fun inflateAbStub() {
        // The listener is set before inflate because inflate calls it synchronously.
        binding.abViewStub.setOnInflateListener(::onAbInflated)
        binding.abViewStub.inflate()
    }

    /**
     * Multiplies by screen density and rounds; for example, 14 dp at density 3.0 is 42 px.
     */
    fun dpToPx(dp: Int): Int {
        return (resources.displayMetrics.density * dp).roundToInt()
    }

    private fun hideGuide() {
        // The shader observer checks only that wallpaper_guide exists, so once this runs the guide
        // is never shown again.
        binding.wallpaperGuideLayout.visibility = View.GONE
        PrefUtils.putBoolean("wallpaper_guide", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // While the guide is visible, stores the current create count; onCreate in a later launch
        // compares against it to decide whether to hide the guide.
        if (binding.wallpaperGuideLayout.visibility == View.VISIBLE) {
            PrefUtils.putInt(
                "wallpaper_guide_save",
                PrefUtils.getInt("application_create_count")
            )
        }
    }

    override fun onBackPressed() {
        // Back closes the guide first, then the info overlay, and leaves the page only when
        // neither is showing.
        if (binding.wallpaperGuideLayout.visibility == View.VISIBLE) {
            hideGuide()
        } else if (binding.contentLayout.visibility != View.VISIBLE) {
            super.onBackPressed()
        } else {
            with(binding) {
                contentLayout.visibility = View.INVISIBLE
                contentMask.visibility = View.INVISIBLE
                contentArrow.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent and logs wallpaper_click, so each call counts as a click. The
         * logged name is wallpaper.name, falling back to title, while the activity itself uses id
         * and then title.
         */
        fun createIntent(context: Context, wallpaper: Wallpaper, source: String?): Intent {
            val params = EventParams.Builder().apply {
                if (wallpaper.name != null) {
                    wallpaper.name?.let { put("name", it) }
                } else {
                    wallpaper.title?.let { put("name", it) }
                }
                put("c_type", "live")
            }
            Analytics.getInstance().logEventFiltered("wallpaper_click", params.build(), 2)

            return Intent(context, LiveWallpaperActivity::class.java).apply {
                putExtra("wallpaper", wallpaper)
                putExtra("source", source)
            }
        }
    }
}
