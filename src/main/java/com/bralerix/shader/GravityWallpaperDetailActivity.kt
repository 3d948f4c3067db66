/*
 * Shows one gravity wallpaper: a blurred background image, a live box preview built from data the
 * view model downloads, and buttons to unlock it or set it as the system live wallpaper. onCreate
 * reads the wallpaper and source from the intent and inflates the stub that supplies
 * gravityWallpaperBinding. It then wires listeners and LiveData observers. Each wallpaper the view
 * model emits becomes boxElements for the preview, and the preview's load-end callback sets
 * pageLoaded, which gates the set and unlock taps. Setting goes through applyLiveWallpaper, and a
 * subscription hides the ad slots and moves the preview up.
 */
package com.bralerix.shader

import android.animation.ValueAnimator
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.BoxElements
import com.bralerix.application.AppContextHolder
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.gravitywallpaper.BoxElementsStore
import com.bralerix.gravitywallpaper.GravityWallpaperService
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.bralerix.shader.model.BlockThemeRequest
import com.bralerix.shader.model.GravityDetailViewModel
import com.bralerix.shader.model.toBoxElements
import com.bralerix.ui.BaseInterAdAct
import com.bralerix.widget.ViewVisibility
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.launch
import retrofit2.Response
import app.binding.AdUnlockBinding
import app.binding.WallpaperGravityBinding
import app.manager.Analytics
import app.keyboard.util.WallpaperUtils
import app.ui.click.DebouncedClickListener
import app.wallpaper.UnlockState
import app.wallpaper.isBoxReady
import ads.ui.NativeAdViewModel2
import ads.ui.SlotViewModelFactory2
import config.store.ConfigManager
import config.store.DimenUtils
import config.store.PrefUtils
import store.products.Subscribes
import gems.GemBalanceImpl
import event.EventParams
import app.wallpaper.ui.UnlockDialogFragment
import kotlin.math.roundToInt

/**
 * Also receives the unlock, block and report results that UnlockDialogFragment's Callback defines.
 */
class GravityWallpaperDetailActivity : BaseInterAdAct<WallpaperGravityBinding>(), UnlockDialogFragment.Callback {
    /**
     * Starts as the intent extra and is replaced by each value the view model's wallpaper LiveData
     * emits, including null.
     */
    private var wallpaper: Wallpaper? = null
    private var source: String? = null
    /**
     * Both this and title start as the wallpaper title; analytics events check displayName, and
     * trackDownload logs nothing when it is null.
     */
    private var displayName: String? = null
    private var title: String? = null
    /**
     * Stays null until bindWallpaper converts the wallpaper's gravityImage; while it is null,
     * applyLiveWallpaper shows the failure toast and returns.
     */
    private var boxElements: BoxElements? = null

    private val detailViewModel: GravityDetailViewModel by viewModels()
    private val adViewModel: NativeAdViewModel2 by viewModels { SlotViewModelFactory2("detail_native") }
    /**
     * The balance LiveData is fetched once when the activity is constructed; initGemsEntry shows
     * its current value and animates later changes.
     */
    private val coinCount = GemBalanceImpl.instance.getBalance()

    /**
     * Becomes true only when the box preview reports a finished load and goes back to false on a
     * load error; the set and unlock tap handlers do nothing while it is false.
     */
    private var pageLoaded = false
    /**
     * Holds the last subscription state that updateSubscribeState acted on, so its UI changes run
     * once per change; because it starts false, a user who is already subscribed triggers them on
     * the first onResume.
     */
    private var gravityEnabled = false
    private var resumed = true
    /**
     * Assigned by the stub's inflate listener in inflateAbViewStub, which is why the views inside
     * the stub are reached through safe calls.
     */
    private var gravityWallpaperBinding: AdUnlockBinding? = null

    /**
     * An OK result from the system picker means the live wallpaper was chosen, so the flow
     * continues as if it had already been active; any other result shows the failure toast.
     */
    private val wallpaperPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            openWallpapers()
        } else {
            showSetFailed()
        }
    }

    /**
     * After an OK result from the coin center, the lock state is recomputed, since coins or a
     * subscription may have changed.
     */
    private val coinCenterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            initPageConfig()
        }
    }

    override fun getPageName(): String = "gravity_detail"

    override fun createBinding(): WallpaperGravityBinding =
        WallpaperGravityBinding.inflate(layoutInflater)

    override fun initStatusBar() {
        super.initStatusBar()
        // Hides the status bar after the base class has set up the bars.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stub must be inflated before initView, initListener and initObserver; otherwise
        // their safe calls on gravityWallpaperBinding would skip wiring without any error.
        inflateAbViewStub()

        wallpaper = intent.getParcelableExtra("wallpaper")
        source = intent.getStringExtra("source")
        displayName = wallpaper?.title
        title = wallpaper?.title

        initView()
        initListener()
        initObserver()
        showEnterAd()
        initGemsEntry()
    }


    override fun onStart() {
        super.onStart()
        if (!Subscribes.subscribed) {
            // Only non-subscribers start the view model here, while onStop stops it in every case.
            detailViewModel.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        detailViewModel.onStop()
        // Closes the author panel when the page leaves the screen, so it is never shown on return.
        if (binding.contentLayout.visibility == View.VISIBLE) {
            dismissContentPanel()
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause paused the preview, so the elements are handed back and the preview is resumed
        // here before the subscription state is checked.
        boxElements?.let {
            gravityWallpaperBinding?.boxView?.setBoxElements(it)
            gravityWallpaperBinding?.boxView?.resume()
        }
        updateSubscribeState()
        resumed = false
    }

    override fun onPause() {
        super.onPause()
        gravityWallpaperBinding?.boxView?.pause()
        resumed = true
    }

    override fun onDestroy() {
        // The ad containers are emptied before super.onDestroy, and the preview is released after
        // it.
        gravityWallpaperBinding?.adLayout?.removeAllViews()
        gravityWallpaperBinding?.flAdContainer?.removeAllViews()
        super.onDestroy()
        gravityWallpaperBinding?.boxView?.release()
    }

    override fun onBlocked() {
        val p = EventParams.EventParamsBuilder()
        displayName?.let { p.put("name", it) }
        Analytics.instance.logEventFiltered("i_block_click", p.build(), 2)
        try {
            // The block request body lists only this wallpaper's key.
            val body = BlockThemeRequest(listOf(wallpaper?.key) as List<String>)
            RequestManager.getInstance().wallpaperApi.requestBlockResources(body).enqueue(object : RequestManager.RequestCallback<ResultData<Wallpaper>>() {
                override fun onError() {
                    super.onError()
                    Toast.makeText(this@GravityWallpaperDetailActivity, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
                }

                override fun onSuccess(call: Response<ResultData<Wallpaper>>, resultData: ResultData<Wallpaper>) {
                    Toast.makeText(this@GravityWallpaperDetailActivity, resources.getString(R.string.content_blocked), Toast.LENGTH_SHORT).show()
                    // emit runs inside lifecycleScope.launch because it is called from a plain
                    // network callback.
                    lifecycleScope.launch {
                        wallpaper?.let { WallpaperFlowHolder.wallpaperFlowState().emit(it) }
                    }
                }
            })
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()
        }
    }

    override fun onReportSubmitted(type: Int) {
        val p = EventParams.EventParamsBuilder()
        displayName?.let { p.put("name", it) }
        // The report type is logged as its decimal string.
        p.put("type", type.toString())
        Analytics.instance.logEventFiltered("i_report_click", p.build(), 2)
    }

    override fun onUnlockResult(success: Boolean, isCoinUnlock: Boolean) {
        // The toast is shown for both outcomes: success recomputes the lock state, and failure
        // goes through trackUnlock, which ends by calling detailViewModel.unlock.
        showUnlockedToast()
        if (success) {
            initPageConfig()
        } else {
            trackUnlock(isCoinUnlock)
        }
    }

    override fun onBackPressed() {
        // With the author panel open, Back only closes it, and a second Back leaves the page.
        if (binding.contentLayout.visibility == View.VISIBLE) {
            dismissContentPanel()
            return
        }
        super.onBackPressed()
    }

    /**
     * Pages opened from a push skip the entry ad.
     */
    override fun isEnterAdSupported(): Boolean = source != "push"

    private fun inflateAbViewStub() {
        val stub = binding.abViewStub
        // The listener is registered before inflate() so that the binding is captured during that
        // call.
        stub.setOnInflateListener { _, inflated ->
            gravityWallpaperBinding = AdUnlockBinding.bind(inflated)
        }
        stub.inflate()
    }

    private fun initPageConfig() {
        // The third argument is true whenever the lock type is not 0; this includes a null
        // wallpaper or lock, because null != 0 evaluates to true.
        detailViewModel.initPageState(title, displayName, wallpaper?.lock?.type != 0)
        if (Subscribes.subscribed) {
            binding.includeGemsEntry.gemsIcon.visibility = View.GONE
            gravityWallpaperBinding?.flAdContainer?.visibility = View.GONE
        }
    }

    private fun initGemsEntry() {
        // If value is null, the text becomes "null"; the first observed count then fails toInt and
        // falls into the catch, which writes the count directly.
        binding.includeGemsEntry.tvGemsCount.text = coinCount.value.toString()
        coinCount.observe(this) { count ->
            try {
                // Animates from the number on screen to the new count: for example, if 120 is
                // shown and the balance becomes 150, the text steps from 120 to 150.
                val anim = ValueAnimator.ofInt(binding.includeGemsEntry.tvGemsCount.text.toString().toInt(), count)
                anim.addUpdateListener {
                    binding.includeGemsEntry.tvGemsCount.text = it.animatedValue.toString()
                }
                anim.start()
            } catch (e: Exception) {
                binding.includeGemsEntry.tvGemsCount.text = count.toString()
            }
        }
    }

    private fun initView() {
        loadWallpaperImage()
        applyLayoutConstraints()
    }

    private fun applyLayoutConstraints() {
        // At start only subscribers get the tighter layout; updateSubscribeState applies the same
        // constraints if a subscription arrives later.
        if (Subscribes.subscribed) {
            gravityWallpaperBinding?.let { applyConstraints(it) }
        }
    }

    /**
     * Clones the stub root's current constraints and places the preview and loading layout 24dp
     * under the close button. It pins the set label 28dp above the bottom with 63dp side margins,
     * then applies the set back to the same root.
     */
    private fun applyConstraints(b: AdUnlockBinding) {
        val set = ConstraintSet()
        set.clone(b.root)
        val ctx = AppContextHolder.getInstance().context
        set.connect(b.boxView.id, ConstraintSet.TOP, b.wallpaperClose.id, ConstraintSet.BOTTOM, DimenUtils.dpToPx(ctx, 24f))
        set.connect(b.loadingLayout.id, ConstraintSet.TOP, b.wallpaperClose.id, ConstraintSet.BOTTOM, DimenUtils.dpToPx(ctx, 24f))
        set.connect(b.setLabel.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DimenUtils.dpToPx(ctx, 28f))
        set.connect(b.setLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimenUtils.dpToPx(ctx, 63f))
        set.connect(b.setLabel.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, DimenUtils.dpToPx(ctx, 63f))
        set.applyTo(b.root)
    }

    private fun loadWallpaperImage() {
        val url = wallpaper?.content?.imageUrl
        // The background is the same image, blurred and center-cropped, with no crossfade.
        Glide.with(this)
            .load(url)
            .centerCrop()
            .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 8)))
            .dontAnimate()
            .into(binding.wallpaperBg)

        // The spinner runs until the preview reports load end or error, and the download result
        // arrives through the detailViewModel.wallpaper observer.
        gravityWallpaperBinding?.progress?.playAnimation()
        wallpaper?.let { detailViewModel.downloadWallpaper(it) }
    }

    fun initListener() {
        gravityWallpaperBinding?.wallpaperClose?.setOnClickListener { onBackPressed() }
        initPageConfig()
        gravityWallpaperBinding?.setLabel?.setOnClickListener(DebouncedClickListener {
            if (pageLoaded) {
                trackDownload()
                applyLiveWallpaper()
            }
        })
        gravityWallpaperBinding?.boxView?.setOnClickListener(DebouncedClickListener {
            // Tapping the preview sets the wallpaper only while the unlock button is not visible,
            // so a locked wallpaper cannot be set this way.
            if (pageLoaded && gravityWallpaperBinding?.unlockWallpaper?.visibility != View.VISIBLE) {
                trackDownload()
                applyLiveWallpaper()
            }
        })
        gravityWallpaperBinding?.unlockWallpaper?.setOnClickListener(DebouncedClickListener {
            if (pageLoaded) {
                // The price comes from config as a string and is parsed with toInt, which throws
                // if the value is not a whole number.
                val coinPrice = ConfigManager.getInstance().getString("wallpaper_low_price").toInt()
                val dialog = UnlockDialogFragment.newInstance("wallpaper_gravity_detail", coinPrice)
                dialog.show(supportFragmentManager, "wallpaper_unlock")
            }
        })
        binding.includeGemsEntry.gemsEntryLayout.setOnClickListener(DebouncedClickListener {
            coinCenterLauncher.launch(CoinCenterActivity.createIntent(this, "click", true))
        })
        binding.contentInfo.setOnClickListener(DebouncedClickListener {
            trackDesignerShow()
            binding.contentMask.visibility = View.VISIBLE
            binding.contentArrow.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            val author = wallpaper?.author?.name
            // The author line is the localized prefix followed by the name; a null name is
            // appended by StringBuilder as the text "null".
            binding.contentAuthor.text = StringBuilder(getString(R.string.author)).append(author).toString()
        })
        // Tapping the dimmed mask closes the panel.
        binding.contentMask.setOnClickListener { dismissContentPanel() }
        // Swallows clicks so they don't reach the mask behind the panel
        binding.contentLayout.setOnClickListener {}
        binding.contentReport.setOnClickListener(DebouncedClickListener {
            // The panel is closed before the report dialog opens, and the block handler below does
            // the same.
            dismissContentPanel()
            showReportDialog()
        })
        binding.contentBlock.setOnClickListener(DebouncedClickListener {
            dismissContentPanel()
            showBlockDialog()
        })
    }

    private fun trackDownload() {
        // Without a display name no download event is logged at all.
        val name = displayName ?: return
        // A non-push source gets its own event name: for example, source "home" logs
        // wallpaper_home_download, while push or null logs wallpaper_gravity_download.
        if (source != null && source != "push") {
            val p = EventParams.EventParamsBuilder()
            p.put("name", name)
            p.put("c_type", "gravity")
            Analytics.instance.logEventFiltered("wallpaper_" + source + "_download", p.build(), 2)
        } else {
            val p = EventParams.EventParamsBuilder()
            p.put("name", name)
            Analytics.instance.logEventFiltered("wallpaper_gravity_download", p.build(), 2)
        }
        // The generic wallpaper_download event is logged whenever a name exists.
        val p = EventParams.EventParamsBuilder()
        p.put("name", name)
        p.put("c_type", "gravity")
        Analytics.instance.logEventFiltered("wallpaper_download", p.build(), 2)
    }

    private fun applyLiveWallpaper() {
        val elements = boxElements
        if (elements == null) {
            showSetFailed()
            return
        }
        // isBoxReady is applied to the elements before anything is saved or the picker is opened.
        if (!isBoxReady(elements)) {
            showSetFailed()
            return
        }
        // The elements are written to BoxElementsStore only when the wallpaper content has a
        // gravityImage.
        wallpaper?.content?.gravityImage?.let {
            boxElements?.let { stored -> BoxElementsStore.saveElements(this, stored) }
        }
        var isActive = false
        try {
            // The service counts as active only if the current live wallpaper has this app's
            // package and the GravityWallpaperService class name; a failed query is logged and
            // treated as not active.
            val info = with(WallpaperUtils) { applicationContext.getWallpaperInfo() }
            if (info != null && TextUtils.equals(info.packageName, applicationContext.packageName)
                && TextUtils.equals(info.serviceName, GravityWallpaperService::class.java.name)
            ) {
                isActive = true
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (isActive) {
            openWallpapers()
        } else {
            requestLiveWallpaper()
        }
    }

    /**
     * Opens the system live wallpaper picker with GravityWallpaperService preselected; if
     * launching throws, for example when no activity handles the action, the failure toast is
     * shown.
     */
    private fun requestLiveWallpaper() {
        try {
            val component = ComponentName(applicationContext, GravityWallpaperService::class.java)
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component)
            wallpaperPickerLauncher.launch(intent)
        } catch (ignored: Exception) {
            showSetFailed()
        }
    }

    private fun trackUnlock(isCoinUnlock: Boolean) {
        val name = displayName
        if (name != null) {
            if (source != null && source != "push") {
                // For a non-push source, the coin event takes its name from wallpaper.title, and
                // the other event uses displayName together with c_type.
                if (isCoinUnlock) {
                    val p = EventParams.EventParamsBuilder()
                    wallpaper?.title?.let { p.put("name", it) }
                    Analytics.instance.logEventFiltered("wallpaper_" + source + "_coin_unlock", p.build(), 2)
                } else {
                    val p = EventParams.EventParamsBuilder()
                    p.put("name", name)
                    p.put("c_type", "gravity")
                    Analytics.instance.logEventFiltered("wallpaper_" + source + "_unlock", p.build(), 2)
                }
            } else {
                val p = EventParams.EventParamsBuilder()
                p.put("name", name)
                if (isCoinUnlock) {
                    Analytics.instance.logEventFiltered("wallpaper_gravity_coin_unlock", p.build(), 2)
                } else {
                    Analytics.instance.logEventFiltered("wallpaper_gravity_unlock", p.build(), 2)
                }
            }
        }
        // The generic unlock event is always logged, with an empty name when displayName is null,
        // before the view model records the unlock.
        val p = EventParams.EventParamsBuilder()
        p.put("name", name ?: "")
        p.put("c_type", "gravity")
        source?.let { p.put("source", it) }
        Analytics.instance.logEventFiltered("wallpaper_unlock", p.build(), 2)
        detailViewModel.unlock(title, displayName)
    }

    fun initObserver() {
        detailViewModel.applyStatus.observe(this) { status ->
            when (status) {
                UnlockState.UNLOCK -> {
                    gravityWallpaperBinding?.unlockWallpaper?.visibility = View.VISIBLE
                    gravityWallpaperBinding?.setLabel?.visibility = View.GONE
                }
                UnlockState.APPLY -> {
                    gravityWallpaperBinding?.setLabel?.visibility = View.VISIBLE
                    gravityWallpaperBinding?.unlockWallpaper?.visibility = View.GONE
                }
                else -> {}
            }
        }
        detailViewModel.wallpaper.observe(this) { w ->
            wallpaper = w
            w?.let { bindWallpaper(it) }
        }
        detailViewModel.showAd.observe(this) { show ->
            val b = gravityWallpaperBinding ?: return@observe
            // True asks the ad view model to fill adLayout; false hides the layout and shows the
            // loading text instead.
            if (show) {
                adViewModel.loadAd(b.adLayout)
            } else {
                b.adLayout.visibility = View.GONE
                b.tvAdLoading.visibility = View.VISIBLE
            }
        }
        adViewModel.adLoaded.observe(this) { loaded ->
            if (loaded) {
                gravityWallpaperBinding!!.adLayout.visibility = View.VISIBLE
                gravityWallpaperBinding!!.tvAdLoading.visibility = View.INVISIBLE
            } else {
                gravityWallpaperBinding!!.adLayout.visibility = View.INVISIBLE
                gravityWallpaperBinding!!.tvAdLoading.visibility = View.VISIBLE
            }
        }
    }

    private fun bindWallpaper(wallPaper: Wallpaper) {
        // Recomputed on each emission; when content or gravityImage is null, boxElements becomes
        // null.
        boxElements = wallPaper.content?.gravityImage?.toBoxElements()
        gravityWallpaperBinding?.boxView?.outlineProvider = object : ViewOutlineProvider() {
            // Rounds the preview corners: the rectangle takes the size of the view's visible area
            // from origin 0,0, and the radius is 14dp, for example 42px at density 3.
            override fun getOutline(view: View?, outline: Outline?) {
                val bounds = Rect()
                view?.getGlobalVisibleRect(bounds)
                val radius = dpToPx(14)
                val rect = Rect(0, 0, bounds.right - bounds.left, bounds.bottom - bounds.top)
                outline?.setRoundRect(rect, radius.toFloat())
            }
        }
        // clipToOutline makes the preview draw inside that rounded outline.
        gravityWallpaperBinding?.boxView?.clipToOutline = true
        boxElements?.let { elements ->
            gravityWallpaperBinding?.boxView?.setBoxElements(elements)
            gravityWallpaperBinding?.boxView?.resume()
        }
        // On a finished load, the spinner stops, the loading layout goes away and taps are
        // enabled.
        gravityWallpaperBinding?.boxView?.setOnLoadEnd {
            gravityWallpaperBinding?.progress?.cancelAnimation()
            gravityWallpaperBinding?.loadingLayout?.let { ViewVisibility.gone(it) }
            pageLoaded = true
        }
        // On an error, the loading layout stays visible with its spinner hidden, and taps stay
        // disabled.
        gravityWallpaperBinding?.boxView?.setOnLoadError {
            gravityWallpaperBinding?.loadingLayout?.let { ViewVisibility.visible(it) }
            gravityWallpaperBinding?.progress?.cancelAnimation()
            gravityWallpaperBinding?.progress?.let { ViewVisibility.gone(it) }
            pageLoaded = false
        }
    }

    private fun dismissContentPanel() {
        // INVISIBLE rather than GONE; the checks elsewhere only test whether contentLayout is
        // VISIBLE.
        binding.contentMask.visibility = View.INVISIBLE
        binding.contentArrow.visibility = View.INVISIBLE
        binding.contentLayout.visibility = View.INVISIBLE
    }

    private fun updateSubscribeState() {
        val subscribed = Subscribes.subscribed
        // Returns unless the state differs from the last one acted on; a change from subscribed to
        // not subscribed only records the new value.
        if (subscribed == gravityEnabled) return
        gravityEnabled = subscribed
        if (subscribed) {
            gravityWallpaperBinding?.adLayout?.let { adViewModel.hideAd(it) }
            gravityWallpaperBinding?.flAdContainer?.visibility = View.GONE
            gravityWallpaperBinding?.let { applyConstraints(it) }
        }
    }

    fun openWallpapers() {
        if (source == "push") {
            val p = EventParams.EventParamsBuilder()
            p.put("source", "push")
            displayName?.let { p.put("name", it) }
            Analytics.instance.logEventFiltered("wallpaper_push_download", p.build(), 2)
        }
        // The phone guide preference is set to true the first time the page is reached from home.
        if (!PrefUtils.getBoolean("pref_phone_guide", false) && source == "home") {
            PrefUtils.putBoolean("pref_phone_guide", true)
        }
        // The detail page finishes after opening WallpapersActivity, so Back does not return to
        // it.
        startActivity(WallpapersActivity.createIntent(this))
        finish()
    }

    /**
     * For example, 14dp at density 2.75 gives 38.5, which roundToInt turns into 39.
     */
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (density * dp).roundToInt()
    }

    private fun showUnlockedToast() {
        Toast.makeText(this, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
    }

    fun showSetFailed() {
        Toast.makeText(this, getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Logs the click event before opening the page; the wallpaper and source extras are read
         * back in onCreate.
         */
        fun start(context: Context, wallpaper: Wallpaper, source: String?) {
            val p = EventParams.EventParamsBuilder()
            wallpaper.title?.let { p.put("name", it) }
            source?.let { p.put("source", it) }
            p.put("c_type", "gravity")
            Analytics.instance.logEventFiltered("wallpaper_click", p.build(), 2)
            val intent = Intent(context, GravityWallpaperDetailActivity::class.java)
            intent.putExtra("wallpaper", wallpaper)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }
}
