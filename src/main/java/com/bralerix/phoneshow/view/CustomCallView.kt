/*
 * Shows a full-screen incoming-call view whose background, answer icon and decline icon come from
 * file paths read from preferences when the view is built. The constructor inflates the call
 * layout and sends button taps to the two listener properties. It then chooses a looping ExoPlayer
 * video or a Glide image as the background and starts a bounce loop on both buttons. The loop
 * keeps going because each set's listener restarts it when it ends. The host must call
 * releasePlayer to free the player and stop both loops.
 */
package com.bralerix.phoneshow.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.halokeyboard.led.theme.rgb.R

import config.store.PrefUtils

import java.io.File

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import com.google.android.exoplayer2.source.ProgressiveMediaSource

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem

class CustomCallView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read once at construction, so a later preference change only shows in a newly created view.
     */
    private val backgroundPath = PrefUtils.getString("pref_phone_background")
    private val answerIconPath = PrefUtils.getString("pref_phone_accept")
    private val declineIconPath = PrefUtils.getString("pref_phone_decline")

    private var videoBackground: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    private var imageBackground: ImageView? = null

    private val answerButton: ImageView
    private val hangupButton: ImageView

    private var answerAnimator: AnimatorSet? = null
    private var declineAnimator: AnimatorSet? = null

    /**
     * Assigned by the host after construction; a tap while it is null does nothing.
     */
    var onAnswerCallListener: OnAnswerCallListener? = null

    var onEndCallListener: OnEndCallListener? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, so that addView below adds it as this layout's only child.
        val view: View = inflater.inflate(R.layout.call_screen, this, false)
        answerButton = view.findViewById(R.id.answer_button)
        hangupButton = view.findViewById(R.id.hangup_button)
        answerButton.setOnClickListener {
            onAnswerCallListener?.onAnswerCall()
        }
        hangupButton.setOnClickListener {
            onEndCallListener?.onEndCall()
        }
        addView(view)

        // The check is case-sensitive, and only paths ending in ".mp4" go to the video branch; a
        // null path or any other ending falls to the image branch.
        if (backgroundPath?.endsWith(".mp4") == true) {
            videoBackground = view.findViewById(R.id.vv_background)
            videoBackground?.visibility = View.VISIBLE

            backgroundPath?.let {
                player = SimpleExoPlayer.Builder(context).build().apply {
                    //设置播放器到视图
                    videoBackground?.player = this
                    // 添加视频播放所需的MediaItem
                    val videoUri: Uri = Uri.fromFile(File(it))
                    val videoSource =
                        ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, "ExoPlayer")).createMediaSource(MediaItem.fromUri(videoUri))
                    setMediaSource(videoSource)
                    // 循环播放
                    setRepeatMode(2)
                    // Calling prepare and then setPlayWhenReady(true) starts playback as soon as
                    // the source has buffered, with no further call from the host.
                    prepare()
                    setPlayWhenReady(true)
                }
            }
        } else {
            imageBackground = view.findViewById(R.id.iv_background)
            imageBackground?.let { iv ->
                iv.visibility = View.VISIBLE
                Glide.with(context)
                    .load(File(backgroundPath))
                    .centerCrop()
                    .into(iv)
            }
        }

        Glide.with(context).load(File(answerIconPath)).centerCrop()
            .into(answerButton)
        Glide.with(context).load(File(declineIconPath)).centerCrop()
            .into(hangupButton)

        // Runs during construction, before the view is attached, so the buttons bounce from the
        // first frame they are drawn.
        startAnimations()
    }


    // 辅助函数：创建暂停动画
    private fun createPauseAnimator(duration: Long): ValueAnimator {
        // Has no update listener and changes nothing on screen; it only fills time as the last
        // step of a sequential set.
        val animator = ValueAnimator.ofInt(0, 1).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
        return animator
    }

    // 辅助函数：创建弹动组合动画（上弹到下震）
    private fun createBounceSet(upAnimator: ObjectAnimator, downAnimator: ObjectAnimator): AnimatorSet {
        val bounceSet = AnimatorSet().apply {
            playSequentially(upAnimator, downAnimator)
            // Setting the set's duration applies it to each child, so the up phase takes 200ms and
            // the down phase another 200ms, giving 400ms per bounce.
            duration = 200 // 动画时长200ms
        }
        return bounceSet
    }

    // 辅助函数：构建完整的弹动循环（包含两次弹动和停顿）
    private fun buildBounceAnimator(view: View): AnimatorSet {
        // The negative value moves the view upward; at density 3.0 this is -18px.
        val bounceDistance = dpToPx(-6) // 向上弹动距离6dp

        // 第一次弹动
        val firstUpAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, bounceDistance)
        val firstDownAnimator = ObjectAnimator.ofFloat(view, "translationY", bounceDistance, 0f)
        val firstBounceSet = createBounceSet(firstUpAnimator, firstDownAnimator)

        // 第二次弹动
        val secondBounceSet = createBounceSet(
            firstUpAnimator.clone(),
            firstDownAnimator.clone()
        )

        // 停顿（400ms）
        val pause = createPauseAnimator(400) // 停顿400ms

        // 组合完整循环：第一次弹动 + 第二次弹动 + 停顿
        return AnimatorSet().apply {
            // One cycle is 400 + 400 + 400 = 1200ms; the attached listener restarts it for
            // continuous motion.
            playSequentially(firstBounceSet, secondBounceSet, pause)
        }
    }
    // 启动动画
    private fun startAnimations() {
        // 停止之前的动画（如果存在）
        answerAnimator?.cancel()
        // Cancelling sets the old listener's flag so the old set does not restart itself. The new
        // sets then get fresh listeners.
        declineAnimator?.cancel()

        // 为接听按钮构建并启动动画
        answerAnimator = buildBounceAnimator(answerButton).apply {
            addListener(AnswerPulseListener())
            start()
        }

        // 为拒绝按钮构建并启动动画
        declineAnimator = buildBounceAnimator(hangupButton).apply {
            addListener(DeclinePulseListener())
            start()
        }
    }

    // 释放播放器资源
    fun releasePlayer() {
        // The player is stopped and released, and then the reference is dropped, so a second call
        // does nothing to the player.
        player?.stop()
        player?.release()
        player = null
        videoBackground = null
        // Cancelling here makes each pulse listener skip its restart, which ends both loops.
        answerAnimator?.cancel()
        declineAnimator?.cancel()
    }

    // 辅助函数：dp转px
    fun dpToPx(dp: Int): Float {
        val scale = resources.displayMetrics.density
        return dp * scale
    }

    // 接听按钮动画监听器（控制循环）
    private class AnswerPulseListener : Animator.AnimatorListener {
        private var cancelled = false

        /**
         * This restarts the set it is attached to every time that set ends, unless it was cancelled.
         */
        override fun onAnimationEnd(animator: Animator) {
            if (cancelled) return
            // 重新开始动画（循环）
            animator.start() // 直接重新开始AnimatorSet
        }

        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) { cancelled = true }
        /**
         * Restarting from onAnimationEnd fires onAnimationStart again, which clears the flag, so a
         * cancelled set that is started again resumes looping.
         */
        override fun onAnimationStart(animator: Animator) { cancelled = false }
    }

    // 拒绝按钮动画监听器（控制循环）
    private class DeclinePulseListener : Animator.AnimatorListener {
        private var cancelled = false

        override fun onAnimationEnd(animator: Animator) {
            if (cancelled) return
            // 重新开始动画（循环）
            animator.start() // 直接重新开始AnimatorSet
        }

        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) { cancelled = true }
        override fun onAnimationStart(animator: Animator) { cancelled = false }
    }


    /**
     * The host implements this to react to taps on the answer button.
     */
    interface OnAnswerCallListener {
        fun onAnswerCall()
    }

    interface OnEndCallListener {
        fun onEndCall()
    }

}
