/*
 * A bottom sheet that applies an image as the home-screen wallpaper, the lock screen, or both. On
 * setup it shows a native ad in the ad container, hides the shuffle group below Android N, and
 * after layout sets the sheet's peek height to the screen height. Tapping one of the three action
 * texts replaces the actions with a loading animation and logs an analytics event named from the
 * "from" and "source" arguments. It then downloads and applies the "image_url" argument in a
 * lifecycle-bound coroutine. On success the sheet dismisses and notifies a host that implements
 * SheetListener; on failure it restores the actions and shows an error toast.
 */
package app.wallpaper.ui

import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import app.manager.Analytics
import android.app.WallpaperManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.widget.ViewVisibility
import app.binding.WallpaperSetAsBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import event.EventParams

class WallpaperSetAsFragment :
    BaseBottomSheetFragment<WallpaperSetAsBinding>(),
    View.OnClickListener {
    interface SheetListener {
        fun onSheetDismissed()
    }

    /**
     * Set only when the hosting context implements SheetListener; otherwise it stays null and
     * dismissal is not reported.
     */
    private var listener: SheetListener? = null

    /**
     * Scoped to this fragment's own viewModelStore, so each sheet instance gets its own ad slot
     * built by the factory.
     */
    private val viewModel: NativeAdSlotViewModel by createViewModelLazy(
        NativeAdSlotViewModel::class,
        { viewModelStore },
        factoryProducer = { AdSlotViewModelFactory("themeNativeBanner", "static") },
    )

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): WallpaperSetAsBinding = WallpaperSetAsBinding.inflate(inflater, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SheetListener) listener = context
    }

    override fun initViews() {
        loadAd()

        // The same version check appears in handleSetAction and restoreActions, so below API 24
        // the group is never shown again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ViewVisibility.gone(binding.shuffleActionsGroup)
        }
    }

    override fun initListeners() {
        binding.setAsWallpaperText.setOnClickListener(this)
        binding.setAsLockscreenText.setOnClickListener(this)
        binding.setAsBothText.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            // null is the "both" choice, as the analytics type in handleSetAction shows.
            binding.setAsWallpaperText -> handleSetAction(WallpaperManager.FLAG_SYSTEM)
            binding.setAsLockscreenText -> handleSetAction(WallpaperManager.FLAG_LOCK)
            binding.setAsBothText -> handleSetAction(null)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Posting defers the call until the view is attached to its bottom sheet parent; the
        // isAdded check skips it if the fragment was removed first.
        view.post {
            if (!isAdded) return@post
            setSheetFullHeight(view)
        }
    }

    private fun handleSetAction(which: Int?) {
        // Show progress
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewVisibility.invisible(binding.shuffleActionsGroup)
            ViewVisibility.invisible(binding.setAsWallpaperText)
        } else {
            ViewVisibility.invisible(binding.setAsWallpaperText)
        }
        ViewVisibility.visible(binding.loadingView)
        binding.loadingView.playAnimation()

        // Log
        val paramsBuilder = EventParams.builder()
        // Maps null to "both" and FLAG_SYSTEM to "wallpaper"; any other value, including
        // FLAG_LOCK, becomes "screenlock".
        paramsBuilder.put(
            "type",
            when (which) {
                null -> "both"
                WallpaperManager.FLAG_SYSTEM -> "wallpaper"
                else -> "screenlock"
            },
        )
        // Example: from "home" with a source gives "wallpaper_home_detail_set" with c_type "4d".
        // Without a source it gives the same name with c_type "static". A null or "push" from uses
        // the fixed 4dstatic or static name, and "diy" always uses wallpaper_diy_set.
        val from = arguments?.getString(EXTRA_FROM)
        if (from == "diy") {
            Analytics.getInstance().logEventFiltered("wallpaper_diy_set", paramsBuilder.build(), 2)
        } else if (arguments?.getString(EXTRA_SOURCE) != null) {
            if (from == null || from == "push") {
                Analytics.getInstance().logEventFiltered("wallpaper_4dstatic_detail_set", paramsBuilder.build(), 2)
            } else {
                paramsBuilder.put("c_type", "4d")
                Analytics.getInstance().logEventFiltered("wallpaper_${from}_detail_set", paramsBuilder.build(), 2)
            }
        } else {
            if (from == null || from == "push") {
                Analytics.getInstance().logEventFiltered("wallpaper_static_detail_set", paramsBuilder.build(), 2)
            } else {
                paramsBuilder.put("c_type", "static")
                Analytics.getInstance().logEventFiltered("wallpaper_${from}_detail_set", paramsBuilder.build(), 2)
            }
        }

        // Do the work
        arguments?.getString(EXTRA_IMAGE_URL)?.let { url ->
            applyWallpaper(url, which)
        }
    }

    private fun applyWallpaper(
        url: String,
        which: Int?,
    ) {
        // The coroutine is cancelled when the fragment's lifecycle ends, and the
        // CancellationException is rethrown below rather than reported as an error.
        lifecycleScope.launch {
            // Any failure while downloading or applying restores the actions and shows an error
            runCatching {
                // If the context is already gone, the result is null and is handled like a failed
                // download.
                val file = context?.let { ctx -> WallpaperSetter.downloadAndTransform(ctx, url) }
                // Actions are restored before the result is checked, so if setWallpaper returns
                // false the sheet stays open and the user can choose again.
                restoreActions()
                if (file == null) {
                    Toast
                        .makeText(
                            activity,
                            getString(R.string.error_internet),
                            Toast.LENGTH_LONG,
                        ).show()
                    // The state-loss variant allows dismissal even if this resumes after the
                    // host's state was saved.
                    dismissAllowingStateLoss()
                } else {
                    val appContext = requireContext().applicationContext
                    if (WallpaperSetter.setWallpaper(appContext, file, which)) {
                        dismissAndNotify()
                    }
                }
            }.onFailure { e ->
                if (e is CancellationException) throw e
                // The sheet may be closed while the download runs.
                if (view == null) return@onFailure
                restoreActions()
                Toast
                    .makeText(
                        activity,
                        getString(R.string.error_internet),
                        Toast.LENGTH_LONG,
                    ).show()
            }
        }
    }

    /**
     * Reverses the progress state set in handleSetAction.
     */
    private fun restoreActions() {
        binding.loadingView.cancelAnimation()
        ViewVisibility.gone(binding.loadingView)
        ViewVisibility.visible(binding.setAsWallpaperText)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewVisibility.visible(binding.shuffleActionsGroup)
        }
    }

    /**
     * The sheet is dismissed before the listener is told, so the host reacts after the dismiss
     * request.
     */
    private fun dismissAndNotify() {
        dismissAllowingStateLoss()
        listener?.onSheetDismissed()
    }

    /**
     * Any error while showing the ad is swallowed, so the sheet still works without an ad.
     */
    private fun loadAd() {
        try {
            viewModel.show(binding.adContainer)
        } catch (e: Exception) {
            // ignored
        }
    }

    private fun setSheetFullHeight(view: View) {
        try {
            // The cast assumes the parent is the bottom sheet container, and
            // BottomSheetBehavior.from throws if it has no such behavior; both cases end in the
            // catch.
            val bottomSheet = view.parent as View
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)

            val behavior = BottomSheetBehavior.from(bottomSheet)
            // System resources give the whole display height, so the sheet opens at full height
            // rather than a partial peek.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        } catch (e: Exception) {
            // safe fail on edge cases
        }
    }

    companion object {
        private const val EXTRA_IMAGE_URL = "image_url"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_FROM = "from"

        fun newInstance(
            imageUrl: String?,
            source: String?,
            from: String?,
        ): WallpaperSetAsFragment {
            val fragment = WallpaperSetAsFragment()
            // Without an image URL no arguments are attached, so tapping an action logs with
            // static or 4dstatic names but applies nothing.
            imageUrl?.let { imageUrl ->
                fragment.arguments =
                    Bundle().apply {
                        putString(EXTRA_IMAGE_URL, imageUrl)
                        putString(EXTRA_SOURCE, source)
                        putString(EXTRA_FROM, from)
                    }
            }
            return fragment
        }
    }
}
