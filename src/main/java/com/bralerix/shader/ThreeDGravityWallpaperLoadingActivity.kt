/*
 * Hosts a UnityPlayer view while a 3D wallpaper scene loads, and shows the load progress that
 * arrives through the ShaderListener callbacks. When progress reaches 100, it opens the system
 * screen for setting the Unity live wallpaper service. The activity registers itself with
 * UnityConsoleServiceHolder in onCreate and clears itself in onDestroy. Both callbacks switch to
 * the main thread before touching views. The player's view is attached in onStart and detached in
 * onStop. The asset string is saved as the preview before the system screen opens, and it is
 * cleared when the result returns.
 */
package com.bralerix.shader

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.binding.ThreedLoadingBinding
import app.wallpaper.setCurrentWallpaperAsset
import app.wallpaper.setPreviewWallpaperAsset
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.shader.service.ShaderListener
import com.bralerix.shader.service.UnityConsoleServiceHolder
import com.bralerix.ui.BaseActivity
import com.bralerix.widget.setVisible
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityWallpaperService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThreeDGravityWallpaperLoadingActivity : BaseActivity(), ShaderListener {

    companion object {
        /**
         * The asset string goes under the "wallpaper" extra that onCreate reads, so a null asset
         * yields an activity that finishes at once.
         */
        fun newIntent(context: Context, wallpaper: String?): Intent {
            val intent = Intent(context, ThreeDGravityWallpaperLoadingActivity::class.java)
            intent.putExtra("wallpaper", wallpaper)
            return intent
        }
    }

    private lateinit var threedLoadingBinding: ThreedLoadingBinding
    private var unityPlayer: UnityPlayer? = null
    private lateinit var wallpaperAssetUrl: String
    /**
     * This is the highest state seen so far. onStateChanged drops any state that is not above it,
     * so the bar never moves back and the state 100 branch runs at most once.
     */
    private var progress = 0
    private val maxProgress = 100

    override fun initStatusBar() {
        super.initStatusBar()
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts.
     * RESULT_OK from the system wallpaper screen leads to setSucceeded, and any other result leads
     * to setFailed.
     */
    private val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                setSucceeded()
            } else {
                setFailed()
            }
        }

    /**
     * Clears the preview asset that was stored before the system screen opened, shows the failure
     * toast, then closes.
     */
    fun setFailed() {

        setPreviewWallpaperAsset(this, null)

        Toast.makeText(
            this,
            this.getString(R.string.wallpaper_set_failed),
            Toast.LENGTH_SHORT
        ).show()
        this.finish()
    }


    fun setSucceeded() {

        // Clears the preview first, then stores the same asset as current, before opening the
        // wallpaper list and returning RESULT_OK to the caller.
        setPreviewWallpaperAsset(this, null)
        setCurrentWallpaperAsset(this, wallpaperAssetUrl)

        startActivity(WallpapersActivity.createIntent(this))
        setResult(Activity.RESULT_OK)
        finish()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        UnityConsoleServiceHolder.getInstance().setUnityConsoleListener(this)
        threedLoadingBinding = ThreedLoadingBinding.inflate(layoutInflater)
        setContentView(threedLoadingBinding.root)

        // A missing extra becomes an empty string, so the lateinit is set before onStart and
        // onStateChanged read it.
        wallpaperAssetUrl = intent.getStringExtra("wallpaper") ?: ""
        if (wallpaperAssetUrl.isBlank()) {
            finish()
        }
        unityPlayer = UnityPlayer(applicationContext)

        // Tells Unity's "ProfileLoad" object to switch to the scene named by the asset string,
        // with the call made off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            UnityPlayer.UnitySendMessage(
                "ProfileLoad",
                "SwitchToScene",
                wallpaperAssetUrl
            )
        }
        unityPlayer?.requestFocus()

    }

    override fun onDestroy() {
        unityPlayer?.quit()
        UnityConsoleServiceHolder.getInstance().clearUnityConsoleListener()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        unityPlayer?.windowFocusChanged(false)
        unityPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        unityPlayer?.windowFocusChanged(true)
        unityPlayer?.resume()
    }

    override fun onStart() {
        super.onStart()
        // This runs only when no player exists yet. It then creates the player with the activity
        // context and sends the scene switch again.
        if (unityPlayer == null) {
            unityPlayer = UnityPlayer(this)
            lifecycleScope.launch(Dispatchers.IO) {
                UnityPlayer.UnitySendMessage(
                    "ProfileLoad",
                    "SwitchToScene",
                    wallpaperAssetUrl
                )
            }
        }
        unityPlayer?.let {
            // Attached here and removed in onStop, so the view is in the container only between
            // start and stop.
            threedLoadingBinding.unityContainer.addView(it.view)
        }
        unityPlayer?.resume()
    }

    override fun onStop() {
        super.onStop()
        unityPlayer?.pause()
        threedLoadingBinding.unityContainer.removeView(unityPlayer?.view)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer?.windowFocusChanged(hasFocus)
    }

    override fun getPageName(): String {
        return "ThreeDGravityLoading"
    }

    /**
     * The state is read as a percentage of maxProgress. For example, states 30, 20, 60 give this:
     * 30 reveals the bar and sets it to 30, 20 is dropped after the visibility check, and 60 sets
     * the bar to 60.
     */
    override fun onStateChanged(state: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Any state below 100 shows the progress container and hides the loading animation.
            // The visibility check means this swap happens only once.
            if (state < maxProgress) {
                if (threedLoadingBinding.loadingContainer.visibility != View.VISIBLE) {
                    threedLoadingBinding.loadingContainer.setVisible(true)
                    threedLoadingBinding.loadingAnimation.setVisible(false)
                }
            }
            if (progress >= state) {
                return@launch
            }
            if (threedLoadingBinding.loadingContainer.visibility == View.VISIBLE) {
                threedLoadingBinding.downloadProgress.setProgress(state)
            }
            progress = state

            // At 100, the component of UnityWallpaperService is handed to the system's live
            // wallpaper change screen.
            if (state == 100) {
                val name = ComponentName(
                    this@ThreeDGravityWallpaperLoadingActivity.applicationContext,
                    UnityWallpaperService::class.java
                )
                try {
                    val intent =
                        Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").apply {
                            putExtra(
                                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                name
                            )
                        }
                    // The preview asset is stored before launching. The intentLauncher callback
                    // clears it whatever the result is.
                    setPreviewWallpaperAsset(AppContextHolder.getInstance().context, wallpaperAssetUrl)
                    intentLauncher.launch(intent)
                } catch (e: Exception) {
                    // Fall back to the live wallpaper chooser
                    try {
                        // This branch is reached only if building or launching the first intent
                        // throws. It then tries the live wallpaper chooser with the same
                        // component.
                        val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                            .apply {
                                putExtra(
                                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                    name
                                )
                            }
                        setPreviewWallpaperAsset(AppContextHolder.getInstance().context, wallpaperAssetUrl)
                        intentLauncher.launch(intent)
                    } catch (e: Exception) {
                        // Both system screens failed to open, so the flow ends as a failure.
                        setFailed()
                    }

                }
            }
        }
    }

    /**
     * Ends the load with the download failure toast and closes, both on the main thread.
     */
    override fun onFinished() {
        lifecycleScope.launch(Dispatchers.Main) {
            Toast.makeText(
                this@ThreeDGravityWallpaperLoadingActivity,
                getString(R.string.download_failed),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }
}
