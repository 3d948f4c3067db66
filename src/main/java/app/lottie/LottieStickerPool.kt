/*
 * Plays one Lottie animation as short-lived overlay views inside a parent ViewGroup and keeps up
 * to five finished views for reuse. setSource loads a composition from a URL (a source starting
 * with "http") or from assets. When the composition arrives, the overlay size is fitted into a 150
 * dp box, keeping the composition's aspect ratio. playAt and playOnTap add a view centred on a
 * point and play it once. When the animation ends, recycleView detaches the view and returns it to
 * the pool. Nothing plays until a composition has loaded.
 */
package app.lottie

import android.animation.Animator
import android.content.Context
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.bralerix.application.IMEApplication
import config.store.DimenUtils
import java.util.ArrayList
import kotlin.math.ceil
import kotlin.math.hypot

class LottieStickerPool {
    private val sizePx = DimenUtils.dpToPx(150f)
    private var width = 0
    private var height = 0

    private val pool = ArrayList<LottieAnimationView>()

    private var source: String? = ""

    /**
     * Null until a load for the current source completes, and playAt and playOnTap do nothing
     * while it is null.
     */
    @Volatile
    private var composition: LottieComposition? = null
    /**
     * Time in milliseconds of the last playOnTap call that got past the 50 ms check, used to
     * throttle taps.
     */
    private var lastPlayTime = 0L

    private fun reset() {
    }

    fun setSource(newSource: String?) {
        source = newSource
        // Cleared first so the previous animation is not played while the new one loads, and a
        // null source leaves it null.
        composition = null
        reset()
        newSource?.let { loadComposition(it) }
    }

    private fun loadComposition(source: String) {
        val fetcher = if (source.startsWith("http")) {
            LottieCompositionFactory.fromUrl(IMEApplication.getInstance(), source, null)
        } else {
            // The source string also serves as the cache key for asset loads.
            LottieCompositionFactory.fromAsset(IMEApplication.getInstance(), source, source)
        }
        // Results for a source that has since been replaced are dropped, so a slow earlier load
        // cannot overwrite a newer one.
        fetcher.addListener { composition -> if (this.source == source) applyComposition(composition) }
    }

    private fun applyComposition(newComposition: LottieComposition) {
        val newCompositionWidth = newComposition.bounds.width()
        val newCompositionHeight = newComposition.bounds.height()
        if (newCompositionWidth > 0 && newCompositionHeight > 0) {
            // The longer side gets sizePx and the other side is scaled and rounded up, for example
            // bounds 300x200 with sizePx 450 give width 450 and height ceil(200/300*450) = 300.
            if (newCompositionWidth > newCompositionHeight) {
                width = sizePx
                height = ceil(
                    newCompositionHeight.toFloat() / newCompositionWidth * width
                ).toInt()
            } else {
                height = sizePx
                width = ceil(
                    newCompositionWidth.toFloat() / newCompositionHeight * height
                ).toInt()
            }
        } else {
            // Empty or zero bounds fall back to a square of sizePx.
            height = sizePx
            width = height
        }
        composition = newComposition
    }

    fun obtainView(context: Context): LottieAnimationView {
        // Reuses the oldest pooled view when one exists, otherwise creates a new one.
        if (pool.size < 1) {
            return LottieAnimationView(context)
        }
        return pool.removeAt(0)
    }

    fun playAt(parent: ViewGroup, x: Int, y: Int) {
        composition?.let { comp ->
            val view = obtainView(parent.context)
            view.setComposition(comp)
            view.maxHeight = height
            view.minimumHeight = height
            view.maxWidth = width
            view.minimumWidth = width
            // The view is added with the computed size, then offset by half its width and height
            // so it is centred on the point.
            parent.addView(view, width, height)
            view.x = x - width / 2f
            view.y = y - height / 2f
            view.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    recycleView(parent, view)
                }
            })
            view.playAnimation()
        }
    }

    fun playOnTap(parent: ViewGroup, touchDownX: Int, touchDownY: Int, touchX: Int, touchY: Int) {
        // Taps within 50 ms of the last accepted one are ignored. The timestamp is updated before
        // the distance and composition checks, so a rejected tap still starts a new 50 ms window.
        if (System.currentTimeMillis() - lastPlayTime < 50) {
            return
        }
        lastPlayTime = System.currentTimeMillis()
        val distance = hypot((touchX - touchDownX).toDouble(), (touchY - touchDownY).toDouble())
        // A finger that moved more than 150 px between down and up is treated as a drag and plays
        // nothing.
        if (distance > 150) {
            return
        }
        composition?.let { comp ->
            val view = obtainView(parent.context)
            view.setComposition(comp)
            view.maxHeight = height
            view.minimumHeight = height
            view.maxWidth = width
            view.minimumWidth = width
            parent.addView(view, width, height)
            view.x = touchX - width / 2f
            view.y = touchY - height / 2f
            view.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    recycleView(parent, view)
                }
            })
            view.playAnimation()
        }
    }

    fun recycleView(parent: ViewGroup, view: LottieAnimationView) {
        parent.removeView(view)
        // Listeners are removed so a reused view does not keep an old listener that would recycle
        // it again with a stale parent.
        view.removeAllAnimatorListeners()
        // At most five views are kept, and extra ones are left for garbage collection.
        if (pool.size < 5) {
            pool.add(view)
        }
    }
}
