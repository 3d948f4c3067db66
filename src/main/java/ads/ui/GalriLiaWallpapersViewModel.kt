/*
 * Loads a paged wallpaper feed from WallpaperRepository for one fixed key and publishes it through
 * observable streams. loadData clears the cached list and offset, fetches the first page and
 * publishes it on wallpapers. loadMore fetches from the offset the previous response returned,
 * appends the items to wallpaperList and publishes only that page on moreWallpapers. A feed offset
 * of -1 drives loadState to End. refresh republishes the cache without a request, and
 * selectWallpaper maps a list position to selectedWallpaper and logs a click.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.ScreenSizeUtils
import app.keyboard.util.VersionedLiveData
import app.loadmore.LoadState
import app.manager.Analytics
import com.bralerix.application.AppContextHolder
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.Wallpaper
import kotlinx.coroutines.launch
import event.EventParams
import wallpaper.network.WallpaperRepository

class GalriLiaWallpapersViewModel : ViewModel() {

    /**
     * Copied from each response: 0 until a first page arrives, a positive value for the next
     * request, and -1 once the feed is exhausted.
     */
    private var offset = 0
    /**
     * Set while a fetch runs; loadMore returns at once while it is true, so pages are not
     * requested twice.
     */
    private var loading = false

    /**
     * Raised by each loadData, so a loadMore page requested before it is dropped when it arrives.
     */
    private var requestGeneration = 0

    private val key = "hsphotoshuffle"

    private val mutableWallpapers = PrefsValueStore<List<Wallpaper>>()
    val wallpapers: VersionedLiveData<List<Wallpaper>> = mutableWallpapers

    private val mutableMoreWallpapers = PrefsValueStore<List<Wallpaper>>()
    val moreWallpapers: VersionedLiveData<List<Wallpaper>> = mutableMoreWallpapers

    /**
     * Every item fetched since the last loadData, in page order; positions passed to
     * selectWallpaper index into this list.
     */
    private val wallpaperList = mutableListOf<Wallpaper>()

    private val mutableLoadState = PrefsValueStore<LoadState>()
    val loadState: VersionedLiveData<LoadState> = mutableLoadState

    private val mutableSelectedWallpaper = PrefsValueStore<Wallpaper?>()
    val selectedWallpaper: VersionedLiveData<Wallpaper?> = mutableSelectedWallpaper

    /**
     * The name parameter is added only when the title is non-null, so untitled wallpapers log the
     * event without it.
     */
    private fun trackClick(name: String?) {
        Analytics.getInstance().logEventFiltered(
            "wallpaper_shuffle_click",
            EventParams.EventParamsBuilder().apply {
                name?.let { put("name", it) }
            }.build(),
            2,
        )
    }

    fun selectWallpaper(pos: Int) {
        // getOrNull makes an out-of-range position a no-op: nothing is selected and nothing is
        // logged.
        val wallpaper = wallpaperList.getOrNull(pos)
        if (wallpaper != null) {
            mutableSelectedWallpaper.value = wallpaper
            trackClick(wallpaper.title)
        }
    }

    fun loadMore() {
        if (loading) return
        viewModelScope.launch {
            // an offset of -1 means there are no more pages
            if (offset <= 0) {
                if (offset == -1) {
                    mutableLoadState.value = LoadState.End
                }
            } else {
                loading = true
                // Captured before the suspending fetch; if loadData runs meanwhile, the counter no
                // longer matches and the stale page is not merged.
                val generation = requestGeneration
                val ctx = AppContextHolder.getInstance().context
                val list = mutableListOf<Wallpaper>()
                val apiReqFeed = ApiReqFeed(
                    offset,
                    0,
                    ScreenSizeUtils.getScreenWidth(),
                    ScreenSizeUtils.getScreenHeight(ctx)
                )
                val feed = WallpaperRepository.getGalriLiaWallpapers(key, apiReqFeed)
                if (generation != requestGeneration) return@launch
                feed?.sections?.forEach { section ->
                    list.addAll(section.items)
                }
                // A null feed leaves offset unchanged, so the next loadMore asks for the same page
                // again; for example, at offset 20 a null feed publishes an empty list with
                // Complete and keeps 20.
                feed?.run {
                    this@GalriLiaWallpapersViewModel.offset = this.offset
                }
                if (feed?.offset == -1) {
                    mutableLoadState.value = LoadState.End
                } else {
                    mutableLoadState.value = LoadState.Complete
                }
                if (list.isNotEmpty()) {
                    wallpaperList.addAll(list)
                }
                // Observers receive only this page, possibly empty, not the whole list.
                mutableMoreWallpapers.value = list
                loading = false
            }
        }
    }

    override fun onCleared() {
        loading = false
        super.onCleared()
    }

    fun refresh() {
        if (wallpaperList.isNotEmpty()) {
            // A copy is published, so observers do not share the list that later pages append to.
            mutableWallpapers.value = ArrayList(wallpaperList)
            if (loadState.value == LoadState.End) {
                mutableLoadState.value = LoadState.End
            }
        } else {
            loadData()
        }
    }

    fun loadData() {
        viewModelScope.launch {
            // Incremented first, so any loadMore fetch still in flight sees a changed generation
            // and drops its result.
            requestGeneration++
            loading = true
            wallpaperList.clear()
            offset = 0
            val ctx = AppContextHolder.getInstance().context
            val list = mutableListOf<Wallpaper>()
            val apiReqFeed = ApiReqFeed(
                offset,
                0,
                ScreenSizeUtils.getScreenWidth(),
                ScreenSizeUtils.getScreenHeight(ctx)
            )
            val feed = WallpaperRepository.getGalriLiaWallpapers(key, apiReqFeed)
            feed?.sections?.forEach { section ->
                list.addAll(section.items)
            }
            feed?.run {
                this@GalriLiaWallpapersViewModel.offset = this.offset
            }
            // Complete replaces only an earlier End; when neither case applies, loadState keeps
            // its previous value.
            if (feed?.offset == -1) {
                mutableLoadState.value = LoadState.End
            } else if (loadState.value == LoadState.End) {
                mutableLoadState.value = LoadState.Complete
            }
            if (list.isNotEmpty()) {
                wallpaperList.addAll(list)
            }
            mutableWallpapers.value = list
            loading = false
        }
    }
}
