/*
 * Shows the wallpaper from the "wallpaper" extra as a preview with Glide and separately downloads
 * its file on an IO thread. Only after that download is CustomWallpaperViewModel built on the file
 * and the save button enabled. The custom wallpaper view holds the text layers and reports the
 * active layer's style, which picks the panel shown and fills its controls. Text typed in an
 * inline field becomes a new layer or goes into the layer being edited. Saving checks the lock
 * view model first. Each saved path is loaded through Glide before the set-as sheet opens.
 */
package com.bralerix.wallpaper.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.ColorBarBinding
import app.binding.StaticCustomWallpaperBinding
import app.binding.TextStyleBinding
import app.sticker.StickerText
import app.sticker.TextStyle
import app.wallpaper.UnlockState
import app.wallpaper.ui.WallpaperSetAsFragment
import base.BaseBindActivity
import bm.TapListener
import com.bralerix.model.Wallpaper
import com.bralerix.shader.StaticWallpaperActivity
import com.bralerix.shader.model.WallpaperViewModel
import com.bralerix.widget.gone
import com.bralerix.widget.setVisible
import com.bralerix.widget.visible
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wallpaper.CustomWallpaperViewModel
import wallpaper.CustomWallpaperViewModelFactory

/**
 * The DIY static wallpaper: text layers over the chosen wallpaper, saved with them drawn in and
 * set through the set-as sheet.
 */
class StaticCustomWallpaperActivity : BaseBindActivity<StaticCustomWallpaperBinding>() {

    /**
     * Lock state of the chosen wallpaper, set in onCreate from its title, its key and whether its
     * lock type is nonzero.
     */
    private val lockViewModel: WallpaperViewModel by viewModels()
    /**
     * Null until the wallpaper's file has downloaded, and save reaches it through a safe call.
     */
    private var viewModel: CustomWallpaperViewModel? = null
    private var wallpaper: Wallpaper? = null
    /**
     * Panel bindings are inflated from their view stubs on first use and stay null until that
     * panel is first shown.
     */
    private var textStyle: TextStyleBinding? = null
    private var colorBar: ColorBarBinding? = null
    /**
     * Style of the active layer, or null when no layer is active; the style buttons toggle from
     * it.
     */
    private var currentStyle: TextStyle? = null

    /** A double tap on a text layer edits its text. */
    private val editTextListener = TapListener { style ->
        (binding.customWallpaperView.activeLayer as? StickerText)?.disableFill()
        // A tap that brings no style opens an empty field.
        showInput(style?.text.orEmpty())
    }

    override fun createBinding() = StaticCustomWallpaperBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves wallpaper null, so the url is null, the download below fails, and
        // the load-failed toast shows.
        wallpaper = intent.getParcelableExtra(EXTRA_WALLPAPER)
        val url = wallpaper?.url
        Glide.with(this).load(url).into(binding.ivCustomWallpaper)
        lifecycleScope.launch {
            // The edited image is the wallpaper's file; the save composites the layers onto it.
            val file = withContext(Dispatchers.IO) {
                // runCatching turns any download failure into null, so the error path runs instead
                // of a crash. get() blocks, which is why this runs on Dispatchers.IO.
                runCatching { Glide.with(applicationContext).downloadOnly().load(url).submit().get() }.getOrNull()
            } ?: run {
                // With no file, no view model is made, so the save button stays disabled.
                Toast.makeText(this@StaticCustomWallpaperActivity, R.string.load_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The provider is scoped to this activity, so the model survives configuration
            // changes, and the factory's file is used only when no model exists yet.
            val model = ViewModelProvider(this@StaticCustomWallpaperActivity, CustomWallpaperViewModelFactory(file))[CustomWallpaperViewModel::class.java]
            // Each emitted path marks the model saved before the sheet is opened.
            model.path.observe(this@StaticCustomWallpaperActivity) { path ->
                model.markSaved()
                lifecycleScope.launch {
                    // The set-as sheet takes the file from Glide's cache.
                    withContext(Dispatchers.IO) { Glide.with(applicationContext).downloadOnly().load(path).submit().get() }
                    WallpaperSetAsFragment.newInstance(path, null, "diy").show(supportFragmentManager, "set_as")
                }
            }
            viewModel = model
            binding.tvCustomWallpaperSave.isEnabled = true
        }
        // Lock type 0 counts as unlocked. A null wallpaper or lock gives null, which is not 0, so
        // it counts as locked.
        lockViewModel.initPageState(wallpaper?.title, wallpaper?.key, wallpaper?.lock?.type != 0)

        with(binding) {
            customWallpaperView.activeLayerChangedListener = bm.ActiveLayerChangedListener { style ->
                currentStyle = style
                // No active layer, or a style with no text tab, gives the done state, which shows
                // neither panel.
                showPanel(style?.textTab ?: DiySaveState.DiySaveStateDone)
            }
            customWallpaperView.textSizeListener = bm.TextSizeListener { size ->
                textStyle?.sizeSeekBar?.progress = size.toInt()
            }
            // Only action 2 closes the panels, and any other action is ignored.
            customWallpaperView.setWallpaperClickListener { action ->
                if (action == 2) showPanel(DiySaveState.DiySaveStateDone)
            }
            ivCustomWallpaperBack.setOnClickListener { finish() }
            // The text button starts a new text with an empty field.
            diyText.setOnClickListener { showInput("") }
            diySize.setOnClickListener { selectPanel(DiySaveState.DiySaveStateText) }
            diyColor.setOnClickListener { selectPanel(DiySaveState.DiySaveStateColor) }
            ivSure.setOnClickListener { commitInput() }
            // Back pressed in the field hides it without committing the text.
            etDiy.onBackListener = com.bralerix.widget.KeyBoardApplyEditText.OnBackListener { hideInput() }
            diyFullScreen.setOnClickListener {
                // The bottom bar's current visibility decides the toggle, and the two masks follow
                // it.
                val show = bottomFunction.visibility != View.VISIBLE
                bottomFunction.setVisible(show)
                topBarMask.setVisible(show)
                bottomBarMask.setVisible(show)
            }
            // Reset removes all text layers and leaves the wallpaper.
            tvCustomWallpaperReset.setOnClickListener { customWallpaperView.clearLayers() }
            // Saving waits for the wallpaper's file.
            tvCustomWallpaperSave.isEnabled = false
            tvCustomWallpaperSave.setOnClickListener { save() }
        }
        // The field starts hidden, with the soft keyboard closed.
        hideInput()
    }

    private fun save() {
        // A locked wallpaper is unlocked on its own detail screen first.
        if (lockViewModel.applyStatus.value == UnlockState.UNLOCK) {
            wallpaper?.let { StaticWallpaperActivity.launch(this, it, "diy") }
            return
        }
        // Runs in lifecycleScope, so it is cancelled if the screen is destroyed. The bitmap is
        // taken from the view when the save is tapped.
        lifecycleScope.launch {
            viewModel?.saveCustomWallpaper(binding.customWallpaperView.currentViewBitmap())
        }
    }

    private fun showInput(text: String) {
        binding.etDiy.setText(text)
        binding.etDiy.visible()
        binding.ivSure.visible()
        // Focus comes first because showSoftInput opens the keyboard for a focused view.
        binding.etDiy.requestFocus()
        getSystemService(InputMethodManager::class.java)?.showSoftInput(binding.etDiy, 0)
    }

    private fun hideInput() {
        binding.etDiy.gone()
        binding.ivSure.gone()
        // The field's window token is used to hide the keyboard even though the field was just set
        // gone.
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(binding.etDiy.windowToken, 0)
    }

    /** A new text makes a new layer; a layer being edited takes the text. */
    private fun commitInput() {
        val text = binding.etDiy.text?.toString().orEmpty()
        val view = binding.customWallpaperView
        // An edited layer takes even blank text, while a new layer needs non-blank text, so
        // committing an empty new text only closes the field.
        if (view.editState) {
            view.setText(text)
            view.finishEditing()
        } else if (text.isNotBlank()) {
            view.addTextLayer(text, editTextListener)
        }
        hideInput()
    }

    private fun selectPanel(tab: DiySaveState) {
        // The tab goes to the view as well as to the panels.
        binding.customWallpaperView.setTab(tab)
        showPanel(tab)
    }

    private fun showPanel(tab: DiySaveState) {
        // Each stub is inflated only once, because a ViewStub throws if it is inflated a second
        // time; the null check guards that.
        if (tab == DiySaveState.DiySaveStateText && textStyle == null) {
            textStyle = TextStyleBinding.bind(binding.viewStubText.inflate()).also(::initTextStyle)
        }
        if (tab == DiySaveState.DiySaveStateColor && colorBar == null) {
            colorBar = ColorBarBinding.bind(binding.viewStubColor.inflate()).also { bar ->
                bar.colorBar.setOnColorChangeListener { binding.customWallpaperView.setTextColor(it) }
            }
        }
        textStyle?.root?.setVisible(tab == DiySaveState.DiySaveStateText)
        colorBar?.root?.setVisible(tab == DiySaveState.DiySaveStateColor)
        // With no active layer the panels switch but their controls keep their last values.
        val style = currentStyle ?: return
        textStyle?.sizeSeekBar?.progress = style.textSize.toInt()
        textStyle?.blendSeekBar?.progress = style.blend
        colorBar?.colorBar?.setColor(style.color)
    }

    private fun initTextStyle(style: TextStyleBinding) {
        val view = binding.customWallpaperView
        // Each button sets the opposite of the active layer's flag. With no active layer the flag
        // counts as false, so a tap turns it on.
        style.boldIcon.setOnClickListener { view.setTextBold(currentStyle?.isBold != true) }
        style.italicsIcon.setOnClickListener { view.setItalics(currentStyle?.isItalic != true) }
        style.underlineIcon.setOnClickListener { view.setTextUnderLine(currentStyle?.isUnderline != true) }
        style.deleteIcon.setOnClickListener { view.setTextDelete(currentStyle?.isStrikeThrough != true) }
        style.sizeSeekBar.setOnSeekBarChangeListener(SeekBarListener { view.setTextSize(it.toFloat()) })
        style.blendSeekBar.setOnSeekBarChangeListener(SeekBarListener { view.setTextBlend(it) })
    }

    /**
     * Forwards only progress changes the user makes, so progress set in code never reaches the
     * view; the start and stop of tracking are ignored.
     */
    private class SeekBarListener(private val onChange: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) onChange(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"

        fun launch(context: Context, wallpaper: Wallpaper) {
            context.startActivity(
                Intent(context, StaticCustomWallpaperActivity::class.java).putExtra(EXTRA_WALLPAPER, wallpaper)
            )
        }
    }
}
