/*
 * Runs one Unity player as a live wallpaper and shares it among every engine the system creates.
 * The service fields hold the shared state: how many engines have surfaces, how many are visible,
 * and which engine the player currently draws into. Surface creation links the newest engine and
 * creates the player for the first surface. Visibility changes pause the player or hand it to the
 * engine that became visible. When the last surface is destroyed, the player is destroyed as well.
 */
package com.unity3d.player

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.ViewGroup

import app.wallpaper.getCurrentWallpaperAsset
import app.wallpaper.getPreviewWallpaperAsset

open class UnityWallpaperService : WallpaperService() {

    private lateinit var appContext: Context
    /**
     * Created when the first surface appears and destroyed when the surface count drops back to
     * zero, so it can be null between those points.
     */
    private var unityPlayer: UnityPlayer? = null
    /**
     * The single engine whose surface receives rendering and touch input; other engines render
     * nothing.
     */
    protected var linkedEngine: UnityWallpaperEngine? = null
    protected var engines = 0
    var visibleEngines = 0
    private var engineHandler: Handler? = null
    /**
     * The last scene asset sent to Unity, used to avoid switching scenes again on resume when the
     * asset has not changed.
     */
    private var currentAsset: String? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer?.configurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        engineHandler = Handler(mainLooper)
    }

    override fun onCreateEngine(): Engine {
        // Throws if onCreate() has not initialized appContext
        appContext
        return UnityWallpaperEngine()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        unityPlayer?.let { unityPlayer?.lowMemory() }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, and only that exact level
        // triggers lowMemory.
        if (15 == level) {
            unityPlayer?.let { unityPlayer?.lowMemory() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    inner class UnityWallpaperEngine : Engine() {
        protected var engineIsVisible = false


        private fun onPauseUnityEngine() {
            visibleEngines -= 1
            // Clamps the count below the number of engines, e.g. with engines 2 and visibleEngines
            // 3 the decrement gives 2, which is clamped to 1.
            if (visibleEngines >= engines)
                visibleEngines = Math.max(engines - 1, 0)
            // The player pauses only after no engine remains visible.
            if (linkedEngine != null && visibleEngines == 0) {
                unityPlayer?.windowFocusChanged(false)
                unityPlayer?.pause()
            }
        }

        private fun onResumeUnityEngine() {
            ++visibleEngines
            if (linkedEngine != null) {
                // Takeover: the player is paused, detached from its old view parent and surface,
                // then pointed at this surface. It resumes here only if other engines are still
                // visible; when this is the only visible one, the block below resumes it.
                if (linkedEngine != this@UnityWallpaperEngine) {
                    linkedEngine = this@UnityWallpaperEngine
                    unityPlayer?.windowFocusChanged(false)
                    unityPlayer?.pause()
                    (unityPlayer?.view?.parent as? ViewGroup)?.removeAllViews()
                    unityPlayer?.displayChanged(0, null)
                    notifySurfaceChanged()
                    if (visibleEngines != 1) {
                        unityPlayer?.resume()
                        unityPlayer?.windowFocusChanged(true)
                    }
                } else {
                    notifySurfaceChanged()
                }

                // Resuming happens here only when the count reaches one visible engine. A second
                // visible engine resumes the player only when it takes the player over.
                if (visibleEngines == 1) {
                    // Preview engines keep the asset chosen at surface creation; only the real
                    // wallpaper checks whether the current asset changed while it was hidden.
                    val isPreview =  isPreview
                    unityPlayer?.resume()
                    unityPlayer?.windowFocusChanged(true)
                    if (!isPreview) {
                        val assetUrl = getCurrentWallpaperAsset(applicationContext)
                        if (assetUrl != currentAsset) {
                            UnityPlayer.UnitySendMessage("ProfileLoad", "SwitchToScene", assetUrl)
                            currentAsset = assetUrl
                            notifySurfaceChanged()
                        }
                    }
                }
            }
        }

        private fun notifySurfaceChanged() {
            // Only the linked engine may give its surface to the shared player.
            if (linkedEngine == this) {
                unityPlayer?.displayChanged(0, surfaceHolder.surface)
            }
        }

        override fun onSurfaceCreated(surfaceHolder: SurfaceHolder?) {
            super.onSurfaceCreated(surfaceHolder)
            Log.e("xxxx", "onSurfaceCreated $surfaceHolder")
            // Each new surface becomes the linked engine, taking over the shared player.
            ++engines
            linkedEngine = this
            super.onSurfaceCreated(getSurfaceHolder())
            if (engines == 1) {
                // With only one surface, no earlier visibility count can still be valid.
                visibleEngines = 0
            }
            if (engines == 1 && unityPlayer == null) {
                unityPlayer = Player(applicationContext)
            }
            // A preview uses its preview asset and falls back to the current wallpaper asset when
            // there is none.
            val assetUrl = if (isPreview) {
                getPreviewWallpaperAsset(applicationContext) ?: getCurrentWallpaperAsset(applicationContext)
            } else {
                getCurrentWallpaperAsset(applicationContext)
            }
            UnityPlayer.UnitySendMessage("ProfileLoad", "SwitchToScene", assetUrl)
            currentAsset = assetUrl
            notifySurfaceChanged()
        }

        override fun onSurfaceDestroyed(surfaceHolder: SurfaceHolder?) {
            --engines
            // The player is detached only if this engine owns it; linkedEngine stays set while
            // other surfaces exist until one of them resumes and takes over.
            if (linkedEngine == this && unityPlayer != null) {
                unityPlayer?.windowFocusChanged(false)
                unityPlayer?.pause()
                unityPlayer?.displayChanged(0, null)
            }
            // The last surface is gone, so the player is released; the next onSurfaceCreated
            // creates a new one.
            if (engines == 0) {
                linkedEngine = null
                if (unityPlayer != null) {
                    unityPlayer?.destroy()
                    unityPlayer = null
                }
            }
            super.onSurfaceDestroyed(surfaceHolder)
        }

        override fun onTouchEvent(motionEvent: MotionEvent) {
            // Touches on engines that do not own the player are dropped.
            if (linkedEngine == this && unityPlayer != null) {
                unityPlayer?.injectEvent(motionEvent)
            }
        }

        override fun onVisibilityChanged(isVisible: Boolean) {
            super.onVisibilityChanged(isVisible)
            // Repeated reports of the same visibility are ignored so that each transition changes
            // visibleEngines only once.
            if (engineIsVisible != isVisible) {
                engineIsVisible = isVisible
                if (isVisible) {
                    onResumeUnityEngine()
                } else {
                    onPauseUnityEngine()
                }
            }
        }

    }

}
