/*
 * Detail screen for a libGDX wallpaper, built on WallpaperDetailActivity. It shows the thumbnail,
 * inflates the action buttons from a stub and asks the view model to download and unpack the
 * wallpaper's files. wallpaperSuccess hides the loading layout and records whether the files are
 * ready. applyStatus switches between the unlock and set buttons. Setting needs both a wallpaper
 * and a finished download. It then saves the wallpaper through GdxWallpaperService and opens the
 * live-wallpaper picker for that service.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.binding.AdPreviewBinding
import app.binding.WallpaperGdxBinding
import app.keyboard.util.WallpaperUtils.openLiveWallpaperPicker
import app.wallpaper.UnlockState
import com.bralerix.model.Wallpaper
import com.bralerix.shader.model.GdxWallpaperViewModel
import com.bralerix.shader.service.GdxWallpaperService
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R

/**
 * The libGDX clock/animation wallpaper detail: download and unpack its files, unlock with coins or
 * a reward ad, and set through the system live-wallpaper picker with the wallpaper saved for
 * GdxWallpaperService.
 */
class GdxWallpaperActivity : WallpaperDetailActivity<WallpaperGdxBinding>() {

    private val viewModel: GdxWallpaperViewModel by viewModels()
    /**
     * Bound in onCreate before any observer or listener touches it.
     */
    private lateinit var actions: AdPreviewBinding
    /**
     * Stays false until the view model reports a successful download. Until then, set shows an
     * error toast.
     */
    private var downloaded = false

    override fun createBinding(): WallpaperGdxBinding = WallpaperGdxBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wallpaper: Wallpaper? = intent.getParcelableExtra(EXTRA_WALLPAPER)
        this.wallpaper = wallpaper
        Glide.with(this).load(wallpaper?.thumbUrl).into(binding.wallpaperBg)
        // The stub is inflated once. This has to happen before the observers below, which reach
        // into actions.
        actions = AdPreviewBinding.bind(binding.abStub.inflate())

        viewModel.applyStatus.observe(this) { status ->
            val locked = status == UnlockState.UNLOCK
            actions.unlockWallpaper.visibility = if (locked) View.VISIBLE else View.GONE
            actions.setButton.visibility = if (locked) View.GONE else View.VISIBLE
        }
        // The loading layout goes on failure too; only downloaded records the outcome.
        viewModel.wallpaperSuccess.observe(this) { success ->
            downloaded = success
            actions.loadingLayout.visibility = View.GONE
        }
        refreshUnlockState()
        with(binding) {
            joinDetailViews(contentInfo, contentMask, contentArrow, contentLayout, contentAuthor, contentBlock,
                contentReport, gemsEntry, actions.unlockWallpaper, "wallpaper_gdx_detail")
        }
        actions.setButton.setOnClickListener { applyWallpaper() }
        actions.wallpaperClose.setOnClickListener { finish() }
        // The download starts after the observers are attached, so its result updates this screen.
        wallpaper?.let { viewModel.downloadZip(it) }
    }

    /**
     * Locking applies only when the caller asked for it and the lock type isn't 0. For example,
     * need_lock false means unlocked whatever the lock type is.
     */
    override fun refreshUnlockState() = viewModel.initPageState(
        wallpaper?.title, wallpaper?.key,
        intent.getBooleanExtra(EXTRA_NEED_LOCK, false) && wallpaper?.lock?.type != 0
    )

    override fun unlockWallpaper() = viewModel.unlock(wallpaper?.title, wallpaper?.key)

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    private fun applyWallpaper() {
        val wallpaper = wallpaper
        // A missing wallpaper or an unfinished download shows the internet error toast instead of
        // opening the picker.
        if (wallpaper == null || !downloaded) {
            Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // Saved before the picker opens, so the service has the wallpaper when the user confirms.
        GdxWallpaperService.saveWallpaper(wallpaper)
        openLiveWallpaperPicker(GdxWallpaperService::class.java)
    }

    companion object {
        private const val EXTRA_NEED_LOCK = "need_lock"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_WALLPAPER = "wallpaper"

        /**
         * Only builds the intent; the caller starts it.
         */
        fun createIntent(context: Context, needLock: Boolean, source: String?, wallpaper: Wallpaper): Intent {
            return Intent(context, GdxWallpaperActivity::class.java)
                .putExtra(EXTRA_NEED_LOCK, needLock)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_WALLPAPER, wallpaper)
        }
    }
}
