package com.bralerix.shader

import android.app.Activity
import android.view.View
import backend.BackendServer
import com.bralerix.model.Wallpaper
import com.bralerix.shader.service.LiveShaderWallpaperService
import com.halokeyboard.led.theme.rgb.R
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperActivityTest {

    @Test
    fun setSavesTheDownloadedShaderForTheLiveService() {
        val base = BackendServer.start()
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wallpaper = Wallpaper().apply {
            key = "live_1"
            title = "Live 1"
            shader = base + "files/shader.frag"
        }
        val detail = Robolectric.buildActivity(LiveWallpaperActivity::class.java,
            LiveWallpaperActivity.createIntent(list, wallpaper, "home")).setup().get()
        val loading = detail.findViewById<View>(R.id.loading_layout)
        val deadline = System.currentTimeMillis() + 10_000
        while (loading.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }

        detail.findViewById<View>(R.id.set).performClick()

        assertEquals(URL(base + "files/shader.frag").readText(), LiveShaderWallpaperService.loadShader())
    }
}
