/*
 * Loads a paged wallpaper feed for one fixed key through WallpaperRepository.getWalloWallpapers
 * and exposes it as observable streams. loadData clears the cache, fetches the first page and
 * publishes it on wallpapers. loadMore continues from the offset the last response returned,
 * appends to wallpaperList and publishes just the new page on moreWallpapers. loadState goes to
 * End only through loadMore or refresh. removeWallpaper and indexOfKey edit and search the same
 * cached list that selectWallpaper reads positions from.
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

class ParallaxWallpaperViewModel : ViewModel() {

    /**
     * The offset from the latest response: 0 before any page, a positive value for the next
     * request, -1 when no pages remain.
     */
    private var offset = 0
    /**
     * True during a fetch; loadMore checks it before launching, so overlapping page requests are
     * skipped.
     */
    private var loading = false

    /**
     * Raised by each loadData, so a loadMore page requested before it is dropped when it arrives.
     */
    private var requestGeneration = 0

    private val key = "4D"

    private val mutableWallpapers = PrefsValueStore<List<Wallpaper>>()
    val wallpapers: VersionedLiveData<List<Wallpaper>> = mutableWallpapers

    private val mutableMoreWallpapers = PrefsValueStore<List<Wallpaper>>()
    val moreWallpapers: VersionedLiveData<List<Wallpaper>> = mutableMoreWallpapers

    /**
     * Accumulates every page since the last loadData; the positions used by selectWallpaper,
     * removeWallpaper and indexOfKey all refer to this list.
     */
    private val wallpaperList = mutableListOf<Wallpaper>()

    private val mutableLoadState = PrefsValueStore<LoadState>()
    val loadState: VersionedLiveData<LoadState> = mutableLoadState

    private val mutableSelectedWallpaper = PrefsValueStore<Wallpaper>()
    val selectedWallpaper: VersionedLiveData<Wallpaper> = mutableSelectedWallpaper
    /**
     * The name parameter is added only when a title exists; the event name and the trailing
     * argument are fixed.
     */
    private fun trackClick(name: String?) {
        Analytics.getInstance().logEventFiltered(
            "wallpaper_4d_click",
            EventParams.EventParamsBuilder().apply {
                name?.let { put("name", it) }
            }.build(),
            2
        )
    }

    fun selectWallpaper(position: Int) {
        val list = wallpaperList
        // An out-of-range position yields null, so nothing is selected or logged.
        val item = list.getOrNull(position)
        item?.let {
            mutableSelectedWallpaper.value = it
            trackClick(it.title)
        }
    }

    override fun onCleared() {
        loading = false
        super.onCleared()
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
                // Saved before the suspending call; if loadData increments the counter during the
                // fetch, the result is discarded unmerged.
                val generation = requestGeneration
                val ctx = AppContextHolder.getInstance().context
                val list = mutableListOf<Wallpaper>()
                val apiReqFeed = ApiReqFeed(
                    offset,
                    0,
                    ScreenSizeUtils.getScreenWidth(),
                    ScreenSizeUtils.getScreenHeight(ctx)
                )
                val feed = WallpaperRepository.getWalloWallpapers(key, apiReqFeed)
                if (generation != requestGeneration) return@launch
                feed?.sections?.forEach { section ->
                    list.addAll(section.items)
                }
                // If the feed is null, offset stays as it was and the next loadMore repeats the
                // same request.
                feed?.run {
                    this@ParallaxWallpaperViewModel.offset = this.offset
                }
                // A null feed gives null here, not -1, so it reports Complete rather than End.
                if (feed?.offset == -1) {
                    mutableLoadState.value = LoadState.End
                } else {
                    mutableLoadState.value = LoadState.Complete
                }
                if (list.isNotEmpty()) {
                    wallpaperList.addAll(list)
                }
                // Only the newly fetched page is emitted, even when it is empty.
                mutableMoreWallpapers.value = list
                loading = false
            }
        }
    }

    fun refresh() {
        if (wallpaperList.isNotEmpty()) {
            // Publishes a copy of the cache without any network request.
            mutableWallpapers.value = ArrayList(wallpaperList)
            if (loadState.value == LoadState.End) {
                mutableLoadState.value = LoadState.End
            }
        } else {
            loadData()
        }
    }

    /**
     * Removing an item shifts every later item down by one, so positions held by callers after
     * this index change.
     */
    fun removeWallpaper(position: Int) {
        // Positions at or past the end are ignored.
        if (position < wallpaperList.size) {
            wallpaperList.removeAt(position)
        }
    }

    /**
     * Linear scan that returns the first index whose key matches, or -1 when none does.
     */
    fun indexOfKey(key: String): Int {
        wallpaperList.forEachIndexed { index, wallpaper ->
            if (wallpaper.key == key) {
                return index
            }
        }
        return -1
    }

    fun loadData() {
        viewModelScope.launch {
            // Incrementing here makes any in-flight loadMore drop its page when it returns.
            requestGeneration++
            loading = true
            wallpaperList.clear()
            // Reset before building the request, so the first page is always asked for at offset
            // 0.
            offset = 0
            val ctx = AppContextHolder.getInstance().context
            val list = mutableListOf<Wallpaper>()
            val apiReqFeed = ApiReqFeed(
                offset,
                0,
                ScreenSizeUtils.getScreenWidth(),
                ScreenSizeUtils.getScreenHeight(ctx)
            )
            val feed = WallpaperRepository.getWalloWallpapers(key, apiReqFeed)
            feed?.sections?.forEach { section ->
                list.addAll(section.items)
            }
            // Stores the next offset; a response carrying -1 makes later loadMore calls set End
            // without fetching.
            feed?.run {
                this@ParallaxWallpaperViewModel.offset = this.offset
            }
            if (list.isNotEmpty()) {
                wallpaperList.addAll(list)
            }
            // Unlike loadMore, this replaces the whole list observers see, and loadState is not
            // touched here.
            mutableWallpapers.value = list
            loading = false
        }
    }
}
