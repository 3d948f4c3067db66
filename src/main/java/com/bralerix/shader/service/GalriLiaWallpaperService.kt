/*
 * Live wallpaper that shows one image at a time from a shuffle config stored as a serialized
 * GalriLiaEntity. Engines draw the config's first image when their surface is created or the
 * config changes. A single SwitchWallpaperReceiver per service picks a new random image on a time
 * tick once the day or the hour changes, depending on frequency, and sends it to the shared engine
 * field. Draw requests that arrive while the surface is not ready are kept in pendingFilePath and
 * drawn on the next visible transition.
 */
package com.bralerix.shader.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.PowerManager
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.bralerix.application.AppContextHolder
import com.bralerix.model.app.GalriLiaEntity
import config.store.PrefUtils
import java.util.Calendar
import java.util.Date
import kotlin.random.Random

class GalriLiaWallpaperService : WallpaperService() {

    /**
     * Shared by all engines of this service: set to the engine whose surface was created or that
     * became visible most recently, and read by the receiver to show new images.
     */
    private var engine: GalriLiaEngine? = null
    /**
     * Registered once, on the first onCreateEngine, and unregistered in onDestroy, so engines for
     * preview and home screen share one receiver.
     */
    private var receiver: SwitchWallpaperReceiver? = null
    /**
     * Counts live surfaces across all engines; engine is cleared only when it drops to zero, so
     * destroying a preview surface keeps the home engine.
     */
    private var surfaceCount: Int = 0

    override fun onCreateEngine(): Engine {
        if (receiver == null) {
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(PHOTO_SHUFFLE_UPDATE_BROADCAST)
            }
            receiver = SwitchWallpaperReceiver().also {
                registerReceiver(it, intentFilter)
            }
        }
        return GalriLiaEngine()
    }

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }


    companion object GalriLiaCompanion {
        /**
         * Sending this action makes the receiver reload the config and reset its image index.
         */
        const val PHOTO_SHUFFLE_UPDATE_BROADCAST = "android.intent.action.UPDATE_PHOTO_SHUFFLE"

        private const val PREF_KEY_PHOTO_SHUFFLE = "pref_photo_shuffle"

        private const val PREF_KEY_SHUFFLE_ONLINE_THEME_PREVIEW = "pref_photo_shuffle_preview"
    }


    inner class GalriLiaEngine : Engine() {
        /**
         * Last reported visibility, used to ignore repeated callbacks with the same value.
         */
        private var visible = false
        /**
         * Config string last drawn by this engine; onVisibilityChanged compares it with the stored
         * one to detect a change.
         */
        private var shuffleSerialized: String? = null

        private var surfaceReady: Boolean = false
        private var pendingFilePath: String? = null


        /**
         * Parses the config, decodes its first image path and stretches it over the whole canvas.
         * Once the canvas is locked, every return path posts it back so the surface does not stay
         * locked.
         */
        private fun drawFirstImage(serialized: String, holder: SurfaceHolder) {
            if (!surfaceReady) return

            if (!holder.surface.isValid) return
            // Hardware canvas from API 23 (M) on, software lock before that.
            val canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.surface.lockHardwareCanvas()
            } else {
                holder.surface.lockCanvas(null)
            }
            if (canvas == null) {
                holder.surface.unlockCanvasAndPost(null)
                return
            }
            val entity = GalriLiaEntity.parseEntity(serialized)
            val image = entity?.imageList?.firstOrNull()
            if (image == null) {
                holder.surface.unlockCanvasAndPost(canvas)
                return
            }
            val bitmap = BitmapFactory.decodeFile(image)
            if (bitmap == null) {
                holder.surface.unlockCanvasAndPost(canvas)
                return;
            }
            try {
                val width = canvas.width
                val height = canvas.height
                // Scales each axis separately, so the aspect ratio is not kept: a 540x960 bitmap
                // on a 1080x2400 canvas gets factors 2.0 and 2.5.
                val scaleSizeMatrix = Matrix().apply { // stretch to canvas size
                    setScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
                }
                canvas.drawBitmap(bitmap, scaleSizeMatrix, null)
            } finally {
                holder.surface.unlockCanvasAndPost(canvas)
            }
        }

        /**
         * Called by the receiver. While the surface is not ready it only records the path, which
         * is drawn when the engine becomes visible again with an unchanged config.
         */
        fun showImage(filePath: String) {
            if (!surfaceReady) {
                pendingFilePath = filePath
                return
            }
            pendingFilePath = null
            val holder = this.surfaceHolder ?: return
            val bitmap = BitmapFactory.decodeFile(filePath)
                ?: return
            if (!holder.surface.isValid) return

            val canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.surface.lockHardwareCanvas()
            } else {
                holder.surface.lockCanvas(null)
            }
            if (canvas == null) {
                holder.surface.unlockCanvasAndPost(null)
                return
            }
            val width = canvas.width
            val height = canvas.height
            val scaleSizeMatrix = Matrix().apply { // stretch to canvas size
                setScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            }
            canvas.drawBitmap(bitmap, scaleSizeMatrix, null)

            holder.surface.unlockCanvasAndPost(canvas)
        }


        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            engine = this
            surfaceCount++

            pendingFilePath = null
            if (holder == null) return

            surfaceReady = true
            // A blank preview value falls back to the main shuffle key.
            val serialized: String? = if (isPreview) {
                // 预览优先使用 pref_photo_shuffle_preview 的值
                PrefUtils.getString(PREF_KEY_SHUFFLE_ONLINE_THEME_PREVIEW)?.takeUnless { it.isBlank() }
                    ?: PrefUtils.getString(PREF_KEY_PHOTO_SHUFFLE)
            } else {
                PrefUtils.getString(PREF_KEY_PHOTO_SHUFFLE)
            }
            shuffleSerialized = serialized
            // Nothing is drawn for a missing or blank config, but shuffleSerialized is still
            // updated to it.
            if (serialized == null || serialized.isBlank()) return

            drawFirstImage(serialized, holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            surfaceReady = false

            // Clamped so an extra destroy callback cannot push the count below zero.
            surfaceCount--
            if (surfaceCount < 0) surfaceCount = 0
            if (surfaceCount == 0) engine = null
        }

        /**
         * Only real transitions pass the check. A visible transition re-reads the config. If the
         * config is unchanged, it draws the pending image if there is one. If it changed, it draws
         * the new first image and makes the receiver reload.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (this.visible == visible) return

            // surfaceReady follows visibility, so while hidden, showImage only records the path.
            surfaceReady = visible
            this.visible = visible
            if (visible) engine = this

            if (visible && !isPreview) {
                val holder = surfaceHolder ?: return
                val serialized = PrefUtils.getString(PREF_KEY_PHOTO_SHUFFLE)
                if (serialized.isNullOrBlank()) return

                if (serialized == shuffleSerialized) {
                    pendingFilePath ?: return
                    if (!pendingFilePath.isNullOrBlank()) {
                        // 配置未变时补显示挂起的图片
                        showImage(pendingFilePath!!)
                    }
                } else {
                    shuffleSerialized = serialized
                    drawFirstImage(serialized, holder)

                    // 配置变化后重新加载轮换配置
                    receiver?.loadEntity()
                }
            }
        }
    }

    inner class SwitchWallpaperReceiver : BroadcastReceiver() {
        /**
         * Reused for every date read; time is set to now before each get.
         */
        private val calendar: Calendar = Calendar.getInstance()

        private var entity: GalriLiaEntity? = null

        /**
         * Start from the hour and day at construction, so the first change is counted from then.
         */
        private var lastHour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        private var lastDay: Int = calendar.get(Calendar.DAY_OF_MONTH)
        /**
         * Index of the image shown last, used to avoid picking it twice in a row; reset to 0 on
         * reload.
         */
        private var lastImageIndex = 0

        /**
         * Re-parses the config and resets the baseline of the active mode to now, so the next
         * switch waits for a full day or hour change after the reload.
         */
        fun loadEntity() {
            lastImageIndex = 0
            val serialized: String? = PrefUtils.getString(PREF_KEY_PHOTO_SHUFFLE)
            if (serialized == null || serialized.isBlank()) {
                entity = null
                return
            }
            entity = GalriLiaEntity.parseEntity(serialized)
            if (entity == null) return

            // Frequency 0 means one switch per day; any other value means one switch per hour.
            if (entity?.frequency == 0) {
                calendar.time = Date()
                lastDay = calendar.get(Calendar.DAY_OF_MONTH)
            } else {
                calendar.time = Date()
                lastHour = calendar.get(Calendar.HOUR_OF_DAY)
            }
        }

        /**
         * ACTION_TIME_TICK arrives once per minute, and SCREEN_ON also runs the check; the image
         * changes only on the first tick after the day or hour changes.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            if (action == PHOTO_SHUFFLE_UPDATE_BROADCAST) {
                // 配置更新后重新读取并重置序号
                loadEntity()
                return
            }

            val powerManager = AppContextHolder.instance().context
                .getSystemService(Context.POWER_SERVICE) as PowerManager

            // Ticks are ignored while the screen is not interactive; the baseline stays old, so
            // the first tick after waking switches if the period changed meanwhile.
            if (!powerManager.isInteractive) return
            // Parses the config lazily if it was never loaded or was blank at the last reload.
            if (entity == null) {
                val serialized = PrefUtils.getString(PREF_KEY_PHOTO_SHUFFLE)
                if (serialized.isNullOrBlank()) return
                entity = GalriLiaEntity.parseEntity(serialized)
            }
            val nowEntity = entity ?: return
            // Example: lastDay 31 and a tick on the 1st gives 1 != 31, so it switches and stores
            // 1; the same holds for lastHour 23 and hour 0.
            if (nowEntity.frequency == 0) {
                calendar.time = Date()
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                if (day != lastDay) {
                    lastDay = day
                } else {
                    return
                }
            } else {
                calendar.time = Date()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                if (hour != lastHour) {
                    lastHour = hour
                } else {
                    return
                }
            }
            nowEntity.imageList?.takeIf { it.isNotEmpty() }?.let { imageList ->
                var next = Random.nextInt(imageList.size)
                if (next == lastImageIndex) {
                    next = (next + 1) % imageList.size
                }
                lastImageIndex = next
                imageList.getOrNull(next)?.let {
                    engine?.showImage(it)
                }
            }
        }
    }
}
