package com.bralerix.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageScissorActivityTest {

    @Test
    fun picturedIsCroppedToTheViewportRatio() {
        val context = RuntimeEnvironment.getApplication()
        val picked = File(context.cacheDir, "picked.png")
        FileOutputStream(picked).use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val intent = ImageScissorActivity.createIntent(context, Uri.fromFile(picked)).putExtra("ViewportRatio", 1f)
        val activity = Robolectric.buildActivity(ImageScissorActivity::class.java, intent).setup().get()
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }

        activity.findViewById<View>(R.id.tv_crop_next).performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val cropped = BitmapFactory.decodeFile(shadow.resultIntent.data.toString())
        assertEquals(200, cropped.width)
        assertEquals(200, cropped.height)
    }
}
