/*
 * OpenGL ES 2 view that draws game frames continuously. setDinosaur stores the callbacks and asks
 * the lazily built ImageLoader to load data. When the loader reports an entity, initData takes a
 * half-screen bitmap from Glide's pool and wraps it in a FrameCanvas. It then builds a
 * GameController and TouchGestureDetector, which the renderer and touch events share. Loader
 * messages reach the error callback, and release returns the bitmap to the pool and drops the game
 * state.
 */
package com.bralerix.dinosaur.gl

import android.app.Service
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.bralerix.dinosaur.model.DinosaurData
import com.bralerix.dinosaur.model.DinosaurEntity

import dinosaur.game.GameController
import dinosaur.game.ImageLoader

import app.render.ImageRenderer

import app.touch.FrameCanvas
import app.touch.TouchGestureDetector

open class DinosaurSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {
    private var currentEntity: DinosaurEntity? = null
    private var renderer: ImageRenderer? = null
    private var renderController: GameController? = null
    private var touchHandler: TouchGestureDetector? = null
    private var screenWidth = 0
    private var bitmap: Bitmap? = null
    private var screenHeight = 0
    private var readyCallback: (() -> Unit)? = null
    private var errorCallback: ((String) -> Unit)? = null

    init {
        setEGLContextClientVersion(2)
        // RGBA at 8 bits each, 16-bit depth, no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        // Asks GLSurfaceView to keep the EGL context across onPause.
        preserveEGLContextOnPause = true
        renderer = ImageRenderer()
        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    private fun getScreenHeight(): Int {
        // 0 means not yet known. The real display size includes system bars and is used only until
        // onSizeChanged sets a value.
        if (screenHeight == 0) {
            val point = Point()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.run {
                defaultDisplay.getRealSize(point)
                screenHeight = point.y
            }
        }
        return screenHeight
    }

    private fun getScreenWidth(): Int {
        // Width comes from system display metrics, unlike height, and onSizeChanged overwrites it
        // as well.
        if (screenWidth == 0) {
            screenWidth = Resources.getSystem().displayMetrics.widthPixels
        }
        return screenWidth
    }

    open fun release() {
        renderer?.release()
        // The bitmap is handed back to Glide's pool for reuse rather than recycled.
        bitmap?.let {
            if (!it.isRecycled) {
                Glide.get(context.applicationContext)
                    .bitmapPool.put(it)
            }
        }
        touchHandler = null
        currentEntity = null
        renderController = null
        imageLoader.release()
    }

    private val imageLoader by lazy {
        ImageLoader(this.context, entityListener, textListener)
    }

    private val entityListener: (DinosaurEntity) -> Unit = { dinosaurEntity: DinosaurEntity ->
        {
            // For a view hosted by a Service, initData runs on the calling thread; otherwise it is
            // posted to the view's message queue.
            if (this@DinosaurSurfaceView.context is Service) {
                initData(dinosaurEntity)
            } else {
                post {
                    initData(dinosaurEntity)
                }
            }
        } ()
    }

    private fun initData(dinosaurEntity : DinosaurEntity) {
        // The frame is half the size in each dimension, e.g. 1080x2340 gives 540x1170, and is
        // taken from Glide's pool.
        val frameBitmap = Glide.get(context.applicationContext).bitmapPool
            .get((getScreenWidth() / 2f).toInt(), (getScreenHeight() / 2f).toInt(), Bitmap.Config.ARGB_8888)
        bitmap = frameBitmap
        val glideFrameCanvas = FrameCanvas(frameBitmap)
        val gestureDetector = TouchGestureDetector(getScreenWidth(), getScreenHeight())
        touchHandler = gestureDetector
        currentEntity = dinosaurEntity
        renderController = GameController(glideFrameCanvas, gestureDetector, dinosaurEntity)
        // The renderer gets the same bitmap the controller draws into through the FrameCanvas.
        renderer?.setBitmap(frameBitmap, renderController)
        // 成功回调
        readyCallback?.invoke()
    }

    private val textListener: ((String?) -> Unit) = {
        errorCallback?.invoke(it ?: "")
    }

    /**
     * 设置恐龙数据
     */
    fun setDinosaur(dinosaurData: DinosaurData,
                        readyCallback: (() -> Unit)? = null,
                        errorCallback: ((String) -> Unit)? = null) {
        // Stored before loading starts, so the listeners find them when the loader reports back.
        this.readyCallback = readyCallback
        this.errorCallback = errorCallback
        imageLoader.loadImagesData(dinosaurData, context)
    }

    override fun onPause() {
        super.onPause()
        // Before initData there is no controller, so only the GL thread pauses.
        renderController?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The controller is reset, not just resumed, after the GL thread restarts.
        renderController?.reset()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Later initData calls size the frame and touch area from the view rather than the screen.
        screenWidth = w
        screenHeight = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until initData creates a detector, events fall back to default view handling.
        return touchHandler?.onTouch(this, event) ?: super.onTouchEvent(event)
    }
}
