/*
 * Turns a list of elements into positioned bitmaps: load starts one concurrent decode per URL,
 * awaits them in input order, optionally rescales each, and passes the full list to onLoaded in a
 * single call. Subclasses supply decodeImage and cancelPending. Failures other than cancellation
 * reach the error handler, which calls onDone instead.
 */
package app.image.loader

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import androidx.collection.ArrayMap
import com.zalrara.parallax.image.feature.parallax.model.BitmapElement
import com.zalrara.parallax.image.feature.parallax.model.Element
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class ImageLoader(
    private val onLoaded: (List<BitmapElement>) -> Unit,
    private val onDone: (() -> Unit)?,
) {
    private val targetDensity: Float = 3.0f
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()

    abstract suspend fun decodeImage(url: String): Bitmap?

    abstract fun cancelPending()

    fun load(elements: List<Element>) {
        val scope = MainScope() // Create a CoroutineScope
        scope.launch(exceptionHandler) {
            // For a duplicate URL a second decode is started, but it replaces the first in the map
            // and both elements await it.
            val map = ArrayMap<String, Deferred<Bitmap?>>()
            elements.forEach {
                map[it.url] = async { decodeImage(it.url) }
            }
            val ret = ArrayList<BitmapElement>()
            // Example: a system density of 1.5 gives 0.5, so a 1080x2400 bitmap becomes 540x1200;
            // at density 3 the ratio is 1 and nothing is scaled.
            val densityRatio: Float =
                Resources.getSystem().displayMetrics.density / targetDensity
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val deviceName = if (model.startsWith(manufacturer)) {
                model.capitalize()
            } else {
                manufacturer.capitalize() + " " + model
            }
            val need = !deviceName.contains("Google Pixel 6") && !deviceName.contains("SM-A145")
            elements.forEach {
                // A CancellationException is not passed to the exception handler, so a missing or
                // null bitmap ends the load with neither onLoaded nor onDone running.
                val deferred = map[it.url] ?: throw CancellationException()
                var image = deferred.await() ?: throw CancellationException()
                // Rescale only on the listed devices running Android 13 or newer
                if (densityRatio != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !need) {
                    image = Bitmap.createScaledBitmap(
                        image,
                        (image.width * densityRatio).toInt(),
                        (image.height * densityRatio).toInt(),
                        true
                    )
                }
                ret.add(
                    BitmapElement(
                        bitmap = image,
                        tx = it.tx,
                        ty = it.ty
                    )
                )
            }
            onLoaded(ret)
        }
    }

    private inner class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        /**
         * Runs for an uncaught failure of the load coroutine, such as a decode error in a child
         * async; the exception itself is discarded.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onDone?.invoke()
        }
    }
}
