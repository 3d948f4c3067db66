/*
 * Hosts a five-tab pager for editing a keyboard theme, next to a preview text field that raises
 * the LatinIME keyboard. LiveData from the view model drives the screen: an apply request opens an
 * exit warning, saving opens a blocking waiting dialog, a confirm signal focuses the preview
 * field, a resume signal replays synthetic taps, and a non-blank result message opens the save
 * screen and finishes. EventBus icon events, received only between onStart and onStop, swap the
 * two floating buttons and reset the simulation. onStop arms a flag that onStart uses to send the
 * user to the navigation screen. Ads may show on entry and on confirmed exit.
 */
package com.bralerix.customize

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.inputmethodservice.Keyboard
import android.os.Bundle
import android.os.SystemClock
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding.CustomizeThemeActivityBinding
import ime.ImeStatus
import app.keyboard.util.ActivityTracker
import app.keyboard.util.StatusBarStyler
import app.lottie.EventLogger
import app.manager.Analytics
import app.manager.DebugMode
import base.BaseBindActivity
import com.android.inputmethod.latin.LatinIME
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.ikeyboarduirestruct.NavigationActivity
import com.bralerix.widget.ViewPagerUtils
import java.lang.ref.WeakReference
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.ui.TabAdController
import app.settings.ConfirmDialog
import event.IconEvent
import config.store.ConfigManager
import config.store.DimenUtils
import config.store.KeyboardUtils
import led.customize.CustomizeLedFragment
import led.customize.CustomizeMaterialFragment
import led.customize.CustomizeStylesFragment
import led.customize.FontFragment
import led.customize.LightingEffectFragment
import customize.viewmodel.CustomizeThemeViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomizeThemeActivity : BaseBindActivity<CustomizeThemeActivityBinding>(),
    View.OnClickListener {
    private val themeViewModel: CustomizeThemeViewModel by viewModels()
    private val adViewModel: TabAdController by viewModels()

    /**
     * Written by the tab listener, stored in onSaveInstanceState and read back in restoreTab.
     */
    private var currentTabIndex = 0
    /**
     * Stops simulateClicks from starting a second job while one is marked as running. It is
     * cleared at the normal end of the job and in resetSimulation.
     */
    private var simulating = false
    private var simulateJob: Job? = null
    /**
     * Set in onStop and consumed in onStart, which then opens the navigation screen.
     * onActivityResult also clears it.
     */
    private var pendingNavigation = false
    private val tabSelectedListener = object : OnTabSelectedListener {
        override fun onTabReselected(tab: Tab) {}
        override fun onTabSelected(tab: Tab) {
            currentTabIndex = tab.position
        }

        override fun onTabUnselected(tab: Tab) {}
    }
    /**
     * True when onStart itself launched the navigation screen, so the onStop that follows does not
     * set pendingNavigation again.
     */
    private var launchedNavigation = false
    private fun getAdHelper(): TabAdController = adViewModel

    private fun getMainViewModel(): CustomizeThemeViewModel = themeViewModel

    private fun showEnterAdIfNeeded() {
        // Random.nextInt(100) yields 0..99, so a config value of "30" shows the ad for draws
        // 0..29, about 30 times in 100. A value that is not an integer makes toInt throw
        // NumberFormatException.
        if (Random.nextInt(100) < ConfigManager.getInstance().getString("keyboard_enter_ad").toInt()) {
            getAdHelper().showAd(this)
        }
    }

    private fun showExitWarningDialog() {
        // The positive action closes the dialog, may show the back ad and finishes the activity.
        // The negative action only closes the dialog, so the user stays on the page.
        val exitWarningDialog: Dialog = ConfirmDialog.Builder(this)
            .setMessageRes(R.string.customize_theme_exit_warning)
            .setPositiveTextRes(R.string.action_exit)
            .setPositiveTextColor(this.resources.getColorStateList(R.color.neon_second_text_color))
            .setPositiveAction { _, _ ->
                dismissProgress()
                showBackAd()
                finish()
            }
            .setNegativeTextColor(this.resources.getColorStateList(R.color.neon_gradient_center_color))
            .setNegativeTextRes(R.string.action_stay)
            .setNegativeAction { _, _ -> dismissProgress() }
            .build()

        // Replaces the dialog window's background with a rounded shape whose 12dp corner radius is
        // converted to pixels. The waiting dialog below builds the same shape.
        val bg = GradientDrawable()
        bg.cornerRadius = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 12f).toFloat()
        bg.setColor(this.resources.getColor(R.color.neon_dialog_bg_color))

        exitWarningDialog.window?.setBackgroundDrawable(bg)
        showProgress(exitWarningDialog)
    }

    private fun showWaitingDialog() {
        // Touching outside, pressing back and cancelling are all disabled, so the dialog stays up
        // until saving live data turns false and observeViewModel calls dismissProgress.
        val waitingDialog: Dialog = ConfirmDialog.Builder(this)
            .setMessage("Waiting...")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setCanceledOnBackPress(false)
            .build()

        val bg = GradientDrawable()
        bg.cornerRadius = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 12f).toFloat()
        bg.setColor(this.resources.getColor(R.color.neon_dialog_bg_color))

        waitingDialog.window?.setBackgroundDrawable(bg)
        showProgress(waitingDialog)
    }

    private fun showSoftKeyboard() {
        val keyboard = LatinIME.getInstance()
        // When getInstance() yields an instance whose input view is shown, only the preview is resumed.
        // Otherwise the edit text is focused after a short delay and the keyboard is requested for
        // it.
        if (keyboard != null && keyboard.isInputViewShown) {
            // The 300 ms wait comes before the view model's onResume, while the other branch waits
            // 200 ms before focusing the field.
            lifecycleScope.launch {
                delay(300)
                getMainViewModel().onResume()
            }
        } else {
            lifecycleScope.launch {
                delay(200)
                binding.etCustomizeTheme.run {
                    requestFocus()
                    performClick()
                    KeyboardUtils.showKeyboard(this@CustomizeThemeActivity, this)
                }
            }
        }
    }

    // Replays two taps on the keyboard view, each followed by three delete key codes.
    private fun simulateClicks() {
        if(simulating) return
        // The job runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        simulateJob = lifecycleScope.launch {
            simulating = true
            delay(200)
            // Checked again after the delay. Only an instance whose input view is hidden ends the
            // run; a null instance lets it go on.
            val keyboard = LatinIME.getInstance()
            if (keyboard != null && !keyboard.isInputViewShown) {
                return@launch
            }
            val view = EventLogger.getKeyboardView() ?: return@launch
            // One timestamp is the down time for all three events of the tap. The move and up
            // events carry now + 20, which matches the 20 ms delay between them.
            val now = SystemClock.uptimeMillis()
            // ImeStatus.simulating is raised only around the synthetic events. It is lowered at the
            // end of the job, in resetSimulation and in onPause.
            ImeStatus.simulating = true
            // The tap lands at one third of the width and height. On a 1080×600 view this is (360,
            // 200).
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    now,
                    now,
                    MotionEvent.ACTION_DOWN,
                    view.width / 3.0f,
                    view.height / 3.0f,
                    0
                )
            )
            delay(20)

            val tapEndTime = now + 20
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    now,
                    tapEndTime,
                    MotionEvent.ACTION_MOVE,
                    view.width / 3.0f,
                    view.height / 3.0f,
                    0
                )
            )
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    now,
                    tapEndTime,
                    MotionEvent.ACTION_UP,
                    view.width / 3.0f,
                    view.height / 3.0f,
                    0
                )
            )

            // Three delete key codes follow the tap, before the second check.
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)

            delay(80)
            val keyboardAfterWait = LatinIME.getInstance()
            if (keyboardAfterWait != null && !keyboardAfterWait.isInputViewShown) {
                return@launch
            }
            val nowErase = SystemClock.uptimeMillis()
            // The second tap is at 2.9/4 of the width and half the height. On a 1080×600 view this
            // is (783, 300).
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    nowErase,
                    nowErase,
                    MotionEvent.ACTION_DOWN,
                    view.width / 4.0f * 2.9f,
                    view.height / 4.0f * 2.0f,
                    0
                )
            )
            delay(30)

            val eraseTapEndTime = nowErase + 30
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    nowErase,
                    eraseTapEndTime,
                    MotionEvent.ACTION_MOVE,
                    view.width / 4.0f * 2.9f,
                    view.height / 4.0f * 2.0f,
                    0
                )
            )
            view.dispatchTouchEvent(
                MotionEvent.obtain(
                    nowErase,
                    eraseTapEndTime,
                    MotionEvent.ACTION_UP,
                    view.width / 4.0f * 2.9f,
                    view.height / 4.0f * 2.0f,
                    0
                )
            )
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            EventLogger.sendKeyCode(Keyboard.KEYCODE_DELETE)
            // These flags are lowered only when the job runs to the end. A cancelled job or an
            // early return skips this line.
            ImeStatus.simulating = false
            simulating = false
        }
    }

    override fun createBinding(): CustomizeThemeActivityBinding {
        return CustomizeThemeActivityBinding.inflate(layoutInflater)
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyle(this)
    }

    override fun getPageName(): String {
        return "CustomizeThemeActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        initTabs()
        observeViewModel()
        restoreTab(savedInstanceState)
        showEnterAdIfNeeded()
    }

    private fun observeViewModel() {
        getMainViewModel().getApplyEventLive().observe(this) { show ->
            if (show == true) {
                showExitWarningDialog()
            } else {
                dismissProgress()
            }
        }
        getMainViewModel().getSavingLive().observe(this) { saving ->
            if (saving == true) {
                showWaitingDialog()
            } else {
                dismissProgress()
            }
        }
        getMainViewModel().getConfirmDialogLive().observe(this) { show ->
            if (show == true) {
                showSoftKeyboard()
            }
        }
        getMainViewModel().getResumeDialogLive().observe(this) { resumed ->
            if (resumed == true) {
                simulateClicks()
            }
        }
        getMainViewModel().getResultMessage().observe(this) { resultMessage ->
            if (resultMessage != null && !resultMessage.isBlank()) {
                startActivity(CustomizeThemeSaveActivity.createIntent(this, resultMessage))
                finish()
            }
        }
    }

    private fun resetSimulation() {
        // The field is cleared only if a job was ever started. cancel is called only while that
        // job is still active.
        if (simulateJob != null) {
            binding.etCustomizeTheme.setText("")
            if (simulateJob?.isCompleted == false) {
                if (simulateJob?.isActive == true) simulateJob?.cancel()
            }
        }
        simulateJob = null
        simulating = false
        ImeStatus.simulating = false
    }

    private fun initTabs() {
        // The order of this list sets the page positions, STYLE 0 to SOUND 4. OTHER is never
        // added.
        val tabTypes: MutableList<TabType> = mutableListOf<TabType>()
        tabTypes.add(TabType.STYLE)
        tabTypes.add(TabType.BACKGROUND)
        tabTypes.add(TabType.EFFECT)
        tabTypes.add(TabType.FONT)
        tabTypes.add(TabType.SOUND)
        xtabAdapter?.submitTabs(tabTypes)
        // With the limit equal to the five pages, pages that have been created stay alive, so
        // saveCustomization can find them through findFragment.
        binding.vpCustom.offscreenPageLimit = tabTypes.size
    }

    /**
     * Runs after initTabs, because the pager needs its items before currentItem can move to a
     * saved index.
     */
    private fun restoreTab(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB_INDEX, 0)
            binding.vpCustom.currentItem = currentTabIndex
        }
    }

    private fun setupViewPager() {
        ViewPagerUtils.disableOverScroll(binding.vpCustom)
        // The adapter must exist here, before initTabs calls submitTabs. A null adapter would make
        // that call do nothing through the safe call.
        xtabAdapter = CustomizeTabAdapter(this)
        binding.vpCustom.adapter = xtabAdapter
        TabLayoutMediator(
            binding.tabLayout,
            binding.vpCustom,
            object : TabConfigurationStrategy {
                // Each tab's icon comes from the tab type at its position.
                override fun onConfigureTab(tab: Tab, position: Int) {
                    xtabAdapter?.apply {
                        tab.setIcon(this.tabIconRes(position))
                    }
                }
            }
        ).attach()
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        binding.clickListener = this
        // Start state is left button shown and right button hidden. Icon event 21 swaps them, and
        // event 22 swaps them back.
        binding.fabRight.visibility = View.GONE
        binding.fabLeft.visibility = View.VISIBLE
    }

    private var xtabAdapter: CustomizeTabAdapter? = null

    override fun onDestroy() {
        binding.tabLayout.clearOnTabSelectedListeners()
        super.onDestroy()
    }

    /**
     * super is not called, so back never closes the page directly. requestApply makes apply live
     * data true, and that opens the exit warning.
     */
    override fun onBackPressed() {
        getMainViewModel().requestApply()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_custom_back -> getMainViewModel().requestApply()
            // The tab fragments are refreshed before the view model is told about the save.
            R.id.tv_custom_save -> {
                saveCustomization()
                getMainViewModel().onSaveClicked()
            }
            R.id.fab_custom_keyboard -> {
                Analytics.getInstance().logEvent("diy_kb_up", 2)
                getMainViewModel().showConfirmDialog()
            }
            R.id.fab_custom_keyboard_close -> {
                Analytics.getInstance().logEvent("diy_kb_down", 2)
                KeyboardUtils.hideKeyboard(this)
            }
        }
    }

    /**
     * A tab whose fragment was never created, or has been collected, is null here and is skipped
     * by the safe call.
     */
    private fun saveCustomization() {
        Analytics.getInstance().logEvent("diy_theme_save", 2)
        (xtabAdapter?.findFragment(TabType.STYLE) as CustomizeStylesFragment?)?.refreshStyles()
        (xtabAdapter?.findFragment(TabType.BACKGROUND) as CustomizeLedFragment?)?.reloadBackgrounds()
        (xtabAdapter?.findFragment(TabType.EFFECT) as LightingEffectFragment?)?.refreshEffects()
        (xtabAdapter?.findFragment(TabType.FONT) as FontFragment?)?.refreshAdapter()
        (xtabAdapter?.findFragment(TabType.SOUND) as CustomizeMaterialFragment?)?.saveSound()
    }

    private fun showBackAd() {
        if (Random.nextInt(100) < ConfigManager.getInstance().getString("keyboard_back_ad")
                .toInt()
        ) {
            getAdHelper().showAd(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pendingNavigation = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by restoreTab under the same key.
        outState.putInt(KEY_CURRENT_TAB_INDEX, currentTabIndex)
    }

    private enum class TabType {
        STYLE, BACKGROUND, EFFECT, FONT, SOUND, OTHER
    }

    /**
     * Pages map to TabType through the submitted list. Created fragments are remembered by
     * position so the activity can call into them.
     */
    private class CustomizeTabAdapter(private val activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        private val tabTypes: MutableList<TabType> = ArrayList()
        /**
         * Weak references let fragments the pager destroys be collected. fragmentAt falls back to
         * a tag lookup when a reference is empty.
         */
        private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

        fun findFragment(tabType: TabType): Fragment? {
            val index = indexOfTab(tabType)
            return if (index >= 0) fragmentAt(index) else null
        }

        override fun createFragment(position: Int): Fragment {
            val tabType = tabTypeAt(position)
            val fragment: Fragment = when (tabType) {
                TabType.STYLE -> CustomizeStylesFragment()
                TabType.BACKGROUND -> CustomizeLedFragment()
                TabType.EFFECT -> LightingEffectFragment()
                TabType.FONT -> FontFragment()
                TabType.SOUND -> CustomizeMaterialFragment()
                else -> Fragment()
            }
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        fun fragmentAt(position: Int): Fragment? {
            val ref = fragmentRefs[position]
            // A fragment the pager restored after a recreation was not made here; the pager tags it
            // "f" and its item id.
            return ref?.get() ?: activity.supportFragmentManager.findFragmentByTag("f" + getItemId(position))
        }

        fun tabTypeAt(position: Int): TabType {
            // A position past the list, for example 5 of 5, gives OTHER, which means a plain
            // Fragment and the default icon.
            return if (position < tabTypes.size) tabTypes[position] else TabType.OTHER
        }

        fun tabIconRes(position: Int): Int {
            return when (tabTypeAt(position)) {
                TabType.STYLE -> R.drawable.selector_customize_kb
                TabType.BACKGROUND -> R.drawable.selector_customize_bg
                TabType.EFFECT -> R.drawable.selector_customize_effect
                TabType.FONT -> R.drawable.selector_customize_font
                TabType.SOUND -> R.drawable.selector_customize_sound
                else -> R.drawable.selector_customize_kb
            }
        }

        fun indexOfTab(tabType: TabType): Int {
            // Returns -1 when the type is absent, and findFragment then returns null.
            return tabTypes.indexOf(tabType)
        }

        override fun getItemCount(): Int {
            return tabTypes.size
        }

        fun submitTabs(list: List<TabType>) {
            // The list is replaced and a full change is reported, so the pager rebuilds all pages.
            tabTypes.clear()
            tabTypes.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Delivered on the main thread, and only while the activity is registered, from onStart to
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMsg: IconEvent) {
        when (eventMsg.type) {
            // Event 21 resumes the preview and shows the right button only when the keyboard's
            // input view is shown.
            21 -> {
                val keyboard = LatinIME.getInstance()
                if (keyboard != null && keyboard.isInputViewShown) {
                    getMainViewModel().onResume()
                    binding.fabRight.visibility = View.VISIBLE
                    binding.fabLeft.visibility = View.GONE
                }
            }
            // Event 22 stops any simulation, clears the field and restores the start state of the
            // buttons.
            22 -> {
                resetSimulation()
                binding.fabRight.visibility = View.GONE
                binding.fabLeft.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this)
        // The draft is saved on every pause. ImeStatus.simulating is lowered here in case a
        // simulation was cut short.
        getMainViewModel().saveDraftTheme()
        ImeStatus.simulating = false
        DebugMode.setEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        DebugMode.setEnabled(true)
        // DebugMode is turned on here and off again in onPause, so it is on only while the page is
        // in the foreground.
        getMainViewModel().applySavedTheme()
    }

    override fun onStart() {
        super.onStart()
        // Registration happens in onStart and is paired with unregister in onStop.
        EventBus.getDefault().register(this)
        // Returning after the page was left for something other than an ad: go to the main screen.
        if (pendingNavigation) {
            pendingNavigation = false
            launchedNavigation = true
            // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start the
            // activity from a non-activity context. CLEAR_TOP removes activities above an existing
            // NavigationActivity.
            val intent = Intent(AppContextHolder.getInstance().context, NavigationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getInstance().context.startActivity(intent)
        } else {
            launchedNavigation = false
        }
    }

    override fun onStop() {
        super.onStop()
        dismissProgress()
        // Event 23 is posted while this activity is still registered, but onMessageEvent handles
        // only 21 and 22, so it ignores it.
        EventBus.getDefault().post(IconEvent(23))
        EventBus.getDefault().unregister(this)
        // Leaving for an ad activity does not set the flag, so coming back from an ad keeps the
        // user on this page.
        if (!launchedNavigation && !ActivityTracker.isAdActivity(
                ActivityTracker.getCurrentActivity()
            )
        ) {
            pendingNavigation = true
        }
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and restoreTab.
         */
        private const val KEY_CURRENT_TAB_INDEX = "saved_current_tab_index"
        fun createIntent(context: Context): Intent {
            return Intent(context, CustomizeThemeActivity::class.java)
        }
    }
}
