/*
 * Runs the save-and-apply page for a customized theme, passing the "key_theme_name" extra to the
 * theme view model's factory. onCreate sets up the views, then bindObservers turns view-model
 * LiveData into visibility changes, unlocks and finishes. Each onResume asks the view model to
 * save the theme unless the page is exiting, and each onPause hides the keyboard and discards it.
 * When the saved flag turns true, the edit text is focused and the keyboard shown. The
 * keyboard-shown callback then starts simulateClicks, which sends synthetic touches and key codes
 * to the keyboard view while ImeStatus.simulating is set. Back, Done and the close button all go
 * through onBackPressed.
 */
package com.bralerix.customize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import app.binding.CustomizeThemeSaveBinding
import event.IconEvent
import ime.ImeStatus
import app.lottie.EventLogger
import app.manager.Analytics
import app.manager.DebugMode

import base.BaseBindActivity

import com.android.inputmethod.latin.LatinIME
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.vip.VipSquareActivity
import com.bralerix.widget.KeyBoardApplyEditText

import config.store.ColorArrays

import ads.ui.NativeAdViewModel
import ads.ui.RewardAdViewModel
import ads.ui.TabAdController

import customize.viewmodel.ApplyStatus
import customize.viewmodel.CustomizeThemeSaveViewModel
import customize.viewmodel.CustomizeThemeSaveViewModelFactory

import app.keyboard.util.InputModeHelper
import app.keyboard.util.KeyboardVisibilityListener
import app.keyboard.util.StatusBarStyler

import store.products.Subscribes

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class CustomizeThemeSaveActivity : BaseBindActivity<CustomizeThemeSaveBinding>(), View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener {
    /**
     * ThemeBannerFactory binds this view model to the "themeNativeBanner" slot; initViews shows it
     * only to non-subscribers.
     */
    private val adViewModel by viewModels<NativeAdViewModel>(factoryProducer = ThemeBannerFactory)
    private val exitDialogViewModel by viewModels<TabAdController>()
    private val themeDataViewModel by viewModels<RewardAdViewModel>()
    /**
     * The factory reads the extra on first access to the view model; createIntent is where the
     * extra is set, and a missing extra gives the factory null.
     */
    private val themeViewModel by viewModels<CustomizeThemeSaveViewModel>(
        factoryProducer = { CustomizeThemeSaveViewModelFactory(intent.getStringExtra("key_theme_name")) }
    )
    /**
     * Matched in onActivityResult to detect a return from the VIP screen.
     */
    private val vipRequestCode = 5001
    /**
     * Set by onBackPressed, so the exit ad is requested at most once and a later onResume finishes
     * the page instead of saving again.
     */
    private var exit = false
    /**
     * Checked by simulateClicks before it launches; the coroutine sets it to true as soon as it
     * starts.
     */
    private var simulateClicking = false
    /**
     * clearInput empties the edit text only while this is non-null.
     */
    private var simulateJob: Job? = null
    private var keyboardVisibilityListener: KeyboardVisibilityListener? = null
    /**
     * Hiding the keyboard resets the simulation state, and showing it starts a simulation.
     */
    private val keyboardCallback = object : KeyboardVisibilityListener.KeyboardCallback {
        override fun onKeyboardHidden() {
            clearInput()
        }

        override fun onKeyboardShown(keyboardHeight: Int) {
            simulateClicks()
        }
    }

    override fun getPageName(): String {
        return "CustomizeThemeSaveActivity"
    }

    override fun createBinding(): CustomizeThemeSaveBinding {
        return CustomizeThemeSaveBinding.inflate(layoutInflater)
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    /**
     * Runs when a reward is earned: it logs the unlock, then asks the view model to unlock the
     * theme.
     */
    private fun unlockTheme() {
        Analytics.getInstance().logEvent("diy_theme_unlock", 2)
        themeViewModel.unlockTheme()
    }

    /**
     * Every observer uses the activity as its lifecycle owner, so values arrive only while the
     * page is at least started.
     */
    private fun bindObservers() {
        // 确定应用
        themeViewModel.getApplyingLive().observe(this) {
            if (it) {
                finish()
            }
        }
        // 应用完成
        themeViewModel.getCompleteStatusLive().observe(this) {
            if (it) {
                binding.messageText.visibility = View.GONE
                binding.saveIcon.visibility = View.VISIBLE
            }
        }
        // 显示输入框
        themeViewModel.getSavedLive().observe(this) {
            if (it) {
                // The 500 ms wait runs in lifecycleScope, so it is cancelled if the page is
                // destroyed first.
                lifecycleScope.launch {
                    delay(500)
                    binding.editText.requestFocus()
                    binding.editText.performClick()
                    // Showing the keyboard leads to onKeyboardShown, which starts simulateClicks.
                    ColorArrays.showKeyboard(this@CustomizeThemeSaveActivity, binding.editText)
                }
            }
        }
        // 奖励广告
        themeDataViewModel.rewardEarned.observe(this) { earned ->
            if (earned) {
                unlockTheme()
            }
        }
        // 广告加载失败
        themeDataViewModel.adLoading.observe(this) { loading ->
            if (loading) {
                // A true adLoading value is reported as a load failure.
                Toast.makeText(
                        this,
                        resources.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
        // A closed reward ad swaps the title for the preview icon, and an open one swaps them
        // back.
        themeDataViewModel.rewardClosed.observe(this) { closed ->
            binding.titleText.visibility = if (closed) View.GONE else View.VISIBLE
            binding.previewIcon.visibility = if (closed) View.VISIBLE else View.GONE
        }
        // The three named states each set all four views; the else branch hides only the content
        // and the save icon and leaves topMask and messageText unchanged.
        themeViewModel.applyStatus.observe(this) {
            when (it) {
                ApplyStatus.UNLOCK -> {
                    binding.contentLayout.visibility = View.VISIBLE
                    binding.topMask.visibility = View.INVISIBLE
                    binding.messageText.visibility = View.GONE
                    binding.saveIcon.visibility = View.GONE
                }
                ApplyStatus.APPLY -> {
                    binding.contentLayout.visibility = View.GONE
                    binding.messageText.visibility = View.VISIBLE
                    binding.topMask.visibility = View.VISIBLE
                    binding.saveIcon.visibility = View.GONE
                }
                ApplyStatus.COMPLETE -> {
                    binding.contentLayout.visibility = View.GONE
                    binding.topMask.visibility = View.VISIBLE
                    binding.messageText.visibility = View.GONE
                    binding.saveIcon.visibility = View.VISIBLE
                }
                else -> {
                    binding.contentLayout.visibility = View.GONE
                    binding.saveIcon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs when the keyboard hides. It drops the job reference and clears the global simulating
     * flag, so a simulation that returned early does not leave the flag set.
     */
    private fun clearInput() {
        if (simulateJob != null) {
            binding.editText.setText("")
        }
        simulateJob = null
        ImeStatus.simulating = false
    }

    private fun initViews() {
        binding.clickListener = this
        binding.editText.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            onBackListener = object : KeyBoardApplyEditText.OnBackListener {
                override fun onBack() {
                    onBackPressed()
                }
            }
            addTextChangedListener(this@CustomizeThemeSaveActivity)
            setOnEditorActionListener(this@CustomizeThemeSaveActivity)
        }
        binding.messageText.visibility = View.VISIBLE
        binding.saveIcon.visibility = View.GONE
        // Receives the root view and the screen height in pixels.
        keyboardVisibilityListener = KeyboardVisibilityListener(binding.root, resources.displayMetrics.heightPixels)
        keyboardVisibilityListener?.addListener(keyboardCallback)
        // A tap on the loading bar shows the reward ad; earning the reward reaches unlockTheme
        // through the rewardEarned observer.
        binding.loadingBar.setOnClickListener {
            themeDataViewModel.showRewardAd(this@CustomizeThemeSaveActivity)
        }
        binding.leftIcon.setOnClickListener {
            // The result is handled in onActivityResult.
            startActivityForResult(VipSquareActivity.createIntent(this, "diy_theme"), vipRequestCode)
        }
        // Also called after a successful VIP return, so the page state is rebuilt at that point.
        themeViewModel.initPageState()
        // The subscription is checked only once, at creation.
        if (Subscribes.subscribed.not()) {
            adViewModel.show(binding.adContainer)
            themeDataViewModel.loadRewardAd()
        }
    }

    /**
     * Sends two taps, each an ACTION_DOWN, ACTION_MOVE and ACTION_UP sharing one down time, and
     * each followed by key code -5 three times. It stops early if a LatinIME instance exists but
     * its input view is hidden, or if no keyboard view is available.
     */
    private fun simulateClicks() {
        if (simulateClicking) return
        simulateJob = lifecycleScope.launch {
            simulateClicking = true
            val service = LatinIME.getInstance()
            // A null service does not stop the sequence; only a live service with a hidden input
            // view does.
            if (service != null && service.isInputViewShown.not()) return@launch
            val keyboardView = EventLogger.getKeyboardView() ?: return@launch
            // 焦点点击
            var currentTime = SystemClock.uptimeMillis()
            ImeStatus.simulating = true
            delay(200)
            // The first tap lands at one third of the width and height; on a 1080×900 view that is
            // (360, 300).
            var motionEvent =
                    MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_DOWN, keyboardView.width / 3f, keyboardView.height / 3f, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            delay(20)
            motionEvent = MotionEvent.obtain(currentTime, currentTime + 20, MotionEvent.ACTION_MOVE, keyboardView.width / 3f, keyboardView.height / 3f, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            motionEvent = MotionEvent.obtain(currentTime, currentTime + 20, MotionEvent.ACTION_UP, keyboardView.width / 3f, keyboardView.height / 3f, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            delay(80)
            // 点击输入法
            val value = LatinIME.getInstance()
            // This check is repeated because the keyboard may have hidden during the preceding
            // delays.
            if (value != null && value.isInputViewShown.not()) return@launch
            currentTime = SystemClock.uptimeMillis()
            // On a 1080×900 view, x = 270 × 2.9 = 783 and y = 225 × 2 = 450.
            val startX = keyboardView.width / 4f * 2.9f
            val startY = keyboardView.height / 4f * 2f
            motionEvent = MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_DOWN, startX, startY, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            delay(30)
            motionEvent = MotionEvent.obtain(currentTime, currentTime + 30, MotionEvent.ACTION_MOVE, startX, startY, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            motionEvent = MotionEvent.obtain(currentTime, currentTime + 30, MotionEvent.ACTION_UP, startX, startY, 0)
            keyboardView.dispatchTouchEvent(motionEvent)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            // The flag is cleared here only when the sequence runs to the end; after an early
            // return it stays set until clearInput runs.
            ImeStatus.simulating = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the VIP request hides the ad container and rebuilds the page state.
        if (requestCode == vipRequestCode && resultCode == Activity.RESULT_OK) {
            binding.adContainer.visibility = View.GONE
            themeViewModel.initPageState()
        }
    }

    /**
     * The exit ad is requested only on the first call, but the page finishes on every call.
     */
    override fun onBackPressed() {
        if (exit.not()) {
            exitDialogViewModel.showAd(this)
        }
        exit = true
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_customize_theme_save_close -> onBackPressed()
            // Emptying the text triggers onTextChanged, which sets closeVisible to false.
            R.id.iv_customize_theme_save_clear -> {
                binding.editText.setText("")
                binding.editText.setSelection(0)
            }
            R.id.tv_customize_theme_save_apply -> {
                Analytics.getInstance().logEvent("diy_theme_apply", 2)
                themeViewModel.applyCurrentTheme()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        bindObservers()
    }

    override fun onDestroy() {
        binding.editText.setOnEditorActionListener(null)
        binding.editText.removeTextChangedListener(this)
        keyboardVisibilityListener?.removeListener(keyboardCallback)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        ColorArrays.hideKeyboard(this)
        themeViewModel.discardCurrentTheme()
        DebugMode.setEnabled(false)
        EventBus.getDefault().post(IconEvent(23))
    }

    override fun onResume() {
        super.onResume()
        DebugMode.setEnabled(true)
        // Set when back was pressed before this resume, for example when the exit ad returns to
        // this page. The input mode is restored, and finish is skipped if the page is already
        // finishing.
        if (exit) {
            InputModeHelper.applyInputMode(true)
            if (isFinishing.not()) {
                finish()
            }
        } else {
            // This runs on every resume without an exit, pairing with discardCurrentTheme in
            // onPause.
            themeViewModel.saveTheme()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done takes the same path as back; returning false leaves the default editor handling in
        // place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onBackPressed()
        }
        return false
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The clear button shows once the text has at least one character, and a null text counts
        // as empty.
        binding.closeVisible = (s?.length ?: 0) > 0
    }

    companion object {
        /**
         * Sets the extra that the themeViewModel factory reads.
         */
        fun createIntent(context: Context, themeName: String): Intent {
            return Intent(context, CustomizeThemeSaveActivity::class.java).apply {
                putExtra("key_theme_name", themeName)
            }
        }
    }
}
