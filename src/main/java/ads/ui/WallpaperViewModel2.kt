/*
 * Pages live wallpapers from the server into an in-memory list and publishes them through
 * observable values. loadData restarts at page 1 and posts the whole first page to wallpapers.
 * loadMoreData fetches the next page and posts only that page to newWallpapers. status tells
 * whether more pages can follow, and the loading flag stops loadMoreData while a fetch runs;
 * selection, lookup and removal all work on the same list.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.VersionedLiveData
import app.loadmore.LoadState
import com.bralerix.model.Wallpaper
import com.bralerix.request.RequestManager
import kotlinx.coroutines.launch

/**
 * The live (shader) wallpaper list, paged by page number from halo/wallpaper/list.
 */
class WallpaperViewModel2 : ViewModel() {

    private val wallpapersData = PrefsValueStore<List<Wallpaper>>()
    val wallpapers: VersionedLiveData<List<Wallpaper>> = wallpapersData

    private val newWallpapersData = PrefsValueStore<List<Wallpaper>>()
    val newWallpapers: VersionedLiveData<List<Wallpaper>> = newWallpapersData

    private val selectedData = PrefsValueStore<Wallpaper>()
    val selected: VersionedLiveData<Wallpaper> = selectedData

    private val statusData = PrefsValueStore<LoadState>()
    val status: VersionedLiveData<LoadState> = statusData

    private val wallpaperList = mutableListOf<Wallpaper>()
    private var pageNum = 1
    private var loading = false

    private suspend fun fetch(page: Int): List<Wallpaper>? {
        return try {
            RequestManager.getInstance().stickerResourceApi()
                .getLiveWallpapers(page, PAGE_SIZE).data?.wallpaper_list
        } catch (e: Exception) {
            null
        }
    }

    fun loadData() {
        viewModelScope.launch {
            loading = true
            pageNum = 1
            wallpaperList.clear()
            val list = fetch(pageNum)
            // After a failed first page pageNum is 0, so the next loadMoreData asks for page 1
            // again.
            if (list == null) pageNum = 0
            wallpaperList.addAll(list.orEmpty())
            wallpapersData.value = list.orEmpty()
            // A page shorter than PAGE_SIZE ends paging: 12 items gives End, while 20 items gives
            // Complete, and so does a failed fetch.
            statusData.value = if (list != null && list.size < PAGE_SIZE) LoadState.End else LoadState.Complete
            loading = false
        }
    }

    fun loadMoreData() {
        if (loading || status.value == LoadState.End) return
        viewModelScope.launch {
            loading = true
            val list = fetch(pageNum + 1)
            if (list != null) {
                pageNum++
                wallpaperList.addAll(list)
                newWallpapersData.value = list
            }
            statusData.value = if (list != null && list.size < PAGE_SIZE) LoadState.End else LoadState.Complete
            loading = false
        }
    }

    fun refresh() {
        if (wallpaperList.isEmpty()) {
            loadData()
        } else {
            // Reposts a copy of every page loaded so far, not just the first.
            wallpapersData.value = ArrayList(wallpaperList)
        }
    }

    fun selectWallpaper(position: Int) {
        wallpaperList.getOrNull(position)?.let { selectedData.value = it }
    }

    fun indexOfWallpaper(wallpaper: Wallpaper): Int {
        return wallpaperList.indexOfFirst { it.key == wallpaper.key }
    }

    fun removeWallpaper(index: Int) {
        if (index < wallpaperList.size) {
            wallpaperList.removeAt(index)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
