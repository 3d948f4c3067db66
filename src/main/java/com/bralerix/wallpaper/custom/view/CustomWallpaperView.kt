/*
 * Hosts a stack of text overlays drawn over a wallpaper, with at most one active layer that
 * receives style edits and gestures. layerList and textStateList are parallel lists: every add or
 * remove touches both at the same index, so activeLayerIndex addresses both. Touches go through a
 * GestureDetector whose onDown picks the topmost hit layer, and the setters then edit that layer
 * and its TextStyle and post a redraw. Selection changes reach activeLayerChangedListener through
 * post, and currentViewBitmap clears the selection and renders every layer's content into a
 * bitmap.
 */
package com.bralerix.wallpaper.custom.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import bm.ActionListener
import bm.ActiveLayerChangedListener
import bm.TapListener
import bm.TextSizeListener
import app.sticker.StickerText
import app.sticker.TextStyle
import app.sticker.TransformOverlay
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.wallpaper.custom.DiySaveState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomWallpaperView : View, LifecycleOwner {

    /**
     * Lifecycle exposed through LifecycleOwner; AttachStateListener moves it to STARTED on attach
     * and DESTROYED on detach.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Set in onDraw. currentViewBitmap returns null while this is false, so a bitmap needs at
     * least one draw pass after layers are added.
     */
    private var hasLayers = false
    /**
     * Entry i here is an overlay and entry i of textStateList holds its style, so both lists must
     * be added to and removed from together.
     */
    private val layerList = ArrayList<TransformOverlay>()
    private val textStateList = ArrayList<TextStyle>()
    /**
     * -1 means no layer is active; otherwise it indexes both lists. Change it through
     * setActiveIndex so the overlays' selected flags and the listener stay in step.
     */
    private var activeLayerIndex = -1
    /**
     * The same object is passed to new StickerText layers as their boundary, and onSizeChanged
     * resets it to the view size.
     */
    private val bounds = RectF()
    /**
     * Index whose textTab currentTab reports. It follows activeLayerIndex on touch and add, and it
     * is set to -1 when layers are removed.
     */
    private var tabIndex = 0
    private val defaultColor = Color.parseColor("#FF55F14D")
    private var typeface: Typeface? = null
    /**
     * Pixel size given to each new StickerText; the matching TextStyle record starts at 18f
     * instead.
     */
    private val defaultTextSize = resources.getDimensionPixelSize(R.dimen.custom_text_size_default).toFloat()
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Passed to every StickerText so a layer can remove the active layer or report its size back
     * to this view.
     */
    private val layerRemoveCallback = LayerRemoveAdapter(this)
    private val textSizeCallback = TextSizeChangeAdapter(this)
    private var wallpaperClickListener: ActionListener? = null
    var textSizeListener: TextSizeListener? = null
    public var activeLayerChangedListener: ActiveLayerChangedListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The style is read now, but the callback is delivered through post, so it runs on the UI
     * thread after the current event.
     */
    private fun notifyActiveTabChanged() {
        val layer = if (activeLayerIndex in 0 until textStateList.size) {
            textStateList[activeLayerIndex]
        } else {
            null
        }
        post { activeLayerChangedListener?.onActiveLayerChanged(layer) }
    }

    private fun updateLayerSelection() {
        layerList.forEachIndexed { index, overlay ->
            overlay.setSelected(index == activeLayerIndex)
        }
        notifyActiveTabChanged()
    }

    /**
     * With an unchanged index, no selected flag is reset and the listener is not called.
     */
    private fun setActiveIndex(index: Int) {
        if (activeLayerIndex != index) {
            activeLayerIndex = index
            updateLayerSelection()
        }
    }

    fun clearActiveLayer() {
        setActiveIndex(-1)
        postInvalidate()
    }

    /**
     * Drops every layer whose isEditable is false, along with its style, and keeps the selection
     * on the same surviving layer. Example: four layers, active 2, layers 0 and 2 not editable.
     * Removing 0 moves the target to 1, and removing 2, the active one, sets it to -1.
     */
    public fun removeInvalidLayers() {
        var targetIndex = activeLayerIndex
        var removed = false
        val iterator = layerList.iterator()
        val styleIterator = textStateList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val layer = iterator.next()
            // Advanced in step with iterator so both removes hit the same position; this relies on
            // both lists having equal length.
            styleIterator.next()
            if (!layer.isEditable) {
                iterator.remove()
                styleIterator.remove()
                removed = true
                if (index == activeLayerIndex) {
                    targetIndex = -1
                } else if (index < activeLayerIndex) {
                    targetIndex -= 1
                }
            }
            // index counts positions in the original list, so it is compared with the unchanged
            // activeLayerIndex and not with targetIndex.
            index++
        }
        if (removed) {
            setActiveIndex(targetIndex)
            postInvalidate()
        }
    }

    public val activeLayer: TransformOverlay? get() =
        if (activeLayerIndex in 0 until layerList.size) {
            layerList[activeLayerIndex]
        } else {
            null
        }

    /**
     * Uses tabIndex, not activeLayerIndex, so it still reports the tab of the last touched layer
     * after onDown or clearActiveLayer clears the selection.
     */
    val currentTab: DiySaveState? get() {
        return if (tabIndex in 0 until textStateList.size) {
            textStateList[tabIndex].textTab
        } else {
            null
        }
    }

    /**
     * True only while the active layer is a StickerText with fill disabled; finishEditing enables
     * fill, which makes this false.
     */
    val editState: Boolean get() {
        val current = activeLayer ?: return false
        return if (current is StickerText) {
            !current.isFillEnabled
        } else {
            false
        }
    }

    /**
     * Returns 0 when nothing is active; otherwise reads the stored position at the active index.
     */
    fun getTextPosition() : Int {
        return if (activeLayerIndex < 0) {
            0
        } else textStateList[activeLayerIndex].position
    }

    fun getTypeface() : Typeface? {
        return if (activeLayerIndex < 0) {
            null
        } else textStateList[activeLayerIndex].typeface
    }

    /**
     * Appends a StickerText with the default size and color and the current typeface field, plus a
     * matching TextStyle, then makes it both active and the current tab.
     */
    fun addTextLayer(text: String, contentClickListener: TapListener) {
        val stickerText = StickerText(
            text,
            defaultTextSize,
            defaultColor,
            typeface,
            bounds,
            layerRemoveCallback,
            textSizeCallback,
            contentClickListener,
            wallpaperClickListener
        )
        layerList.add(stickerText)
        textStateList.add(
            TextStyle(
                text,
                0,
                typeface,
                defaultColor,
                18f,
                DiySaveState.DiySaveStateDone,
                false,
                false,
                false,
                false,
                0
            )
        )
        // The new layer is last in the list, so onDown hit-tests it first.
        setActiveIndex(layerList.size - 1)
        tabIndex = activeLayerIndex
        postInvalidate()
    }

    /**
     * Returns early only when there is nothing to clear and nothing is selected.
     */
    fun clearLayers() {
        val hasActiveLayer = activeLayerIndex >= 0
        if (!hasActiveLayer && layerList.isEmpty()) {
            return
        }
        layerList.clear()
        textStateList.clear()
        setActiveIndex(-1)
        tabIndex = -1
        postInvalidate()
    }

    /**
     * Layers are drawn in list order, so later ones paint over earlier ones; save and restore keep
     * canvas state a layer changes from reaching the caller.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            it.save()
            for (layer in layerList) {
                layer.draw(it)
            }
            hasLayers = layerList.isNotEmpty()
            it.restore()
        }
    }

    /**
     * Updates the shared bounds in place and passes it to every layer so all of them use the new
     * size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        for (layer in layerList) {
            layer.setBoundaryRect(bounds)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            val layer = activeLayer ?: return true
            return layer.consumeModified()
        }
        invalidate()
        return true
    }

    /**
     * Removes the same index from both lists, then clears selection and tab; it does nothing when
     * no valid layer is active.
     */
    fun removeActiveLayer() {
        if (activeLayerIndex in 0 until layerList.size) {
            val index = activeLayerIndex
            layerList.removeAt(index)
            textStateList.removeAt(index)
            setActiveIndex(-1)
            tabIndex = -1
            postInvalidate()
        }
    }

    /**
     * Like the other style setters, it is ignored unless the active layer is a StickerText; it
     * records the value in the active TextStyle, applies it to the layer and redraws.
     */
    fun setItalics(visible: Boolean) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].isItalic = visible
        layer.setItalic(visible)
        postInvalidate()
    }

    /**
     * Only the sticker gets the bitmap; no TextStyle field records it.
     */
    fun setTextBitmap(bitmap: Bitmap) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        layer.setTexture(bitmap)
        postInvalidate()
    }

    fun setTextBlend(value: Int) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].blend = value
        layer.setCurve(value)
        postInvalidate()
    }

    fun setTextBold(visible: Boolean) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].isBold = visible
        layer.setBold(visible)
        postInvalidate()
    }

    fun setTextColor(color: Int) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        layer.setColor(color)
        textStateList[activeLayerIndex].color = color
        postInvalidate()
    }

    fun setTextDelete(visible: Boolean) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].isStrikeThrough = visible
        layer.setStrikeThrough(visible)
        postInvalidate()
    }

    /**
     * Stores the position only; the layer is not changed and no redraw is posted.
     */
    fun setTextPosition(position: Int) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].position = position
    }

    /**
     * size is stored in sp while the layer gets pixels, e.g. 20sp at scaledDensity 2.0 becomes
     * 40px.
     */
    fun setTextSize(size: Float) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].textSize = size
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        layer.setScale(value)
        postInvalidate()
    }

    fun setTextUnderLine(visible: Boolean) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        textStateList[activeLayerIndex].isUnderline = visible
        layer.setUnderlined(visible)
        postInvalidate()
    }

    fun setTypeface(typeface: Typeface?) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        layer.setTypeface(typeface)
        textStateList[activeLayerIndex].typeface = typeface
        postInvalidate()
    }

    fun setText(text: String) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        layer.setText(text)
        textStateList[activeLayerIndex].text = text
        postInvalidate()
    }

    /**
     * Reverse of setTextSize: 45px at scaledDensity 3.0 becomes 15sp, which is stored and sent to
     * textSizeListener. The layer itself is not rescaled here.
     */
    fun setTextSizeFromPixels(pixelSize: Float) {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        val spValue = pixelSize / resources.displayMetrics.scaledDensity
        textStateList[activeLayerIndex].textSize = spValue
        textSizeListener?.onTextSizeChanged(spValue)
    }

    /**
     * Ignored when nothing is active.
     */
    fun setTab(tab: DiySaveState) {
        if (activeLayerIndex < 0) {
            return
        }
        textStateList[activeLayerIndex].textTab = tab
    }

    /**
     * Enables fill and unselects the sticker, which makes editState false, but activeLayerIndex is
     * left as it is.
     */
    fun finishEditing() {
        val layer = activeLayer ?: return
        if (layer !is StickerText) return
        layer.enableFill()
        layer.setSelected(false)
        postInvalidate()
    }

    val layerCount: Int get() {
        return layerList.size
    }

    /**
     * Both read the active style directly, so a layer must be active when they are called.
     */
    val textColor: Int get() =
        textStateList[activeLayerIndex].color

    val textSize: Float get() =
        textStateList[activeLayerIndex].textSize

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    internal fun moveLifecycleToDestroyed() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    internal fun moveLifecycleToStarted() {
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    /**
     * Runs on the main thread because it changes the selection and reads the layers. It returns
     * null when no draw with layers has happened or the view has no size yet. Otherwise it draws
     * each layer's content into a new ARGB_8888 bitmap the size of the view.
     */
    public suspend fun currentViewBitmap(): Bitmap? = withContext(Dispatchers.Main) {
        if (!hasLayers || viewWidth <= 0 || viewHeight <= 0) {
            return@withContext null
        }

        setActiveIndex(-1)

        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        layerList.forEach { it.drawContent(canvas) }

        bitmap
    }


    public fun setWallpaperClickListener(listener: ActionListener) {
        this.wallpaperClickListener = listener
    }

    public fun deselectLayer() {
        setActiveIndex(-1)
    }

    init {
        addOnAttachStateChangeListener(AttachStateListener(this))
    }

    private val gestureDetector = GestureDetector(context, GestureListener())

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        // Starts each gesture. A sticker still being edited stays selected and any other active
        // layer is deselected; then layers are hit-tested from the top down.
        override fun onDown(event: MotionEvent): Boolean {
            tabIndex = activeLayerIndex

            if (activeLayerIndex >= 0 && layerList.isNotEmpty()) {
                val current = layerList[activeLayerIndex]
                if (current is StickerText && !current.isFillEnabled) {
                    current.setSelected(true)
                } else {
                    setActiveIndex(-1)
                }
            }

            // Topmost layer under the touch point becomes active
            for (i in layerList.indices.reversed()) {
                val layer = layerList[i]
                if (layer.isTouchInside(event)) {
                    setActiveIndex(i)
                    tabIndex = activeLayerIndex
                    return true
                }
            }

            // A touch on empty space with nothing selected sends 2 to the wallpaper listener.
            if (activeLayerIndex == -1) {
                wallpaperClickListener?.onAction(2)
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val layer = activeLayer ?: return false
            // Passes the double tap to the active layer together with its TextStyle.
            return layer.onTouchEvent(e, textStateList[activeLayerIndex])
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val layer = activeLayer ?: return false
            return layer.onSingleTap(e)
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            val layer = activeLayer ?: return false
            // distanceX and distanceY are the change since the previous scroll callback, not since
            // the gesture began.
            return layer.onMove(e2, distanceX, distanceY)
        }


    }

}
