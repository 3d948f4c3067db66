/*
 * Loads a paged wallpaper feed of type "gravity" and keeps every page fetched so far in
 * loadedWallpapers. loadData resets that list, fetches the first page and publishes it on
 * wallpaperList. loadMore then fetches from the offset the previous response returned, publishing
 * each new page on pageWallpapers and the paging state on loadStatus. The index-based calls
 * selectWallpaper, indexOfWallpaper and removeWallpaperAt all address the accumulated list, so the
 * UI must keep its own list in the same order. restoreWallpapers republishes the cache instead of
 * refetching when it is not empty.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventParams
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.ScreenSizeUtils
import app.keyboard.util.VersionedLiveData
import app.loadmore.LoadState
import app.manager.Analytics
import com.bralerix.application.AppContextHolder
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperSection
import kotlinx.coroutines.launch
import wallpaper.network.WallpaperRepository

class GravityViewModel : ViewModel() {
    private val wallpaperListData = PrefsValueStore<List<Wallpaper>>()
    val wallpaperList: VersionedLiveData<List<Wallpaper>> = wallpaperListData

    private val pageWallpapersData = PrefsValueStore<List<Wallpaper>>()
    val pageWallpapers: VersionedLiveData<List<Wallpaper>> = pageWallpapersData

    private val loadStatusData = PrefsValueStore<LoadState>()
    val loadStatus: VersionedLiveData<LoadState> = loadStatusData

    private val clickedWallpaperData = PrefsValueStore<Wallpaper>()
    val clickedWallpaper: VersionedLiveData<Wallpaper> = clickedWallpaperData

    /**
     * Concatenation of every page received since the last loadData, in arrival order.
     */
    private var loadedWallpapers: MutableList<Wallpaper> = mutableListOf()

    fun selectWallpaper(index: Int) {
        // An out-of-range index is ignored, so no click is published or reported.
        val wallpaper = loadedWallpapers.getOrNull(index) ?: return
        clickedWallpaperData.value = wallpaper
        reportClick(wallpaper.title)
    }

    fun indexOfWallpaper(key: String): Int {
        // Returns -1 when no loaded wallpaper has this key.
        return loadedWallpapers.indexOfFirst { it.key == key }
    }

    private fun reportClick(name: String?) {
        val eventParams = EventParams.EventParamsBuilder()
        if (name != null) {
            eventParams.put("name", name)
        }
        Analytics.getInstance().logEventFiltered("wallpaper_gravity_click", eventParams.build(), 2)
    }

    /**
     * Offset for the next page as returned by the server: 0 until a response sets it, and -1 after
     * the last page.
     */
    private var nextOffset = 0
    private val feedType = "gravity"
    /**
     * Set while a load coroutine runs; loadMore does nothing while it is true.
     */
    private var loading = false

    fun loadMore() {
        if (loading) return
        viewModelScope.launch {
            // An offset of -1 marks the last page
            if (nextOffset <= 0) {
                if (nextOffset == -1) {
                    loadStatusData.value = LoadState.End
                }
                return@launch
            }
            loading = true
            val charge = nextOffset
            val width = ScreenSizeUtils.getScreenWidth()
            val height = ScreenSizeUtils.getScreenHeight(AppContextHolder.getInstance().context)
            val reqFeed = ApiReqFeed(charge, sourceWidth = width, sourceHeight = height)
            val wallpaperData = WallpaperRepository.getGravityWallpaper(feedType, reqFeed)
            val section = wallpaperData?.sections
            val allList: MutableList<Wallpaper> = ArrayList()
            if (section != null) {
                val it: Iterator<*> = section.iterator()
                while (it.hasNext()) {
                    val sec = it.next() as WallpaperSection
                    allList.addAll(sec.items)
                }
            }
            // A failed request leaves nextOffset unchanged, so the same offset is requested again
            // next time, while loadStatus still becomes Complete and an empty page is published.
            if (wallpaperData != null) {
                nextOffset = wallpaperData.offset
            }
            if (wallpaperData?.offset == -1) {
                loadStatusData.value = LoadState.End
            } else {
                loadStatusData.value = LoadState.Complete
            }
            if (allList.isNotEmpty()) {
                loadedWallpapers.addAll(allList)
            }
            pageWallpapersData.value = allList
            loading = false
        }
    }

    override fun onCleared() {
        loading = false
        super.onCleared()
    }

    fun restoreWallpapers() {
        if (loadedWallpapers.isNotEmpty()) {
            wallpaperListData.value = loadedWallpapers.toMutableList()
            // Reposts End so a restored list keeps showing that no more pages exist.
            if (loadStatus.value == LoadState.End) {
                loadStatusData.value = LoadState.End
            }
        } else {
            loadData()
        }
    }

    fun removeWallpaperAt(index: Int) {
        if (index < loadedWallpapers.size) {
            loadedWallpapers.removeAt(index)
        }
    }

    fun loadData() {
        viewModelScope.launch {
            // Unlike loadMore, this runs even while a load is in progress and does not update
            // loadStatus.
            loading = true
            loadedWallpapers.clear()
            nextOffset = 0
            val charge = nextOffset
            val width = ScreenSizeUtils.getScreenWidth()
            val height = ScreenSizeUtils.getScreenHeight(AppContextHolder.getInstance().context)
            val reqFeed = ApiReqFeed(charge, sourceWidth = width, sourceHeight = height)
            val wallpaperData = WallpaperRepository.getGravityWallpaper(feedType, reqFeed)
            val section = wallpaperData?.sections
            val allList: MutableList<Wallpaper> = ArrayList()
            if (section != null) {
                val it: Iterator<*> = section.iterator()
                while (it.hasNext()) {
                    val sec = it.next() as WallpaperSection
                    allList.addAll(sec.items)
                }
            }
            if (wallpaperData != null) {
                nextOffset = wallpaperData.offset
            }
            if (allList.isNotEmpty()) {
                loadedWallpapers.addAll(allList)
            }
            wallpaperListData.value = allList
            loading = false
        }
    }
}
