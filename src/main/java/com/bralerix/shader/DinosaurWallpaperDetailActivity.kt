/*
 * Detail screen for a dinosaur-game wallpaper, built on WallpaperDetailActivity. It reads the
 * wallpaper from the intent, shows its thumbnail and starts a playing preview in wallpaperView.
 * The view model's unlock state decides whether the unlock or the set button is visible. Setting
 * stores the game data in DinosaurHolder before opening the live-wallpaper picker for
 * DinosaurWallpaperService. The preview's resume, pause and release follow the activity's
 * lifecycle.
 */
package com.bralerix.shader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.DinosaurWallpaperBinding
import app.keyboard.util.WallpaperUtils.openLiveWallpaperPicker
import app.wallpaper.UnlockState
import com.bralerix.model.Wallpaper
import com.bralerix.shader.model.DinosaurDetailViewModel
import com.bralerix.shader.service.DinosaurHolder
import com.bralerix.shader.service.DinosaurWallpaperService
import com.bumptech.glide.Glide

/**
 * The dinosaur-game wallpaper detail: a playing preview, unlock with coins or a reward ad, and set
 * through the system live-wallpaper picker with the game saved for DinosaurWallpaperService.
 */
class DinosaurWallpaperDetailActivity : WallpaperDetailActivity<DinosaurWallpaperBinding>() {

    private val viewModel: DinosaurDetailViewModel by viewModels()

    override fun createBinding(): DinosaurWallpaperBinding = DinosaurWallpaperBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra may be missing, so each later use goes through a safe call.
        val wallpaper: Wallpaper? = intent.getParcelableExtra(EXTRA_WALLPAPER)
        this.wallpaper = wallpaper
        Glide.with(this).load(wallpaper?.thumbUrl).into(binding.wallpaperBg)
        // the loading layout goes once the game's art is loaded or fails to load
        wallpaper?.content?.dinosaurWallpaper?.let { binding.wallpaperView.setDinosaur(it, { binding.loadingLayout.visibility = View.GONE },
            { binding.loadingLayout.visibility = View.GONE }) }

        // A status of UNLOCK means the wallpaper still needs unlocking, so the unlock button shows
        // and the set button hides; any other status shows set.
        viewModel.applyStatus.observe(this) { status ->
            val locked = status == UnlockState.UNLOCK
            binding.unlockWallpaper.visibility = if (locked) View.VISIBLE else View.GONE
            binding.set.visibility = if (locked) View.GONE else View.VISIBLE
        }
        // Asks the view model for the stored state, which arrives through applyStatus above.
        refreshUnlockState()
        with(binding) {
            joinDetailViews(contentInfo, contentMask, contentArrow, contentLayout, contentAuthor, contentBlock,
                contentReport, gemsEntry, unlockWallpaper, "wallpaper_dinosaur_detail")
        }
        binding.set.setOnClickListener { applyWallpaper() }
        binding.wallpaperClose.setOnClickListener { finish() }
    }

    /**
     * The wallpaper counts as lockable unless its lock type is 0. A missing wallpaper or lock
     * gives null != 0, which is true, so it is treated as lockable.
     */
    override fun refreshUnlockState() = viewModel.initPageState(wallpaper?.title, wallpaper?.key, wallpaper?.lock?.type != 0)

    override fun unlockWallpaper() = viewModel.unlock(wallpaper?.title, wallpaper?.key)

    override fun onStart() {
        super.onStart()
        // The view model is started and stopped with the activity's visible lifetime.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The game preview pauses and resumes with the screen so it doesn't run in the background.
        binding.wallpaperView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.wallpaperView.onPause()
    }

    override fun onDestroy() {
        // The preview is released before super.onDestroy tears down the activity.
        binding.wallpaperView.release()
        super.onDestroy()
    }

    private fun applyWallpaper() {
        // Without game data there is nothing to hand the service, so the tap does nothing.
        val dinosaur = wallpaper?.content?.dinosaurWallpaper ?: return
        // The data is saved before the picker opens, so the service can find it when the user
        // confirms.
        DinosaurHolder.saveDinosaur(dinosaur)
        openLiveWallpaperPicker(DinosaurWallpaperService::class.java)
    }

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"
        private const val EXTRA_SOURCE = "source"

        /**
         * The wallpaper travels as a parcelable extra that onCreate reads back.
         */
        fun start(context: Context, wallpaper: Wallpaper, source: String?) {
            context.startActivity(
                Intent(context, DinosaurWallpaperDetailActivity::class.java)
                    .putExtra(EXTRA_WALLPAPER, wallpaper)
                    .putExtra(EXTRA_SOURCE, source)
            )
        }
    }
}
