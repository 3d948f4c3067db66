/*
 * Fetches every bitmap that a DinosaurData names through Glide, in parallel, and builds them into
 * a DinosaurEntity that is passed to onLoadComplete. loadImagesData launches one coroutine that
 * starts an async fetch per URL, kept in a map keyed by URL, then awaits them in a fixed order:
 * background, background and foreground elements, coin, corgi jump and corgi frames. Each Glide
 * future is recorded in pendingRequests so that release can stop blocked fetches and then cancel
 * the coroutine. Errors from the coroutine reach onError through ErrorHandler.
 */
package dinosaur.game

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bralerix.dinosaur.model.BackgroundElementEntity
import com.bralerix.dinosaur.model.CorgiEntity
import com.bralerix.dinosaur.model.DinosaurData
import com.bralerix.dinosaur.model.DinosaurEntity
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ImageLoader(private val context: Context,
                  private val onLoadComplete: (DinosaurEntity) -> Unit,
                  private val onError: ((String?) -> Unit)?) {    private val applicationContext = context.applicationContext
    private lateinit var assets: AssetManager
    /**
     * Shared by the Default worker threads and release, so every access locks on the list itself.
     * Entries stay here after they complete, until release clears them.
     */
    private val pendingRequests = ArrayList<FutureTarget<Bitmap>>()
    private val exceptionHandler = ErrorHandler()
    private var loadJob: Job? = null


    // Blocks the calling thread until Glide has loaded the bitmap.
    private fun loadBitmap(url: String): Bitmap{
        // DiskCacheStrategy.DATA keeps the downloaded source bytes in the disk cache, not the
        // decoded bitmap.
        val target = Glide.with(applicationContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).submit()
        // The future is registered before get blocks, so release can cancel it while the fetch is
        // in flight, and get then throws.
        synchronized(pendingRequests) { pendingRequests.add(target) }
        return target.get()
    }

    fun loadImagesData(data: DinosaurData, context: Context){
        assets = context.assets
        loadJob = ScopeProvider.getScope().launch(exceptionHandler){
            val deferredBitmaps = HashMap<String, Deferred<Bitmap?>>()

            // A URL with no registered request aborts the load.
            fun getDeferredBitmap(url: String): Deferred<Bitmap?> = deferredBitmaps[url] ?: throw CancellationException()

            // Because the map is keyed by URL, a repeated URL replaces the earlier Deferred; for
            // example, a coin URL equal to the background URL leaves only the coin's request to be
            // awaited.
            deferredBitmaps[data.background] = async(Dispatchers.Default) { loadBitmap(data.background) }

            // Element lists and sprite lists pair up by index, so their sizes must match; for
            // example, 3 elements with 2 sprite lists aborts, while two null lists pass.
            if (data.backgroundElements?.size !=  data.backgroundSprites?.size) throw CancellationException("data error")
            if (data.foregroundElements?.size !=  data.foregroundSprites?.size) throw CancellationException("data error")
            data.backgroundSprites?.forEach {
                it.forEach {  url ->
                    deferredBitmaps.put(url, async(Dispatchers.Default){loadBitmap(url)})
                }
            }
            data.foregroundSprites?.forEach {
                it.forEach {  url ->
                    deferredBitmaps.put(url, async(Dispatchers.Default){loadBitmap(url)})
                }
            }
            deferredBitmaps[data.coin] = async(Dispatchers.Default) { loadBitmap(data.coin) }
            deferredBitmaps[data.corgi.jump] = async(Dispatchers.Default) { loadBitmap(data.corgi.jump) }
            data.corgi.spritePlayers.forEach {
                deferredBitmaps[it] = async(Dispatchers.Default) { loadBitmap(it) }
            }

            // A failed child fetch fails this coroutine too. A thrown CancellationException ends
            // it quietly, because coroutines treat it as cancellation and skip the handler.
            val background = getDeferredBitmap(data.background).await() ?: throw CancellationException()

            val backgroundElementsEntity = ArrayList<BackgroundElementEntity>()
            data.backgroundElements?.forEachIndexed { index, positionText ->
                val list = ArrayList<Bitmap>()
                data.backgroundSprites?.get(index)?.let {
                    it.forEach {  url ->
                        list.add(getDeferredBitmap(url).await() ?: throw CancellationException())
                    }
                }

                // Elements with no sprites are dropped, so entity positions can differ from data
                // indexes.
                if (list.isNotEmpty()) {
                    data.backgroundSprites?.get(index)?.let {
                        backgroundElementsEntity.add(BackgroundElementEntity(positionText, it, list))
                    }
                }
            }

            val foregroundElementsEntity = ArrayList<BackgroundElementEntity>()
            data.foregroundElements?.forEachIndexed { index, positionText ->
                val list = ArrayList<Bitmap>()
                data.foregroundSprites?.get(index)?.let {
                    it.forEach {  url ->
                        list.add(getDeferredBitmap(url).await() ?: throw CancellationException())
                    }
                }

                if (list.isNotEmpty()) {
                    data.foregroundSprites?.get(index)?.let {
                        foregroundElementsEntity.add(BackgroundElementEntity(positionText, it, list))
                    }
                }
            }

            val coin = getDeferredBitmap(data.coin).await() ?: throw CancellationException()
            val jump = getDeferredBitmap(data.corgi.jump).await() ?: throw CancellationException()

            val sprite = ArrayList<Bitmap>()
            data.corgi.spritePlayers.forEach {
                sprite.add(getDeferredBitmap(it).await() ?: throw CancellationException())
            }

            // The corgi needs at least one animation frame.
            if (sprite.isEmpty()) throw CancellationException()

            val corgiEntity = CorgiEntity(data.corgi, sprite, jump)
            // Empty element lists are passed as null.
            val dinoEntity = DinosaurEntity(data, background, if (backgroundElementsEntity.isEmpty()) null else backgroundElementsEntity, if (foregroundElementsEntity.isEmpty()) null else foregroundElementsEntity, coin, corgiEntity)
            onLoadComplete(dinoEntity)
        }

    }

    /**
     * Glide futures are cancelled first, so that the get calls blocked on worker threads return;
     * the job is cancelled after that.
     */
    fun release(){
        synchronized(pendingRequests) {
            pendingRequests.forEach {
                it.cancel(true)
            }
            pendingRequests.clear()
        }
        loadJob?.let {
            if (!it.isCancelled && it.isActive) {
                it.cancel()
            }
        }
        loadJob = null
    }

    /**
     * An inner class so it can reach onError. Its key is CoroutineExceptionHandler, which lets
     * launch find it in the context.
     */
    private inner class ErrorHandler() :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError?.let { it(exception.message) }
        }
    }
}
