/*
 * Shows a full-screen preview of a call-screen wallpaper passed in the intent. An .mp4 background
 * plays through ExoPlayer and any other background loads into an image with Glide, with a
 * horizontal list of accept/decline button styles the user can tap or swipe through. The button
 * list and the current choice come from PhoneDetailViewModel LiveData; each choice reloads the two
 * button images, which bounce on a repeating animation. A one-time guide overlay appears once the
 * background is visible and the screen is resumed, and taps, flings, close, save and back dismiss
 * it before doing anything else. Saving opens PhoneSetActivity for a result, and the paused and
 * adPending flags hold native banner display back until the screen is resumed.
 */
package com.bralerix.phoneshow.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseBindActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.IMEApplication
import com.bralerix.model.Wallpaper
import com.bralerix.phoneshow.model.Button

import app.binding.PhoneCallDetailBinding
import app.keyboard.util.StatusBarStyler
import app.manager.Analytics
import ads.ui.AutoRefreshNativeBannerViewModel
import ads.ui.AutoRefreshNativeBannerViewModelFactory
import ads.ui.TabAdController
import config.store.ConfigManager
import config.store.PrefUtils
import phone.viewmodel.PhoneDetailViewModel
import phoneshow.adapter.ButtonAdapter
import store.products.Subscribes
import event.EventParams

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import kotlin.random.Random

import com.google.android.exoplayer2.source.ProgressiveMediaSource

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.MediaItem

class PhoneCallDetailActivity : BaseBindActivity<PhoneCallDetailBinding>() {
    /**
     * True while the native banner still has to be shown in adLayout; showNativeAd clears it, and
     * a banner click or a load while paused sets it again so refreshAdState shows a banner on the
     * next resume.
     */
    private var adPending = true
    private val refreshViewModel: AutoRefreshNativeBannerViewModel by viewModels {
        AutoRefreshNativeBannerViewModelFactory("homeNativeBanner")
    }
    /**
     * Starts true so load callbacks that finish before the first onResume skip the guide; onResume
     * then calls showGuideIfNeeded itself.
     */
    private var paused = true
    private val callDetailViewModel by viewModels<PhoneDetailViewModel>()
    private val tabAdViewModel by viewModels<TabAdController>()
    private val buttonAdapter by lazy { ButtonAdapter() }
    /**
     * The first selectedButton emission is the view model's initial choice, not a user action, so
     * it is not logged and has no previous row to refresh.
     */
    private var firstSelectionPending = true
    /**
     * When PhoneSetActivity returns RESULT_OK this detail screen closes as well.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }
    /**
     * Created only for .mp4 backgrounds; stopped, released and cleared in onDestroy.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Last subscription state refreshAdState acted on, so hideAd runs once per change to
     * subscribed rather than on every resume.
     */
    private var lastSubscribed = false

    /**
     * Set when showEnterAd shows a full-screen ad; the next showGuideIfNeeded call clears it and
     * returns, so the guide is not spent behind the ad.
     */
    @Volatile
    private var guideSuppressed = false

    private var acceptAnimator: AnimatorSet? = null
    private var declineAnimator: AnimatorSet? = null
    private lateinit var phoneCall: Wallpaper
    /**
     * Posted with a 5000 ms delay by showGuideIfNeeded and removed by dismissGuide.
     */
    private val hideGuideRunnable = Runnable { binding.phoneGuide.visibility = View.GONE }

    /**
     * Requires the "phone" extra that createIntent puts in; the !! throws when it is absent.
     */
    private fun bindPhoneCall() {
        phoneCall = intent.getParcelableExtra("phone")!!
        binding.progressView.playAnimation()


        // Only a background whose string ends exactly in ".mp4" takes the video path; a null
        // content or background falls through to Glide.
        if (phoneCall.content?.background?.endsWith(".mp4") == true) {
            phoneCall.content?.background?.let { url ->
                player = SimpleExoPlayer.Builder(this).build()

                binding.backgroundPlayer.player = player
                binding.progressView.playAnimation()

                val t = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(url))
                player?.run {
                    setMediaSource(t)
                    // repeat all
                    repeatMode = 2
                    prepare()
                    playWhenReady = true
                    addListener(object : Player.Listener {
                        // On a playback error the spinner is stopped and hidden and the loading
                        // layout is left visible.
                        override fun onPlayerError(error: PlaybackException) {
                            binding.loadingLayout.visibility = View.VISIBLE
                            binding.progressView.cancelAnimation()
                            binding.progressView.visibility = View.GONE
                        }

                        // Runs whenever the state or playWhenReady changes; the guide is shown
                        // here only when resumed, otherwise onResume shows it.
                        override fun onPlayerStateChanged(
                            playWhenReady: Boolean,
                            playbackState: Int
                        ) {
                            // 3: ready to play
                            if (playbackState == 3 && playWhenReady) {
                                binding.backgroundPlayer.visibility = View.VISIBLE
                                binding.progressView.cancelAnimation()
                                binding.loadingLayout.visibility = View.GONE
                                if (!paused) showGuideIfNeeded()
                            }
                        }
                    })
                }
            }


        } else {
            Glide.with(this)
                .load(phoneCall.content?.background)
                .placeholder(R.drawable.wallpaper_placeholder_corners_12dp)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.progressView.cancelAnimation()
                        binding.progressView.visibility = View.GONE
                        // Returning false lets Glide's target apply its default failure handling.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.progressView.cancelAnimation()
                        binding.loadingLayout.visibility = View.GONE
                        binding.previewImage.visibility = View.VISIBLE
                        if (!paused) showGuideIfNeeded()
                        // Returning false lets Glide still put the drawable into previewImage.
                        return false
                    }
                })
                .into(binding.previewImage)

        }

        // While the guide is visible, the first tap only hides it and does not close the screen.
        binding.closeButton.setOnClickListener {
            if (!dismissGuide()) {
                finish()
            }
        }
        // Same rule as the close button: a visible guide swallows the first tap instead of saving.
        binding.saveText.setOnClickListener {
            if (!dismissGuide()) {
                savePhoneCall()
            }
        }
        binding.buttonList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Turning off auto and non-full-page load-more keeps the adapter from firing load-more
        // requests for this fixed list.
        binding.buttonList.adapter = buttonAdapter.apply {
            loadMoreModule.isAutoLoadMore = false
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
        // Selection goes through the view model; the selectedButton observer then refreshes rows
        // and reloads the button images.
        buttonAdapter.setOnItemClickListener { _, _, position ->
            dismissGuide()
            callDetailViewModel.selectItem(position)
            binding.buttonList.scrollToPosition(position)
        }

        // Even with a null listener this marks the guide clickable, so touches on it are consumed
        // instead of reaching the views underneath.
        binding.phoneGuide.setOnClickListener(null)

        // The card's touch events go only to the gesture detector, so the card reacts to down and
        // fling gestures and nothing else.
        binding.previewCard.setOnTouchListener(object : View.OnTouchListener {
            private val gestureDetector =
                GestureDetector(this@PhoneCallDetailActivity.applicationContext,
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onFling(
                            e1: MotionEvent,
                            e2: MotionEvent,
                            velocityX: Float,
                            velocityY: Float,
                        ): Boolean {
                            dismissGuide()
                            // A positive velocityX is a rightward swipe, which moves back; zero or
                            // negative moves forward, and only the horizontal sign counts, even
                            // for mostly vertical flings.
                            if (velocityX > 0) {
                                selectPrevious()
                            } else {
                                selectNext()
                            }
                            return true
                        }

                        // Returning true on down makes onTouch claim the gesture, so the later
                        // move and up events arrive and a fling can be detected.
                        override fun onDown(e: MotionEvent): Boolean {
                            dismissGuide()
                            return true
                        }

                    })

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                return gestureDetector.onTouchEvent(event)
            }
        })
    }

    private fun observeButtons() {
        callDetailViewModel.buttons.observe(this) {
            // An empty list is ignored so the adapter keeps whatever it already shows.
            if (it.isEmpty()) {
                return@observe
            }
            buttonAdapter.setList(it)
        }

        callDetailViewModel.selectedButton.observe(this) {
            if (!firstSelectionPending) {
                val params = EventParams.Builder()
                it.id?.let { name -> params.put("b_name", name) }
                Analytics.getInstance().logEventFiltered(
                    "call_detail_button_click",
                    params.build(),
                    2
                )
                // Both the previous and the new rows are re-bound so each reflects the change in
                // selection.
                buttonAdapter.notifyItemChanged(callDetailViewModel.previousIndex)
            } else {
                firstSelectionPending = false
            }
            buttonAdapter.notifyItemChanged(callDetailViewModel.selectedIndex)
            Glide.with(this).load(it.accept).into(binding.acceptButton)
            Glide.with(this).load(it.decline).into(binding.declineButton)
        }
        // Started once here, independent of the data; the animators move the image views whatever
        // images load into them later.
        startGuideAnimators()
    }

    private fun startGuideAnimators() {
        // Cancelling any earlier set first keeps two loops from driving the same view.
        acceptAnimator?.cancel()
        acceptAnimator = createButtonAnimator(binding.acceptButton).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Per-listener flag: cancel() on an AnimatorSet calls onAnimationCancel before
                // onAnimationEnd, so without it onAnimationEnd would restart a cancelled loop.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    // Restarting on end repeats the bounce cycle until the set is cancelled.
                    if (!cancelled) animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        declineAnimator?.cancel()
        declineAnimator = createButtonAnimator(binding.declineButton).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * The selection is null until the button list has loaded, in which case a network error toast
     * is shown instead of saving.
     */
    private fun savePhoneCall() {
        val selectedButton = callDetailViewModel.selectedButton.value
        if (selectedButton != null) {
            val params = EventParams.Builder()
            phoneCall.title?.let { name -> params.put("name", name) }
            selectedButton.id?.let { name -> params.put("b_name", name) }
            Analytics.getInstance().logEventFiltered(
                "call_detail_save",
                params.build(),
                2
            )
            activityResultLauncher.launch(
                PhoneSetActivity.createIntent(
                    this,
                    phoneCall,
                    selectedButton
                )
            )
        } else {
            Toast.makeText(
                this,
                getString(R.string.error_internet),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showNativeAd() {
        // For subscribers nothing is shown and adPending stays as it was.
        if (!Subscribes.getSubscribed()) {
            refreshViewModel.showAd(binding.adLayout)
            adPending = false
        }
    }

    private fun loadButtonsIfEmpty() {
        if (callDetailViewModel.buttons.value.isNullOrEmpty()) {
            callDetailViewModel.loadData()
        }
    }

    private fun showEnterAd() {
        // The first entry only records that it happened and shows no ad.
        if (IMEApplication.getInstance().isFirstEnter) {
            IMEApplication.getInstance().updateEnterState()
        } else {
            // The roll is 0 to 99 and the config value is read as a percent: with "30", rolls 0 to
            // 29 show the ad. toInt throws if the value is not a whole number.
            val chance = Random.nextInt(100)
            val enterAdRate: String = ConfigManager.getInstance().getString("detail_enter_ad")
            if (chance < enterAdRate.toInt() && tabAdViewModel.isAvailable()) {
                guideSuppressed = true
                tabAdViewModel.showAd(this)
            } else if (!tabAdViewModel.isAvailable()) {
                tabAdViewModel.showTabAd(this)
            }
        }
    }

    /**
     * One cycle is two bounces of 6 dp up and back, then a 400 ms pause; each bounce set gives
     * both halves 200 ms, so a cycle lasts 200×4 + 400 = 1200 ms.
     */
    private fun createButtonAnimator(target: View): AnimatorSet {
        val translationUp = ObjectAnimator.ofFloat(target, "translationY", 0f, dpToPx(-6))
        val translationDown = ObjectAnimator.ofFloat(target, "translationY", dpToPx(-6), 0f)

        val delayAnimator = createDelayAnimator(400)

        return AnimatorSet().apply {
            playSequentially(
                createBounceSet(translationUp, translationDown),
                createBounceSet(translationUp.clone(), translationDown.clone()),
                delayAnimator
            )
        }
    }

    /**
     * With no target or update listener, this animator only lets time pass, acting as a pause in a
     * sequence.
     */
    private fun createDelayAnimator(duration: Long): ValueAnimator {
        return ValueAnimator.ofInt(0, 1).apply {
            this.duration = duration
            this.interpolator = LinearInterpolator()
        }
    }

    private fun createBounceSet(
        up: ObjectAnimator,
        down: ObjectAnimator
    ): AnimatorSet {
        return AnimatorSet().apply {
            playSequentially(up, down)
            // AnimatorSet duration is applied to each child, so up and down each take 200 ms
            // rather than sharing it.
            duration = 200
        }
    }

    private fun refreshAdState() {
        val subscribed = Subscribes.getSubscribed()
        // Reads as (banner shown and not pending) or subscribed; in that case only a change in
        // subscription matters, otherwise a banner is shown.
        if (!adPending && binding.adLayout.childCount != 0 || subscribed) {
            if (subscribed != lastSubscribed) {
                lastSubscribed = subscribed
                if (subscribed) {
                    refreshViewModel.hideAd(binding.adLayout)
                }
            }
        } else {
            showNativeAd()
        }
    }

    private fun setupAdView() {
        // A click marks the banner as pending so a fresh one is shown on return, and is forwarded
        // to the first child that handles it.
        binding.adLayout.setOnClickCallback {
            adPending = true
            if (binding.adLayout.childCount > 0) {
                for (i in 0 until binding.adLayout.childCount) {
                    val childView: View = binding.adLayout.getChildAt(i)
                    if (childView.performClick()) {
                        break
                    }
                }
            }
        }
        // A banner that loads while paused is deferred through adPending and shown by
        // refreshAdState in onResume.
        refreshViewModel.loaded.observe(this) { hasValue ->
            if (hasValue) {
                if (paused) {
                    adPending = true
                } else {
                    showNativeAd()
                }
            }
        }
    }

    fun selectNext() {
        val index = callDetailViewModel.selectedIndex + 1
        // At the last item nothing happens; the bound is the adapter's count, not the view model's
        // list.
        if (index < buttonAdapter.itemCount) {
            callDetailViewModel.selectItem(index)
            buttonAdapter.notifyItemChanged(index)
            binding.buttonList.scrollToPosition(index)
        }
    }

    fun selectPrevious() {
        val index = callDetailViewModel.selectedIndex - 1
        // At the first item nothing happens.
        if (index >= 0) {
            callDetailViewModel.selectItem(index)
            buttonAdapter.notifyItemChanged(index)
            binding.buttonList.scrollToPosition(index)
        }
    }

    /**
     * Returns true only when it actually hid the guide, letting callers treat that action as
     * consumed.
     */
    fun dismissGuide(): Boolean {
        if (binding.phoneGuide.visibility == View.VISIBLE) {
            binding.phoneGuide.visibility = View.GONE
            handler.removeCallbacks(hideGuideRunnable)
            return true
        }
        return false
    }

    /**
     * Called from both load callbacks and onResume; the preference key makes the guide appear at
     * most once across launches.
     */
    private fun showGuideIfNeeded() {
        if (guideSuppressed) {
            guideSuppressed = false
            return
        }
        // The guide waits until either the image or the video is visible, so it is never shown
        // over the loading state.
        if (binding.phoneGuide.visibility != View.VISIBLE && (binding.previewImage.visibility == View.VISIBLE || binding.backgroundPlayer.visibility == View.VISIBLE)) {
            if (PrefUtils.getBoolean("pref_phone_detail_guide", false)) {
                return
            }
            PrefUtils.putBoolean("pref_phone_detail_guide", true)
            binding.phoneGuide.visibility = View.VISIBLE
            // After the guide is shown, a tap anywhere on the root also hides it.
            binding.root.setOnClickListener {
                dismissGuide()
            }
            handler.postDelayed(hideGuideRunnable, 5000)
        }
    }

    override fun onBackPressed() {
        if (!dismissGuide()) {
            super.onBackPressed()
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "PhoneCallDetailActivity"
    }

    /**
     * bindPhoneCall runs first so the adapter and views exist before observers deliver data;
     * loadButtonsIfEmpty reuses a list a retained view model already holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindPhoneCall()
        observeButtons()
        loadButtonsIfEmpty()
        showEnterAd()
        setupAdView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player frees its decoders and network resources; clearing the field keeps
        // later calls from reaching a released player.
        player?.stop()
        player?.release()
        player = null
        acceptAnimator?.cancel()
        declineAnimator?.cancel()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // paused is cleared only after this call, so load callbacks that fire from now on show the
        // guide themselves.
        showGuideIfNeeded()
        refreshAdState()
        paused = false
    }

    /**
     * For example, -6 dp at density 3.0 gives -18f pixels.
     */
    fun dpToPx(dp: Int): Float {
        val density: Float = resources.displayMetrics.density
        return (dp.toFloat() * density)
    }

    override fun createBinding(): PhoneCallDetailBinding {
        return PhoneCallDetailBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Puts the wallpaper under the "phone" key that bindPhoneCall reads.
         */
        fun createIntent(context: Context, phoneCall: Wallpaper): Intent {
            return Intent(context, PhoneCallDetailActivity::class.java).apply {
                putExtra("phone", phoneCall)
            }
        }
    }
}
