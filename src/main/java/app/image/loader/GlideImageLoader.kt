/*
 * Supplies bitmap decoding to the abstract loader by having Glide fetch each URL on the IO
 * dispatcher at full screen size, bypassing the memory cache. Each request's future is recorded in
 * a shared list so that cancelPending can cancel all of them at once; both paths lock that list
 * because decodes and cancellation can run concurrently.
 */
package app.image.loader

import android.content.Context
import android.graphics.Bitmap
import app.keyboard.util.ScreenSizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.zalrara.parallax.image.feature.parallax.model.BitmapElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GlideImageLoader(
    private val context: Context,
    onLoaded: (List<BitmapElement>) -> Unit,
    onDone: (() -> Unit)?,
) : ImageLoader(onLoaded, onDone) {
    /**
     * Grows by one entry per decode and is emptied only by cancelPending, even after requests
     * finish.
     */
    private val futures: MutableList<FutureTarget<Bitmap>?> = ArrayList()

    override fun cancelPending() {
        synchronized(futures) {
            futures.forEach {
                it?.cancel(true)
            }
            futures.clear()
        }
    }

    override suspend fun decodeImage(url: String): Bitmap {
        return withContext(Dispatchers.IO) {
            val future = Glide.with(context)
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .submit(
                    ScreenSizeUtils.getScreenWidth(),
                    ScreenSizeUtils.getScreenHeight(context)
                )
            synchronized(futures) {
                futures.add(future)
            }
            // Blocks this IO thread until Glide finishes; cancelling the future makes get throw
            // here.
            return@withContext future.get()
        }
    }
}
