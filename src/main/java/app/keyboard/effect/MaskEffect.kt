/*
 * Draws keyboard keys and icons as flat masks. Each drawable is rasterized to an ARGB_8888 bitmap
 * and drawn into an offscreen layer, then covered by a full-size rectangle painted with SRC_IN, so
 * only the drawable's alpha shape survives, filled with one solid color. Rasterized bitmaps are
 * kept in a SparseArray keyed by a hash of the effect, the drawable and its geometry; the array is
 * created on the first draw and reset hands its bitmaps to Glide's bitmap pool. Nothing is
 * animated: draw and setState do nothing, and the state queries return constants.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.inputmethod.keyboard.KeyboardKey
import led.effects.LedDrawableHashes
import led.effects.LedKeyEffect
import config.store.BitmapUtils
import config.store.DrawableUtils

/**
 * 文本镂空
 */
class MaskEffect(mode: Int) : LedKeyEffect {

    /**
     * Stored by setSize only so an unchanged size skips recomputation; the drawing methods here
     * work from their own left, top, width and height arguments.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var centerX = 0f
    private var centerY = 0f
    private var maskPaint: Paint? = null
    /**
     * Created on the first drawKey or drawIcon call and set back to null by reset, so the next
     * draw starts with an empty cache.
     */
    private var bitmapCache: SparseArray<Bitmap>? = null

    /**
     * 抠图的位图与按键主体的间距
     */
    private val insetX =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset)
            .toFloat()

    /**
     * 抠图的位图与按键主体的间距
     */
    private val insetY =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset)
            .toFloat()

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * 是否镂空模式
     */
    private val invert = mode == 0
    /**
     * Mode 0 tints icons a semi-transparent dark gray, and any other mode tints them opaque white;
     * drawKey overrides the color to white in both modes.
     */
    private val maskColor = if (invert) Color.parseColor("#80333333") else Color.WHITE

    /**
     * Returns the stored paint recolored to maskColor or, when none is stored, a new anti-aliased
     * paint in maskColor; callers set and clear the transfer mode themselves.
     */
    fun getPaint(): Paint {
        maskPaint?.apply {
            this.color = maskColor
        }
        return maskPaint ?: Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = maskColor
        }
    }

    override fun draw(canvas: Canvas) {
    }

    override fun setState(
        isPressed: Boolean,
        isDark: Boolean,
        isActivated: Boolean,
        isEnabled: Boolean,
    ) {
    }

    override fun setKey(keyboardKey: KeyboardKey?) {

    }

    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            centerX = width.toFloat() / 2f
            centerY = height.toFloat() / 2f
        }
    }

    override fun drawKey(
        keyboardKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
    ) {
        // The cache is shared by drawKey and drawIcon, and each of them builds its keys with a
        // different hash function.
        val cache = (bitmapCache ?: SparseArray()).also { bitmapCache = it }

        val key = cacheKey(keyboardKey, drawable, width, height)
        var bitmap = cache.get(key)
        // A cached bitmap is reused only while it is not recycled; otherwise the drawable is
        // rasterized again at the full key size.
        if (BitmapUtils.isRecycled(bitmap)) {
            val mutable = DrawableUtils.toBitmap(
                drawable,
                width,
                height,
                Bitmap.Config.ARGB_8888
            )

            // If conversion yields a recycled bitmap, this key is skipped for the frame and
            // nothing is drawn.
            if (BitmapUtils.isRecycled(mutable)) {
                return
            }

            bitmap = mutable
            // Only non-BitmapDrawable conversions are stored, so reset never puts a
            // BitmapDrawable's result into Glide's pool; BitmapDrawables are converted again on
            // every call.
            if (drawable !is BitmapDrawable) {
                cache.put(key, mutable)
            }
        }

        val paint = getPaint()
        // Shifts the canvas so the bitmap and rect can be drawn at 0,0; the negative translate at
        // the end must stay paired with this one.
        canvas.translate(left.toFloat(), top.toFloat())
        // An offscreen layer makes SRC_IN combine the rect only with the key bitmap drawn into it,
        // not with whatever is already on the canvas below.
        val saved = canvas.saveLayer(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            null
        )

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // SRC_IN keeps the rect's color only where the bitmap has alpha: a pixel with bitmap alpha
        // 128 becomes white at alpha 128, and a transparent pixel stays transparent.
        paint.apply {
            color = Color.WHITE
            xfermode = this@MaskEffect.xfermode
        }
        canvas.drawRect(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            paint
        )

        // Cleared before restoring so the paint does not keep the transfer mode into later draws.
        paint.xfermode = null
        canvas.restoreToCount(saved)
        canvas.translate(-left.toFloat(), -top.toFloat())
    }

    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
    ) {
        val cache = bitmapCache ?: SparseArray<Bitmap>().also { bitmapCache = it }

        val key = cacheKey(drawable, left, top, width, height)
        var bitmap = cache.get(key)

        if (BitmapUtils.isRecycled(bitmap)) {
            // The icon bitmap is shrunk by the inset on each side, so a 100×60 area with insets 8
            // and 6 yields an 84×48 bitmap.
            val bmp = DrawableUtils.toBitmap(
                drawable,
                width - (insetX * 2).toInt(),
                height - (insetY * 2).toInt(),
                Bitmap.Config.ARGB_8888
            )

            // Unlike drawKey, every converted icon bitmap is cached, including BitmapDrawable
            // results.
            if (BitmapUtils.isRecycled(bmp)) return

            bitmap = bmp
            cache.put(key, bmp)
        }

        val paint = getPaint()
        // Translating by the insets centers the smaller bitmap inside the width×height area, and
        // the layer below spans that full area.
        canvas.translate(insetX, insetY)

        val save = canvas.saveLayer(0f, 0f,
            width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        // The paint keeps maskColor here, so the icon shape is filled with white or
        // semi-transparent gray depending on the mode.
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f,
            bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

        paint.xfermode = null
        canvas.restoreToCount(save)
        canvas.translate(-insetX, -insetY)
    }

    override fun reset() {
        // Bitmaps that are not yet recycled are offered to Glide's pool for reuse; the SparseArray
        // is then cleared and dropped.
        bitmapCache?.let { cache ->
            val pool = Glide.get(AppContextHolder.getInstance().context).bitmapPool
            for (i in 0 until cache.size()) {
                val bitmap = cache.valueAt(i)
                if (!bitmap.isRecycled) {
                    pool.put(bitmap)
                }
            }
            cache.clear()
        }
        bitmapCache = null
    }

    override fun drawLabel(
        canvas: Canvas,
        keyboardKey: KeyboardKey,
        label: String,
        start: Int,
        end: Int,
        x: Float,
        y: Float,
        labelPaint: Paint,
    ) {
        // Labels are drawn unchanged with the caller's paint; only keys and icons are masked.
        canvas.drawText(label, start, end, x, y, labelPaint)
    }

    override val duration: Int get() {
        return 60
    }

    /**
     * The state queries are constants: repeatable and checked are always true, while running,
     * pressed and holding are always false.
     */
    override fun isRepeatable(): Boolean {
        return true
    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun isPressed(): Boolean {
        return false
    }

    override fun isHolding(): Boolean {
        return false
    }

    override fun isChecked(): Boolean {
        return true
    }

    /**
     * The two overloads hash different inputs: icon keys include the icon's position, and key keys
     * include the KeyboardKey instead.
     */
    fun cacheKey(drawable: Drawable, left: Int, top: Int, width: Int, height: Int): Int =
        LedDrawableHashes.hashDrawableState(this, drawable, left, top, width, height)

    fun cacheKey(key: KeyboardKey, drawable: Drawable, width: Int, height: Int): Int =
        LedDrawableHashes.hashKeyState(this, key, drawable, width, height)
}
