/*
 * Detail screen for a static image wallpaper, built on WallpaperDetailActivity. It loads the image
 * into the preview with Glide, shows the author and inflates the action buttons from a stub. The
 * view model's applyStatus switches between the unlock and set buttons. Set opens
 * WallpaperSetAsFragment with the image URL and launch source, and that sheet does the actual
 * setting.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.WallpaperAdLoadingBinding
import app.binding.WallpaperDetailBinding
import app.wallpaper.UnlockState
import app.wallpaper.ui.WallpaperSetAsFragment
import com.bralerix.model.Wallpaper
import com.bralerix.shader.model.WallpaperViewModel
import com.bumptech.glide.Glide

/**
 * The static wallpaper detail: preview, unlock with coins or a reward ad, and the set-as sheet that
 * sets the image through WallpaperManager.
 */
class StaticWallpaperActivity : WallpaperDetailActivity<WallpaperDetailBinding>() {

    private val viewModel: WallpaperViewModel by viewModels()
    private lateinit var actions: WallpaperAdLoadingBinding

    override fun createBinding(): WallpaperDetailBinding = WallpaperDetailBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null when the extra is missing. Later uses go through safe calls.
        wallpaper = intent.getParcelableExtra(EXTRA_WALLPAPER)
        // Kept only to pass on to the set-as sheet.
        val source = intent.getStringExtra(EXTRA_SOURCE)
        // The preview goes through Glide's cache, where the set-as sheet takes the file from.
        Glide.with(this).load(wallpaper?.url).into(binding.previewBackground)
        binding.contentAuthor.text = wallpaper?.author?.name
        // Inflated before the observer and listeners below, which use actions.
        actions = WallpaperAdLoadingBinding.bind(binding.abViewStub.inflate())

        // UNLOCK means still locked: the unlock button shows and set hides.
        viewModel.applyStatus.observe(this) { status ->
            val locked = status == UnlockState.UNLOCK
            actions.unlockWallpaperView.visibility = if (locked) View.VISIBLE else View.GONE
            actions.setView.visibility = if (locked) View.GONE else View.VISIBLE
        }
        refreshUnlockState()
        with(binding) {
            joinDetailViews(contentInfo, contentMask, contentArrow, contentLayout, contentAuthor, contentBlock,
                contentReport, gemsEntry, actions.unlockWallpaperView, "wallpaper_static_detail")
        }
        // The sheet is given the URL, no second value and the launch source, so it can set the
        // image Glide already loaded.
        actions.setView.setOnClickListener {
            WallpaperSetAsFragment.newInstance(wallpaper?.url, null, source)
                .show(supportFragmentManager, "set_as")
        }
        actions.wallpaperCloseView.setOnClickListener { finish() }
    }

    /**
     * Lockable unless the lock type is 0. A missing wallpaper or lock compares null with 0 and
     * counts as lockable.
     */
    override fun refreshUnlockState() = viewModel.initPageState(wallpaper?.title, wallpaper?.key, wallpaper?.lock?.type != 0)

    override fun unlockWallpaper() = viewModel.unlock(wallpaper?.title, wallpaper?.key)

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"
        private const val EXTRA_SOURCE = "source"

        /**
         * Starts the screen with the wallpaper as a parcelable and the caller's source tag.
         */
        fun launch(context: Context, wallpaper: Wallpaper, source: String?) {
            context.startActivity(
                Intent(context, StaticWallpaperActivity::class.java)
                    .putExtra(EXTRA_WALLPAPER, wallpaper)
                    .putExtra(EXTRA_SOURCE, source)
            )
        }
    }
}
