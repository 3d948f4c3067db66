/*
 * Shows the user's saved custom themes in a two-column grid, where the user can open the editor,
 * see the active theme highlighted, or delete selected themes. Theme lists are read from
 * ThemeManager on the IO dispatcher, passed through reorder, and handed to CustomThemeAdapter on
 * the main thread. themeCount is shared state: loadThemes sets it at creation, onStart refreshes
 * only when the count differs from it, and the delete flow updates it after saving. The right
 * icon's activated flag records whether selection mode is on, and the icon is shown only while at
 * least one theme exists.
 */
package com.bralerix.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.CustomizeManagementBinding
import app.home.CustomThemeAdapter
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import app.settings.ConfirmDialog
import base.BaseBindActivity
import com.android.inputmethod.latin.LatinIME
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.customize.CustomizeManagementKeyboardActivity
import config.store.ColorArrays
import config.store.DimenUtils
import customtheme.CustomTheme
import keyboard.theme.BaseTheme
import keyboard.theme.ThemeManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.reorder

class CustomizeManagementActivity : BaseBindActivity<CustomizeManagementBinding>(), View.OnClickListener {
    private var adapter: CustomThemeAdapter? = null
    private var currentTheme: BaseTheme? = null
    /**
     * A value of -1 means the first load has not finished yet, so onStart skips its refresh while
     * the initial loadThemes coroutine is still running.
     */
    private var themeCount = -1

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, CustomizeManagementActivity::class.java)
    }

    /**
     * Sets up two columns with 5dp horizontal and 4dp vertical item spacing, plus a separate 10dp
     * top spacing value passed with the column count. The right icon starts hidden until
     * loadThemes knows whether any themes exist.
     */
    private fun setupRecyclerView() {
        val gridLayoutManager = GridLayoutManager(this, 2)
        binding.themeList.layoutManager = gridLayoutManager
        val itemSpace: Int = DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 5.0f)
        val topSpace: Int = DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 4.0f)
        val decoration = GridSpacingDecoration(itemSpace, itemSpace, topSpace, topSpace)
        val verticalPadding: Int = DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 10.0f)
        decoration.setTopSpacing(verticalPadding, 2)
        binding.themeList.addItemDecoration(decoration)
        adapter = CustomThemeAdapter()
        binding.themeList.adapter = adapter
        binding.setClickListener(this)
        binding.rightIcon.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()
        loadThemes()
        // This is read after loadThemes is launched, so onResume has a baseline to compare
        // against.
        currentTheme = ThemeManager.getInstance().getCurrentTheme()
    }

    override fun onResume() {
        super.onResume()
        val latestTheme = ThemeManager.getInstance().getCurrentTheme()
        // Compares the themes by equality. Only a changed theme makes the adapter highlight the
        // new key name, so plain resumes do not redraw the list.
        if (latestTheme != currentTheme) {
            currentTheme = latestTheme
            adapter?.highlightTheme(latestTheme.getKeyName())
        }
    }

    override fun onStart() {
        super.onStart()
        // The list is reloaded only when its size changed. For example, if themeCount is 3 and the
        // user saved a fourth theme in the editor, the reload gives 4, so the adapter and icon
        // update. An edit that keeps the count at 3 is not picked up here.
        if (themeCount >= 0) {
            lifecycleScope.launch {
                val themes: List<CustomTheme> = withContext(Dispatchers.IO) {
                    ThemeManager.getInstance().userThemes.also {
                        reorder(it)
                    }
                }
                val count: Int = themes.size
                if (count != themeCount) {
                    themeCount = count
                    adapter?.setCustomThemes(themes)
                    binding.rightIcon.visibility = if (themeCount > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun showWaitingDialog() {
        // The dialog cannot be dismissed by back, touch, or cancel. It closes only through
        // dismissProgress in the delete flow.
        val dialog: Dialog = ConfirmDialog.Builder(this)
            .setMessage("Waiting...")
            .setCanceledOnBackPress(false)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .build()
        val backgroundDrawable = GradientDrawable()
        val cornerRadius: Int = DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 12.0f)
        backgroundDrawable.setCornerRadius(cornerRadius.toFloat())
        backgroundDrawable.setColor(resources.getColor(R.color.neon_dialog_bg_color))
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(backgroundDrawable)
        }
        showProgress(dialog)
    }

    /**
     * Runs the read on IO and then touches the binding and adapter on the main thread, which is
     * why the assignments follow withContext.
     */
    private fun loadThemes() {
        lifecycleScope.launch {
            val themes: List<CustomTheme> = withContext(Dispatchers.IO) {
                ThemeManager.getInstance().getUserThemes().also {
                    reorder(it)
                }
            }
            themeCount = themes.size
            adapter?.setCustomThemes(themes)
            binding.rightIcon.visibility = if (themeCount > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_customize_management_back -> onBackPressed()
            R.id.fab_keyboard_apply -> {
                startActivity(CustomizeManagementKeyboardActivity.createIntent(this, null))
            }
            R.id.iv_customize_management_delete -> {
                val inputManager = LatinIME.getInstance()
                // Hides the soft keyboard before toggling selection mode, but only when the IME
                // service exists and its input view is showing.
                if (inputManager != null && inputManager.isInputViewShown) {
                    ColorArrays.hideKeyboard(this)
                }
                // The icon's activated state is the selection-mode flag. A first tap turns
                // selection mode on, and a second tap turns it off and resolves the selection.
                val isSelectionMode: Boolean = binding.rightIcon.isActivated
                if (!isSelectionMode) {
                    // Enter selection mode
                    binding.addButton.visibility = View.GONE
                    binding.rightIcon.isActivated = true
                    adapter?.setSelectionMode(true)
                } else {
                    binding.addButton.visibility = View.VISIBLE
                    binding.rightIcon.isActivated = false

                    // Nếu người dùng bấm hoàn tất chọn mà không chọn gì => không xóa, chỉ thoát chế độ chọn
                    val selectionAdapter = adapter
                    if (selectionAdapter != null && selectionAdapter.hasSelection() == false) {
                        selectionAdapter.deleteSelected()
                    } else {
                        Analytics.getInstance().logEvent("diy_my_theme_delete", 2)
                        lifecycleScope.launch {
                            showWaitingDialog()
                            adapter?.deleteSelected()
                            // async is awaited right away, so the save runs sequentially. The
                            // reload below depends on it finishing.
                            val deferredSave: Deferred<Boolean?> = async {
                                withContext(Dispatchers.IO) {
                                    ThemeManager.getInstance().persistUserThemes()
                                }
                            }
                            // Only a true result reloads the count and icon visibility. A false or
                            // null result leaves themeCount as it was, and the waiting dialog is
                            // still dismissed.
                            if (deferredSave.await() == true) {
                                val themes: List<CustomTheme> = withContext(Dispatchers.IO) {
                                    ThemeManager.getInstance().userThemes.also {
                                        reorder(it)
                                    }
                                }
                                themeCount = themes.size
                                binding.rightIcon.visibility =
                                    if (themeCount > 0) View.VISIBLE else View.GONE
                            }
                            dismissProgress()
                        }
                    }
                }
            }
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    /**
     * This fixed string is what getPageName returns for this screen.
     */
    override fun getPageName(): String = "CustomizeManagementActivity"

    override fun createBinding(): CustomizeManagementBinding = CustomizeManagementBinding.inflate(layoutInflater)
}
