/*
 * A dialog-styled screen for trying out a keyboard theme. The user types in an edit field while
 * panels offer to unlock the theme with a rewarded ad, buy VIP, or apply it. FontApplyViewModel
 * drives which panel is visible through pageStateLive, and onResume and a successful VIP result
 * both call initPageState. Once a keyboard-visibility listener reports the soft keyboard,
 * simulateClicks injects two synthetic taps into the keyboard view, each followed by deletes. The
 * global ImeStatus.simulating flag is set during that run and cleared again by the run itself,
 * clearInput and onPause. Non-subscribers also get a native banner, and a rewarded ad is preloaded
 * for them.
 */
package com.bralerix.customize

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.inputmethodservice.Keyboard
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import base.BaseBindActivity

import com.android.inputmethod.latin.LatinIME
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.vip.VipSquareActivity
import com.bralerix.widget.KeyBoardApplyEditText

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ads.ui.NativeAdViewModel
import ads.ui.RewardAdViewModel
import ads.ui.SlotViewModelFactory
import app.binding.ActivityKeyboardApplyBinding
import app.lottie.EventLogger
import event.IconEvent
import ime.ImeStatus
import app.manager.Analytics
import app.manager.DebugMode
import config.store.KeyboardUtils
import store.products.Subscribes
import app.keyboard.util.KeyboardVisibilityListener
import app.keyboard.util.StatusBarStyler
import customize.viewmodel.FontApplyViewModel
import customize.viewmodel.FontApplyViewModelFactory
import customize.viewmodel.ThemeSaveState

import org.greenrobot.eventbus.EventBus

class CustomizeManagementKeyboardActivity : BaseBindActivity<ActivityKeyboardApplyBinding>(),
    View.OnClickListener,
    TextView.OnEditorActionListener{

    /**
     * Banner ads are shown only for non-subscribers, in onCreate, using the "themeNativeBanner"
     * slot.
     */
    private val bannerViewModel: NativeAdViewModel by viewModels { SlotViewModelFactory("themeNativeBanner") }

    /**
     * The theme name comes from the launch intent built by createIntent. It may be null when the
     * caller passed none.
     */
    private val themeViewModel: FontApplyViewModel by viewModels {
        FontApplyViewModelFactory(intent.getStringExtra("key_theme_name"))
    }

    private val unlockViewModel: RewardAdViewModel by viewModels()

    /**
     * This is matched in onActivityResult to recognise the return from VipSquareActivity started
     * by vipButton.
     */
    private val vipRequestCode = 5001

    companion object IntentBuilder {
        /**
         * The theme name is stored under "key_theme_name", the same key read by the view model
         * factory and by onKeyboardShown.
         */
        fun createIntent(context: Context, themeName: String?): Intent {
            return Intent(context, CustomizeManagementKeyboardActivity::class.java).apply {
                putExtra("key_theme_name", themeName)
            }
        }
    }

    override fun getPageName() = "CustomizeManagementKeyboardActivity"

    private var visibilityListener: KeyboardVisibilityListener? = null
    /**
     * Guards simulateClicks against starting a second injection run while this flag is set.
     */
    private var isSimulating = false

    /**
     * The field is cleared only when a simulation job reference exists, so a keyboard hide with no
     * run leaves the user's text alone. The reference is then dropped and the global flag reset
     * without cancelling the coroutine.
     */
    private fun clearInput() {
        when {
            simulateJob != null -> {
                binding.applyEditText.setText("")
            }
        }
        simulateJob = null
        ImeStatus.simulating = false
    }

    private val keyboardListener = object : KeyboardVisibilityListener.KeyboardCallback {
        override fun onKeyboardShown(keyboardHeight: Int) {
            // progress starts at 0f in setupViews, so the first keyboard show counts as an expand.
            val needExpand = binding.progress != 1f
            if (needExpand) {
                binding.progress = 1f
            }
            val themeName = intent?.getStringExtra("key_theme_name")
            // 没有主题名且刚展开时不模拟点击
            if (themeName.isNullOrBlank() && needExpand) {
                return
            }
            simulateClicks()
        }

        override fun onKeyboardHidden() {
            clearInput()
        }
    }

    private var simulateJob: Job? = null

    override fun createBinding(): ActivityKeyboardApplyBinding {
        return ActivityKeyboardApplyBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features and flags are set before super.onCreate. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window to windows behind it, and WATCH_OUTSIDE_TOUCH still reports
        // them here as ACTION_OUTSIDE.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        setTheme(R.style.Night_Dialog)
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The window is pinned to the top-left with no margin or padding here. onAttachedToWindow
        // later re-centres it at full size.
        window.apply {
            val layoutParams = attributes
            decorView.setPadding(0, 0, 0, 0)
            layoutParams.gravity = Gravity.TOP or Gravity.LEFT
            layoutParams.verticalMargin = 0f
            attributes = layoutParams
        }
        setupViews()
        bindObservers()

        // Both ad view models are touched only for non-subscribers, matching the ad container
        // visibility chosen in setupViews.
        if (!Subscribes.getSubscribed()) {
            bannerViewModel.show(binding.adContainer)
            unlockViewModel.loadRewardAd()
        }
    }

    /**
     * 绑定观察者
     */
    private fun bindObservers() {
        // Each page state shows at most one of the unlock panel, the VIP-free text and the
        // completion icon.
        themeViewModel.pageStateLive.observe(this) { data ->
            when (data) {
                ThemeSaveState.UNLOCK -> {
                    binding.unlockPanel.visibility = View.VISIBLE
                    binding.vipFreeText.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.GONE
                }

                ThemeSaveState.APPLY -> {
                    binding.unlockPanel.visibility = View.GONE
                    binding.vipFreeText.visibility = View.VISIBLE
                    binding.applyCompleteIcon.visibility = View.GONE
                }

                ThemeSaveState.COMPLETE -> {
                    binding.unlockPanel.visibility = View.GONE
                    binding.vipFreeText.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.VISIBLE
                }

                ThemeSaveState.APPLIED -> {
                    binding.unlockPanel.visibility = View.GONE
                    binding.vipFreeText.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.GONE
                }

                else -> {
                    binding.unlockPanel.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.GONE
                    binding.vipFreeText.visibility = View.GONE
                    binding.applyCompleteIcon.visibility = View.GONE
                }
            }
        }

        // A reward earned from the ad leads to grantUnlock, which applies the font through the
        // view model.
        unlockViewModel.rewardEarned.observe(this) { data -> if (data) grantUnlock() }
        unlockViewModel.adLoading.observe(this) { data ->
            if (data) {
                val message = this@CustomizeManagementKeyboardActivity.resources.getString(R.string.load_failed)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
        // While rewardClosed is true, the apply label is replaced by a progress bar.
        unlockViewModel.rewardClosed.observe(this) { data ->
            binding.applyText.visibility = if (data) View.GONE else View.VISIBLE
            binding.progressBar.visibility = if (data) View.VISIBLE else View.GONE
        }

        themeViewModel.dismissedLive.observe(this) { isDismissed ->
            if (isDismissed) {
                binding.vipFreeText.visibility = View.GONE
                binding.applyCompleteIcon.visibility = View.VISIBLE
            }
        }

        // After a 500 ms delay the field is focused, clicked and given the soft keyboard. That
        // keyboard show in turn triggers keyboardListener.
        themeViewModel.pageReadyLive.observe(this) { data ->
            if (data) {
                lifecycleScope.launch {
                    delay(500L)
                    with(binding.applyEditText) {
                        requestFocus()
                        performClick()
                        KeyboardUtils.showKeyboard(this@CustomizeManagementKeyboardActivity, binding.applyEditText)
                    }
                }
            }
        }
    }

    /**
     * 初始化配置
     */
    private fun setupViews() = with(binding) {
        if (!Subscribes.getSubscribed()) {
            adContainer.visibility = View.VISIBLE
        } else {
            adContainer.visibility = View.GONE
        }

        // Starting progress at 0f lets onKeyboardShown detect the first expansion.
        progress = 0f
        setClickListener(this@CustomizeManagementKeyboardActivity)
        // The listener compares against the full screen height. It is kept in a field so onDestroy
        // can detach keyboardListener.
        visibilityListener = KeyboardVisibilityListener(
            root,
            resources.displayMetrics.heightPixels
        ).also { it.addListener(keyboardListener) }
        contentPanel.setOnClickListener(null)

        // Back pressed inside the edit field hides the keyboard and closes the screen, instead of
        // only dismissing the IME.
        applyEditText.onBackListener = object : KeyBoardApplyEditText.OnBackListener {
            override fun onBack() {
                KeyboardUtils.hideKeyboard(this@CustomizeManagementKeyboardActivity)
                onBackPressed()
            }
        }
        applyEditText.setOnClickListener(this@CustomizeManagementKeyboardActivity)
        applyEditText.setOnEditorActionListener(this@CustomizeManagementKeyboardActivity)

        // post defers the keyboard request until the view is attached and laid out.
        applyEditText.post {
            KeyboardUtils.showKeyboard(this@CustomizeManagementKeyboardActivity, binding.applyEditText)
        }
        applyEditText.setHint(R.string.try_keyboard)

        rewardButton.setOnClickListener { unlockViewModel.showRewardAd(this@CustomizeManagementKeyboardActivity) }
        vipButton.setOnClickListener {
            startActivityForResult(
                VipSquareActivity.createIntent(this@CustomizeManagementKeyboardActivity, "diy_my"),
                vipRequestCode
            )
        }
    }

    // 在键盘上模拟两次点击，每次点击后删除输入
    private fun simulateClicks() {
        if (isSimulating) return
        // The coroutine is tied to lifecycleScope, so it stops with the activity. Its Job is kept
        // so clearInput knows a run happened.
        simulateJob = lifecycleScope.launch {
            isSimulating = true

            // This waits 200 ms. If a LatinIME instance exists but its input view is hidden, the
            // run stops. A null instance does not stop it.
            delay(300 - 100L)
            val latinIme = LatinIME.getInstance()
            if (null != latinIme && !latinIme.isInputViewShown) {
                return@launch
            }
            val keyboard = EventLogger.getKeyboardView() ?: return@launch


            var eventTime = SystemClock.uptimeMillis()
            ImeStatus.simulating = true

            // The first tap lands at one third of width and height. On a 1080x600 keyboard view
            // that is (360, 200). Three KEYCODE_DELETE codes follow it.
            var x = keyboard.width / 3f
            var y = keyboard.height / 3f
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0))
            delay(20L)
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime + 20L, MotionEvent.ACTION_MOVE, x, y, 0))
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime + 20L, MotionEvent.ACTION_UP, x, y, 0))
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)

            // The wait is 80 ms, so the second tap starts about 100 ms after the first touch-down.
            // IME visibility is checked again first.
            delay(100L - 20L)
            val latinImeAfterWait = LatinIME.getInstance()
            if (null != latinImeAfterWait && !latinImeAfterWait.isInputViewShown) {
                return@launch
            }
            eventTime = SystemClock.uptimeMillis()
            // The second tap lands at 0.725 of the width and half the height. On a 1080x600 view
            // that is (783, 300). Three more deletes follow.
            x = keyboard.width / 4f * 2.9f
            y = keyboard.height / 4f * 2.0f
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0))
            delay(30L)
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime + 30L, MotionEvent.ACTION_MOVE, x, y, 0))
            keyboard.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime + 30L, MotionEvent.ACTION_UP, x, y, 0))
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            ImeStatus.simulating = false
        }
    }

    private fun grantUnlock() {
        // The rewarded-ad path logs its unlock event with the value 2 before applying the font.
        Analytics.getInstance().logEvent("diy_my_theme_unlock", 2)
        themeViewModel.applyFont()
    }

    override fun initStatusBar() {
        // Subscribers get the keyboard-aware status bar style, and everyone else the dark style.
        if (Subscribes.getSubscribed()) {
            StatusBarStyler.applyStatusBarStyleWithKeyboard(this)
        } else {
            StatusBarStyler.applyDarkStatusBarStyle(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful VIP result hides the ad container and re-derives the page state.
        if (requestCode == vipRequestCode && resultCode == RESULT_OK) {
            binding.adContainer.visibility = View.GONE
            themeViewModel.initPageState()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.run {
            // The decor view is re-laid-out as centred and MATCH_PARENT in both directions,
            // overriding the top-left gravity set in onCreate.
            val cleLp = decorView.layoutParams as WindowManager.LayoutParams
            cleLp.gravity = Gravity.CENTER
            cleLp.width = WindowManager.LayoutParams.MATCH_PARENT
            cleLp.height = WindowManager.LayoutParams.MATCH_PARENT
            this@CustomizeManagementKeyboardActivity.windowManager.updateViewLayout(decorView, cleLp)
        }
    }

    override fun onBackPressed() {
        // Several paths call this: the back listener, the down arrow and IME Done. The isFinishing
        // check keeps repeated calls from finishing the screen again.
        if (isFinishing) {
            return
        }
        supportFinishAfterTransition()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The keyboard is hidden only if it is active for the edit field, and then the screen
            // closes.
            R.id.iv_keyboard_apply_down -> {
                if (KeyboardUtils.isKeyboardActive(this, binding.applyEditText)) {
                    KeyboardUtils.hideKeyboard(this)
                }
                onBackPressed()
            }

            R.id.tv_keyboard_apply -> {
                // The apply button logs its event with the value 2 and asks the view model to
                // dismiss. dismissedLive then shows the completion icon when it emits true.
                Analytics.getInstance().logEvent("diy_my_theme_apply", 2)
                themeViewModel.dismiss()
            }
        }
    }

    /**
     * Leaving the foreground hides the keyboard, releases the font in the view model and clears
     * the global simulating flag, even if a run is mid-way.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this)
        themeViewModel.releaseFont()
        ImeStatus.simulating = false
    }

    override fun onResume() {
        super.onResume()
        // The page state is recomputed on every resume, including after returning from the VIP or
        // ad screens.
        themeViewModel.initPageState()
    }

    override fun onStart() {
        super.onStart()
        // DebugMode stays enabled only between onStart and onStop.
        DebugMode.setEnabled(true)
    }

    override fun onStop() {
        super.onStop()
        DebugMode.setEnabled(false)
        // An IconEvent(23) is posted on the default EventBus each time the screen stops.
        EventBus.getDefault().post(IconEvent(23))
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done from the IME hides the keyboard and closes the screen. Returning false still lets
        // the view run its default handling for the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(this)
            onBackPressed()
        }
        return false
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so keyboardListener gets no callbacks
        // after teardown.
        visibilityListener?.removeListener(keyboardListener)
        super.onDestroy()
    }
}
