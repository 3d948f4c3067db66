/*
 * A screen where the user tries the keyboard in a text field while native, tab and back-press ads
 * are shown depending on subscription and rating state. On resume it waits 500 ms, then focuses
 * the field and asks ColorArrays to open the keyboard. KeyboardVisibilityListener reports the
 * keyboard shown or hidden. The first shown callback starts simulateClicks, a lifecycle coroutine
 * that dispatches synthetic taps on the keyboard view. A hide runs clearInput, which wipes text
 * typed during a simulation and resets the shared ImeStatus.simulating flag.
 */
package com.bralerix.ui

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
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityKeyboardNewTryBinding
import app.keyboard.util.KeyboardVisibilityListener
import app.keyboard.util.StatusBarStyler
import app.lottie.EventLogger
import ime.ImeStatus
import app.manager.Analytics
import app.manager.DebugMode
import ads.ui.NativeAdViewModel
import ads.ui.SlotViewModelFactory
import ads.ui.TabAdController
import base.BaseBindActivity
import event.IconEvent
import com.android.inputmethod.latin.LatinIME
import com.bralerix.widget.KeyBoardApplyEditText
import config.store.ColorArrays
import rate.RateRecorder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import store.products.Subscribes

class KeyboardNewTryActivity : BaseBindActivity<ActivityKeyboardNewTryBinding>(), TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {
    private var layoutHelper: KeyboardVisibilityListener? = null
    /**
     * One-shot gate cleared on the first keyboard-shown callback, so that listener starts
     * simulateClicks at most once per activity instance.
     */
    private var listenerEnabled = true
    /**
     * Non-null from the launch of simulateClicks until the next keyboard hide; clearInput uses it
     * to decide whether the typed text must be wiped.
     */
    private var simulateJob: Job? = null
    /**
     * Set true when the coroutine starts; while it is true simulateClicks returns at once without
     * launching anything.
     */
    private var simulating = false

    /**
     * The factory ties this view model to the "themeNativeBanner" slot; only setupViews shows it,
     * in adContainer.
     */
    private val adViewModel by viewModels<NativeAdViewModel>(factoryProducer = { SlotViewModelFactory("themeNativeBanner") })
    private var showAd = false
    private val bannerViewModel by viewModels<TabAdController>()

    override fun createBinding() = ActivityKeyboardNewTryBinding.inflate(layoutInflater)

    companion object {

        @JvmStatic
        fun createIntent(context: Context, showAd: Boolean): Intent {
            Analytics.getInstance().logEvent("theme_style_try_show", 2)
            val intent = Intent(context, KeyboardNewTryActivity::class.java)
            intent.putExtra("showAd", showAd)
            return intent
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "KeyboardNewTryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // Non-subscribers get the tab ad right after the views are wired.
        if (!Subscribes.getSubscribed()) {
            showEntryPrompt()
        }
    }

    private fun clearInput() {
        // Text is wiped only if a simulation was launched since the last hide; a plain hide leaves
        // what the user typed.
        if (simulateJob != null) {
            binding.editText.setText("")
        }
        simulateJob = null
        // Resets the global flag even if the coroutine ended early after setting it.
        ImeStatus.simulating = false
    }

    override fun onClick(v: View?) {
        val vId = v?.id ?: return
        when (vId) {
            com.halokeyboard.led.theme.rgb.R.id.iv_close -> {
                onBackPressed()
            }

            com.halokeyboard.led.theme.rgb.R.id.iv_clear -> {
                binding.editText.setText("")
                binding.editText.setSelection(0)
            }

        }
    }

    override fun onBackPressed() {
        // Close, editor Done and the edit text's own back callback all come here. When already
        // rated, no ad is shown, but the screen still closes.
        if (!RateRecorder.getInstance().isRated){
            bannerViewModel.showAd(this)
        }
        finish()
    }

    private fun setupViews() {
        binding.setClickListener(this)

        binding.editText.setFocusable(true)
        binding.editText.setFocusableInTouchMode(true)
        // Back pressed inside the custom field goes through the same close path as the close
        // button.
        binding.editText.onBackListener = (object : KeyBoardApplyEditText.OnBackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        binding.editText.addTextChangedListener(this)
        binding.editText.setOnEditorActionListener(this)

        // A missing extra reads as false, so no native ad is shown.
        showAd = intent.getBooleanExtra("showAd", false)
        // Measures against the full display height; its callbacks start the simulation and clear
        // the input.
        layoutHelper = KeyboardVisibilityListener(binding.getRoot(), resources.displayMetrics.heightPixels)
        layoutHelper?.addListener(listener)
        if (showAd && !Subscribes.getSubscribed()) {
            val adContainer = binding.adContainer
            adViewModel.show(adContainer)
        }

    }

    // Taps the keyboard view twice with synthetic touch events, each tap followed by three deletes.
    private fun simulateClicks() {
        if (simulating) return
        simulateJob = lifecycleScope.launch {
            simulating = true
            // Lets the keyboard finish appearing before touching it.
            delay(200L)
            val ime = LatinIME.getInstance()
            // Stops only when an IME instance exists with its input view hidden; a null instance
            // does not stop the run.
            if (ime != null && !ime.isInputViewShown) return@launch
            val kbView = EventLogger.getKeyboardView() ?: return@launch
            val now = SystemClock.uptimeMillis()
            ImeStatus.simulating = true
            // The first tap lands at one third of width and height, e.g. (360, 200) on a 1080×600
            // view; down time is reused so the three events form one gesture.
            kbView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, kbView.width / 3f, kbView.height / 3f, 0))
            delay(20L)
            kbView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, kbView.width / 3f, kbView.height / 3f, 0))
            kbView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, kbView.width / 3f, kbView.height / 3f, 0))
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            // The wait before checking again whether the input view is still shown.
            delay(80L)
            val imeAfterWait = LatinIME.getInstance()
            if (imeAfterWait != null && !imeAfterWait.isInputViewShown) return@launch
            val secondTapTime = SystemClock.uptimeMillis()
            // The second tap lands at 0.725 of the width and half the height, e.g. (783, 300) on a
            // 1080×600 view.
            kbView.dispatchTouchEvent(MotionEvent.obtain(secondTapTime, secondTapTime, MotionEvent.ACTION_DOWN, kbView.width / 4f * 2.9f, kbView.height / 4f * 2.0f, 0))
            delay(30L)
            kbView.dispatchTouchEvent(MotionEvent.obtain(secondTapTime, secondTapTime + 30, MotionEvent.ACTION_MOVE, kbView.width / 4f * 2.9f, kbView.height / 4f * 2f, 0))
            kbView.dispatchTouchEvent(MotionEvent.obtain(secondTapTime, secondTapTime + 30, MotionEvent.ACTION_UP, kbView.width / 4f * 2.9f, kbView.height / 4f * 2f, 0))
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            EventLogger.sendKeyCode(-5)
            // Reached only when both taps ran; the early returns leave the flag for clearInput to
            // reset.
            ImeStatus.simulating = false
            Analytics.getInstance().logEvent("simulate_done", 2)
        }
    }

    private val listener = object : KeyboardVisibilityListener.KeyboardCallback {
        override fun onKeyboardShown(height: Int) {
            if (!listenerEnabled) return
            listenerEnabled = false
            simulateClicks()
        }

        // Runs on every hide, not only the first.
        override fun onKeyboardHidden() {
            clearInput()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The binding's click-enabled state follows whether the field holds any text; null counts
        // as empty.
        binding.setClickEnabled((s?.length ?: 0) > 0)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onBackPressed()
        }
        // Returning false leaves the editor's default action handling in place.
        return false
    }

    private fun showEntryPrompt() {
        bannerViewModel.showTabAd(this)
    }

    override fun onResume() {
        super.onResume()
        DebugMode.setEnabled(true)
        // Relaunched on every resume; lifecycleScope cancels it if the activity is destroyed
        // within the 500 ms.
        lifecycleScope.launch {
            delay(500)
            binding.editText.requestFocus()
            // Focus and click come before the show request, so the keyboard targets this field.
            binding.editText.performClick()
            ColorArrays.showKeyboard(this@KeyboardNewTryActivity, binding.editText)
        }
    }

    override fun onPause() {
        super.onPause()
        // Undoes the ColorArrays registration for this activity and turns debug mode off, matching
        // what onResume enabled.
        ColorArrays.unregister(this)
        DebugMode.setEnabled(false)
        EventBus.getDefault().post(IconEvent(23))
    }

    override fun onDestroy() {
        // Detaches the listeners added in setupViews before the base class tears down.
        binding.editText.setOnEditorActionListener(null)
        binding.editText.removeTextChangedListener(this)
        layoutHelper?.removeListener(listener)
        super.onDestroy()
    }
}
