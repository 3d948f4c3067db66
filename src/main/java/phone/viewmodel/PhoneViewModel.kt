/*
 * Loads phone wallpapers page by page from the wallpaper repository and keeps every loaded item in
 * wallpaperList. loadData fetches the first page and publishes it through wallpapers; loadMore
 * fetches following pages, publishes only the new page through newWallpapers and updates
 * loadState. The offset from each response drives paging: a positive value is where the next page
 * starts, -1 means no more pages, and 0 means no page has been stored yet. isLoading keeps
 * loadMore from starting while either kind of load runs.
 */
package phone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.ScreenSizeUtils
import app.keyboard.util.VersionedLiveData
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.bralerix.application.AppContextHolder
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.Wallpaper
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import wallpaper.network.WallpaperRepository

class PhoneViewModel : ViewModel() {
    private var currentOffset = 0
    private val mutableWallpapers = PrefsValueStore<List<Wallpaper>>()
    val wallpapers: VersionedLiveData<List<Wallpaper>> = mutableWallpapers

    private val mutableNewWallpapers = PrefsValueStore<List<Wallpaper>>()
    val newWallpapers: VersionedLiveData<List<Wallpaper>> = mutableNewWallpapers

    private val wallpaperList = mutableListOf<Wallpaper>()
    private var isLoading = false
    private var loadMoreJob: Job? = null

    private val mutableLoadState = PrefsValueStore<LoadMoreStatus>()
    val loadState: VersionedLiveData<LoadMoreStatus> = mutableLoadState

    private val mutableSelectedWallpaper = PrefsValueStore<Wallpaper>()
    val selectedWallpaper: VersionedLiveData<Wallpaper> = mutableSelectedWallpaper

    /**
     * Positions index the accumulated wallpaperList covering every page loaded so far; an
     * out-of-range position is ignored.
     */
    fun selectWallpaper(position: Int) {
        wallpaperList.getOrNull(position)?.let {
            mutableSelectedWallpaper.setValue(it)
        }
    }

    fun loadMore() {
        if (isLoading) {
            return
        }
        loadMoreJob = viewModelScope.launch {
            // With an offset of 0 neither branch runs, so loadMore does nothing until loadData has
            // stored a positive offset.
            if (currentOffset > 0) {
                isLoading = true
                val data = WallpaperRepository.getGalriLiaWallpapers(
                    "phone", ApiReqFeed(
                        currentOffset, sourceWidth = ScreenSizeUtils.getScreenWidth(),
                        sourceHeight = ScreenSizeUtils.getScreenHeight(AppContextHolder.getInstance().context)
                    )
                )
                // Stops here if loadData cancelled this job during the request, so a stale page is
                // not appended to the freshly cleared list.
                ensureActive()
                val items = buildList {
                    data?.sections?.forEach { item ->
                        addAll(item.items)
                    }
                }
                // A null response leaves the offset unchanged, so the next loadMore requests the
                // same page again; the state becomes Complete and an empty page is published.
                data?.let {
                    currentOffset = it.offset
                }
                if (data != null && data.offset == -1) {
                    mutableLoadState.setValue(LoadMoreStatus.End)
                } else {
                    mutableLoadState.setValue(LoadMoreStatus.Complete)
                }
                if (items.isNotEmpty()) {
                    wallpaperList.addAll(items)
                }
                mutableNewWallpapers.setValue(items)
                isLoading = false
            } else if (currentOffset == -1) {
                mutableLoadState.setValue(LoadMoreStatus.End)
            }
        }
    }

    fun reload() {
        if (wallpaperList.isNotEmpty()) {
            // A copy is published so later appends to wallpaperList don't alter the list observers
            // already hold.
            mutableWallpapers.setValue(ArrayList(wallpaperList))
            // Re-emits End so observers of the republished list also learn paging has ended.
            if (loadState.value == LoadMoreStatus.End) {
                mutableLoadState.setValue(LoadMoreStatus.End)
            }
        } else {
            loadData()
        }
    }

    override fun onCleared() {
        isLoading = false
        super.onCleared()
    }

    fun loadData() {
        // Cancels a pending page load so its result cannot mix into the new first page.
        loadMoreJob?.cancel()
        viewModelScope.launch {
            isLoading = true
            wallpaperList.clear()
            currentOffset = 0

            val data = WallpaperRepository.getGalriLiaWallpapers(
                "phone", ApiReqFeed(
                    currentOffset, sourceWidth = ScreenSizeUtils.getScreenWidth(),
                    sourceHeight = ScreenSizeUtils.getScreenHeight(AppContextHolder.getInstance().context)
                )
            )
            val items = buildList {
                data?.sections?.forEach { item ->
                    addAll(item.items)
                }
            }
            data?.let {
                currentOffset = it.offset
            }
            if (items.isNotEmpty()) {
                wallpaperList.addAll(items)
            }
            mutableWallpapers.setValue(items)
            isLoading = false
        }
    }
}
