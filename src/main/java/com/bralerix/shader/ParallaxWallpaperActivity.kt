/*
 * Detail screen for a parallax wallpaper, built on WallpaperDetailActivity. Key, title, thumbnail
 * and lock flag come from separate extras, so the screen can open before the full wallpaper is
 * known. A wallpaper passed with parallax content goes straight to the view model. Otherwise the
 * view model fetches it by key. Each wallpaper the view model publishes replaces the one held
 * here. Setting takes the parallax layers from the view model, saves them in ParallaxHolder and
 * opens the live-wallpaper picker for ParallaxWallpaperService.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.binding.WallpaperAdLoadingBinding
import app.binding.WallpaperParallaxBinding
import app.keyboard.util.WallpaperUtils.openLiveWallpaperPicker
import app.wallpaper.UnlockState
import com.bralerix.model.Wallpaper
import com.bralerix.shader.model.ParallaxViewModel
import com.bralerix.shader.service.ParallaxHolder
import com.bralerix.shader.service.ParallaxWallpaperService
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R

/**
 * The 4D parallax wallpaper detail: preview, unlock with coins or a reward ad, and set through the
 * system live-wallpaper picker with the layers saved for ParallaxWallpaperService.
 */
class ParallaxWallpaperActivity : WallpaperDetailActivity<WallpaperParallaxBinding>() {

    private val viewModel: ParallaxViewModel by viewModels()
    private lateinit var actions: WallpaperAdLoadingBinding

    /**
     * Key and title come from their own extras. Unlock state and unlocking use these, not the
     * wallpaper object, which may not be loaded yet.
     */
    private var key: String? = null
    private var title: String? = null

    override fun createBinding(): WallpaperParallaxBinding = WallpaperParallaxBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = intent.getStringExtra(EXTRA_KEY)
        title = intent.getStringExtra(EXTRA_TITLE)
        // The thumbnail comes from its own extra, so the preview shows before any fetch completes.
        Glide.with(this).load(intent.getStringExtra(EXTRA_THUMB_URL)).into(binding.wallpaperBg)
        actions = WallpaperAdLoadingBinding.bind(binding.adContainer.inflate())

        viewModel.applyStatus.observe(this) { status ->
            val locked = status == UnlockState.UNLOCK
            actions.unlockWallpaperView.visibility = if (locked) View.VISIBLE else View.GONE
            actions.setView.visibility = if (locked) View.GONE else View.VISIBLE
        }
        refreshUnlockState()
        with(binding) {
            joinDetailViews(info, contentMask, arrow, contentLayout, author, block, report, includeGemsEntry,
                actions.unlockWallpaperView, "wallpaper_parallax_detail")
        }
        actions.setView.setOnClickListener { applyWallpaper() }
        actions.wallpaperCloseView.setOnClickListener { finish() }

        // Attached before the load below, so the published wallpaper replaces the intent's copy
        // here, e.g. for the info panel's author.
        viewModel.wallpaper.observe(this) { wallpaper = it }
        // Also assigned directly, so the info panel has data before the view model publishes.
        val wallpaper: Wallpaper? = intent.getParcelableExtra(EXTRA_WALLPAPER)
        this.wallpaper = wallpaper
        // Only a wallpaper carrying parallax content skips the network. Without it, the view model
        // fetches by key. With no key, nothing loads and set shows the error toast.
        if (wallpaper?.content?.parallax != null) {
            viewModel.setRealWallpaper(this, wallpaper)
        } else {
            key?.let { viewModel.fetchWallpaper(it) }
        }
    }

    /**
     * Lock state depends only on the is_locked extra, defaulting to unlocked.
     */
    override fun refreshUnlockState() = viewModel.initPageState(title, key, intent.getBooleanExtra(EXTRA_LOCKED, false))

    override fun unlockWallpaper() = viewModel.unlock(title, key)

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    private fun applyWallpaper() {
        // Reads the view model's wallpaper, not the field. Set works only once the model has
        // published one with parallax content.
        val parallax = viewModel.wallpaper.value?.content?.parallax
        if (parallax == null) {
            Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // Layers are saved before the picker opens, so the service can read them when the user
        // confirms.
        ParallaxHolder.saveParallax(parallax)
        openLiveWallpaperPicker(ParallaxWallpaperService::class.java)
    }

    companion object LAUNCHER {
        private const val EXTRA_KEY = "key"
        private const val EXTRA_THUMB_URL = "thumb_url"
        private const val EXTRA_LOCKED = "is_locked"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_WALLPAPER = "wallpaper"

        /**
         * Starts with no wallpaper object, so onCreate fetches it by key.
         */
        fun start(context: Context, key: String, thumbUrl: String, isLocked: Boolean, title: String, source: String?) {
            context.startActivity(createIntent(context, key, thumbUrl, isLocked, title, source))
        }

        /**
         * Adds the full wallpaper. If it has parallax content, onCreate uses it without a fetch.
         */
        fun startWithWallpaper(
            context: Context, key: String, thumbUrl: String, isLocked: Boolean, title: String,
            source: String?, wallpaper: Wallpaper,
        ) {
            context.startActivity(
                createIntent(context, key, thumbUrl, isLocked, title, source).putExtra(EXTRA_WALLPAPER, wallpaper)
            )
        }

        /**
         * Shared by both launchers: puts every extra except the wallpaper.
         */
        private fun createIntent(
            context: Context, key: String, thumbUrl: String, isLocked: Boolean, title: String, source: String?,
        ): Intent {
            val intent = Intent(context, ParallaxWallpaperActivity::class.java)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_THUMB_URL, thumbUrl)
                .putExtra(EXTRA_LOCKED, isLocked)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SOURCE, source)
            return intent
        }
    }
}
