package wallpaper.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.service.wallpaper.WallpaperService
import com.bralerix.BoxElements
import com.bralerix.Element
import com.bralerix.gravitywallpaper.BoxElementsStore
import com.bralerix.gravitywallpaper.GravityWallpaperService
import com.bralerix.model.app.GalriLiaEntity
import com.bralerix.shader.service.GalriLiaWallpaperService
import com.bralerix.shader.service.ParallaxHolder
import com.bralerix.shader.service.ParallaxWallpaperService
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import config.store.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import com.zalrara.parallax.image.feature.parallax.model.Element as Layer

@RunWith(RobolectricTestRunner::class)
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
}
