/*
 * Loads a background image and element images from URLs in parallel through Glide and passes them
 * to the inherited callback as one batch. Each decode runs on the IO dispatcher and records its
 * Glide future, so cancel can stop both the coroutines under the shared job and the pending
 * downloads. Only element images are resized for screen density, and a failed load goes to the
 * callback's onError through the exception handler.
 */
package app.element

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import com.bumptech.glide.Glide
import com.bralerix.BoxElements
import com.bralerix.DrawableElement
import com.bralerix.Element
import kotlinx.coroutines.*
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.target.FixedSizeDrawable

class OnlineElementsProvider : ElementProvider() {
    /**
     * Written from IO threads while cancel iterates it; completed futures stay here until cancel
     * clears them.
     */
    private val futures = CopyOnWriteArrayList<FutureTarget<Drawable>>()
    private val exceptionHandler = ElementExceptionHandler(this)
    private val job = SupervisorJob()

    override fun cancel() {
        if (job.isActive) {
            job.cancel()
        }
        // Cancelling the job does not interrupt the blocking get in decodeImage, so each Glide
        // future is cancelled as well.
        for (future in futures) {
            future.cancel(true)
        }
        futures.clear()
    }

    fun start(context: Context, boxElements: BoxElements) {
        CoroutineScope(Dispatchers.Default + job + exceptionHandler).launch {
            val bg = async {
                decodeImage(context, boxElements.bgUrl, SIZE_ORIGINAL, SIZE_ORIGINAL, false)
            }
            // Elements that compare equal share one entry, so only the last one's image is kept;
            // iteration follows ArrayMap's hash order, not the list order.
            val map = ArrayMap<Element, Deferred<Drawable>>()
            boxElements.elements.forEach {
                val deferred = async {
                    decodeImage(context, it.url, SIZE_ORIGINAL, SIZE_ORIGINAL, true)
                }
                map[it] = deferred
            }
            // Every download has already started, so these awaits only collect results, and the
            // callback fires on a Default thread once all are done.
            val bgDrawable = bg.await()
            val elements = ArrayList<DrawableElement>()
            map.forEach {
                val drawable = it.value.await()
                elements.add(DrawableElement(drawable, it.key.density, it.key.shape == 1))
            }
            callback?.onLoaded(bgDrawable, elements)
        }
    }

    private suspend fun decodeImage(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        scaleDensity: Boolean
    ): Drawable {
        return withContext(Dispatchers.IO) {
            val future =
                Glide.with(context).load(url).skipMemoryCache(true).submit(width, height).apply {
                    futures.add(this)
                }
            val drawable = future.get()
            if (scaleDensity) {
                val density = Resources.getSystem().displayMetrics.density
                // Scale relative to the density the images are made for
                if (density != DEFAULT_DENSITY_FACTOR) {
                    // For a density of 2.0, a 300×150 image is wrapped at 200×100; at 3.0 it is
                    // returned unchanged.
                    FixedSizeDrawable(
                        drawable,
                        (drawable.intrinsicWidth * (density / DEFAULT_DENSITY_FACTOR)).toInt(),
                        (drawable.intrinsicHeight * (density / DEFAULT_DENSITY_FACTOR)).toInt()
                    )
                } else {
                    drawable
                }
            } else {
                drawable
            }
        }
    }

    private class ElementExceptionHandler(private val provider: OnlineElementsProvider) :
        CoroutineExceptionHandler {
        override val key: CoroutineContext.Key<*>
            get() = CoroutineExceptionHandler

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            provider.callback?.onError(exception)
        }
    }

    private companion object {
        const val SIZE_ORIGINAL = Int.MIN_VALUE
        const val DEFAULT_DENSITY_FACTOR = 3.0F
    }
}
