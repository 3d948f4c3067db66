/*
 * Loads a background image and a list of element images through Glide, decoding them in parallel
 * on the IO dispatcher and handing them over together on the main thread. load starts one async
 * decode per URL, then awaits the background first and each element in order, scaling each element
 * bitmap before wrapping it in a BitmapElement. If any bitmap comes back null or a lookup fails, a
 * CancellationException ends the coroutine without calling onLoaded. cancel stops the shared Job
 * and aborts the Glide requests that decodeImage has added to pendingRequests and not yet removed.
 */
package box.data

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.collection.ArrayMap
import com.bumptech.glide.Glide
import com.bralerix.BoxElements
import com.bralerix.model.BitmapElement
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxElementsLoader(
    private val context: Context,
    private val onLoaded: (bgBitmap: Bitmap, elements: List<BitmapElement>) -> Unit,
    private val onDone: (() -> Unit)?,
) {
    private val scope = Job()
    /**
     * Coroutine exception handlers ignore CancellationException, so onDone runs only when some
     * other uncaught exception ends a coroutine here, such as a failing Glide get; a normal finish
     * does not call it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        onDone?.invoke()
    }
    /**
     * A copy-on-write list lets IO threads add and remove entries while cancel iterates over them
     * from another thread.
     */
    private val pendingRequests = CopyOnWriteArrayList<Future<Bitmap>?>()

    fun cancel() {
        if (scope.isActive) {
            scope.cancel()
        }
        for (req in pendingRequests) {
            req?.cancel(true)
        }
        pendingRequests.clear()
    }

    fun load(boxElements: BoxElements) {
        val bgUrl = boxElements.bgUrl
        val elements = boxElements.elements
        // Element bitmaps are scaled relative to a display density of 3.0
        val scale = Resources.getSystem().displayMetrics.density / 3.0f

        val startLoadingScope = CoroutineScope(Dispatchers.Main + scope + exceptionHandler)
        startLoadingScope.launch {
            // The map is keyed by URL, so elements that share a URL (or share the background URL)
            // overwrite each other's entry and then await the same decode.
            val taskList = ArrayMap<String, Deferred<Bitmap?>>()
            taskList[bgUrl] = async { decodeImage(bgUrl) }
            elements.forEach { b ->
                taskList[b.url] = async { decodeImage(b.url) }
            }

            val bitmapList = ArrayList<BitmapElement>()

            val bgDeferred =
                taskList[bgUrl] ?: throw CancellationException()
            val bgBitmap = bgDeferred.await() ?: throw CancellationException()
            // Awaiting in element order keeps bitmapList in the same order as elements, whichever
            // decode finishes first.
            elements.forEach { b ->
                val deferred =
                    taskList[b.url] ?: throw CancellationException()
                val bitmap = deferred.await() ?: throw CancellationException()

                // At a display density of 2.0 the scale is about 0.667, so a 300×150 bitmap
                // becomes 200×100; at 3.0 the original bitmap is used unchanged.
                val resBitmap = if (scale != 1.0f) {
                    Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width * scale).toInt(),
                        (bitmap.height * scale).toInt(),
                        true,
                    )
                } else {
                    bitmap
                }
                bitmapList.add(
                    BitmapElement(
                        bitmap = resBitmap,
                        density = b.density,
                        circle = b.shape == 1
                    )
                )
            }

            onLoaded.invoke(bgBitmap, bitmapList)
        }
    }

    /**
     * This runs on IO because target.get() blocks until Glide delivers the bitmap.
     */
    private suspend fun decodeImage(url: String): Bitmap = withContext(Dispatchers.IO) {
        val target = Glide.with(context).asBitmap().load(url).skipMemoryCache(true).submit().also {
            // Tracked so that cancel() can abort pending requests
            pendingRequests.add(it)
        }
        try {
            target.get()
        } finally {
            // Removing the request in finally keeps finished or failed requests out of the list.
            pendingRequests.remove(target)
        }
    }
}
