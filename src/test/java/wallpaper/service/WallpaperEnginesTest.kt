package wallpaper.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.hardware.Sensor
import android.hardware.SensorManager
import android.service.wallpaper.WallpaperService
import app.wallpaper.setCurrentWallpaperAsset
import com.bralerix.BoxElements
import com.bralerix.dinosaur.model.CorgiData
import com.bralerix.dinosaur.model.DinosaurData
import com.bralerix.Element
import com.bralerix.gravitywallpaper.BoxElementsStore
import com.bralerix.gravitywallpaper.GravityWallpaperService
import com.bralerix.model.app.GalriLiaEntity
import com.bralerix.shader.service.DinosaurHolder
import com.bralerix.shader.service.DinosaurWallpaperService
import com.bralerix.shader.service.GalriLiaWallpaperService
import com.bralerix.shader.service.ParallaxHolder
import com.bralerix.shader.service.ParallaxWallpaperService
import com.unity3d.player.UnityWallpaperService
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import config.store.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import com.zalrara.parallax.image.feature.parallax.model.Element as Layer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperEnginesTest.DrawCountingGLES20::class])
class WallpaperEnginesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Test
    fun gravityEngineDrawsTheSavedElementsWithTheAccelerometer() {
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        BoxElementsStore.saveElements(context, BoxElements("#102030", "/bg.png", listOf(Element("/a.png", 1f, 1))))

        startVisible(Robolectric.setupService(GravityWallpaperService::class.java))

        assertTrue(shadowOf(sensorManager).listeners.isNotEmpty())
    }

    @Test
    fun parallaxEngineFollowsTheGyroscopeForTheSavedParallax() {
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        ParallaxHolder.saveParallax(Parallax("#000000", listOf(Layer("/layer.png", 0.1f, 0.05f))))

        startVisible(Robolectric.setupService(ParallaxWallpaperService::class.java))

        assertTrue(shadowOf(sensorManager).listeners.isNotEmpty())
    }

    @Test
    fun photoShuffleShowsTheNextPhotoWhenTheHourChanges() {
        PrefUtils.putString("pref_photo_shuffle", GalriLiaEntity(1, listOf("/first.jpg", "/second.jpg")).toJSONObject())
        val service = Robolectric.setupService(GalriLiaWallpaperService::class.java)
        val engine = service.onCreateEngine()
        attach(engine)
        engine.onVisibilityChanged(true)
        engine.onVisibilityChanged(false)

        val receiver = ReflectionHelpers.getField<BroadcastReceiver>(service, "receiver")
        // the clock tick of a new hour
        ReflectionHelpers.setField(receiver, "lastHour", -1)
        receiver.onReceive(context, Intent(Intent.ACTION_TIME_TICK))

        // hidden, the engine keeps the photo to draw when it shows again
        assertEquals("/second.jpg", ReflectionHelpers.getField<String>(engine, "pendingFilePath"))
    }

    @Test
    fun dinosaurEngineDrawsTheSavedGameOnceItsArtIsLoaded() {
        val art = File(context.cacheDir, "art.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        DinosaurHolder.saveDinosaur(DinosaurData(art, null, null, coin = art, corgi = CorgiData(listOf(art), art)))
        val engine = Robolectric.setupService(DinosaurWallpaperService::class.java).onCreateEngine()
        attach(engine)
        engine.onCreate(engine.surfaceHolder)
        val view = ReflectionHelpers.getField<GLSurfaceView>(engine, "surfaceView")
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer>(view, "renderer")
        val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        renderer.onSurfaceChanged(gl, 720, 1280)

        // the game starts once the loader has fetched the saved art
        val deadline = System.currentTimeMillis() + 10_000
        while (ReflectionHelpers.getField<Any?>(view, "renderController") == null && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        DrawCountingGLES20.draws = 0
        renderer.onDrawFrame(gl)

        assertEquals(1, DrawCountingGLES20.draws)
    }

    @Test
    fun unityEngineLoadsTheSavedSceneIntoThePlayerWhenShown() {
        setCurrentWallpaperAsset(context, "aquarium")
        val service = Robolectric.setupService(UnityWallpaperService::class.java)
        val engine = service.onCreateEngine()
        attach(engine)
        engine.onSurfaceCreated(engine.surfaceHolder)
        assertNotNull(ReflectionHelpers.getField(service, "unityPlayer"))
        assertEquals("aquarium", ReflectionHelpers.getField<String>(service, "currentAsset"))

        // a scene set while hidden is switched to when the wallpaper shows again
        setCurrentWallpaperAsset(context, "space")
        engine.onVisibilityChanged(true)
        assertEquals("space", ReflectionHelpers.getField<String>(service, "currentAsset"))
    }

    private fun startVisible(service: WallpaperService) {
        val engine = service.onCreateEngine()
        attach(engine)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
    }

    // The system hands an engine its wrapper when it binds the wallpaper; here a bare one, not in
    // preview.
    private fun attach(engine: WallpaperService.Engine) {
        val wrapperClass = Class.forName(
            "android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper", false,
            WallpaperService::class.java.classLoader
        )
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe")
            .apply { isAccessible = true }.get(null)
        val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
    }

    // Robolectric's GL that also counts the quads drawn.
    @Implements(GLES20::class)
    class DrawCountingGLES20 : ShadowGLES20() {
        companion object {
            var draws = 0

            @JvmStatic
            @Implementation
            fun glDrawArrays(mode: Int, first: Int, count: Int) {
                draws++
            }
        }
    }
}
