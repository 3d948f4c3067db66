/*
 * Keeps a paged list of static wallpapers and exposes it to the UI through observable stores.
 * loadData resets the offset, fetches the first page and joins the items of every section into
 * wallpaperList. loadMoreData then fetches from the offset the repository returned and publishes
 * only the new page separately, so observers can append it. A returned offset of -1 marks the last
 * page and sets state to End. Selection, key lookup and removal all index into the same
 * accumulated wallpaperList.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventParams
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.VersionedLiveData
import app.loadmore.LoadState
import app.manager.Analytics
import com.bralerix.model.Wallpaper
import kotlinx.coroutines.launch
import wallpaper.network.WallpaperRepository

class StaticWallpaperViewModel : ViewModel() {

    private val wallpapersData = PrefsValueStore<List<Wallpaper>>()
    val wallpapers: VersionedLiveData<List<Wallpaper>> = wallpapersData

    /**
     * Next page offset taken from the repository: 0 before anything has loaded, and -1 once the
     * repository reports no more pages.
     */
    private var offset = 0
    private var loading = false
    private var wallpaperList = mutableListOf<Wallpaper>()

    private val selectedData = PrefsValueStore<Wallpaper>()
    val selected: VersionedLiveData<Wallpaper> = selectedData

    private val moreWallpapersData = PrefsValueStore<List<Wallpaper>>()
    val moreWallpapers: VersionedLiveData<List<Wallpaper>> = moreWallpapersData

    private val stateData = PrefsValueStore<LoadState>()
    val state: VersionedLiveData<LoadState> = stateData

    fun loadData() {
        viewModelScope.launch {
            loading = true
            wallpaperList.clear()
            offset = 0
            val data = WallpaperRepository.getWallpapers(offset)
            val list = mutableListOf<Wallpaper>()
            data?.sections?.forEach { list.addAll(it.items) }
            // A null response keeps offset at 0, and loadMoreData makes no request while offset is
            // 0.
            offset = data?.offset ?: offset
            if (list.isNotEmpty()) {
                wallpaperList.addAll(list)
            }
            wallpapersData.value = list
            loading = false
        }
    }

    fun selectWallpaper(position: Int) {
        // getOrNull turns an out-of-range position into a no-op, so nothing is selected or
        // tracked.
        wallpaperList.getOrNull(position)?.let {
            selectedData.value = it
            trackClick(it.title)
        }
    }

    /**
     * 获取壁纸的位置
     */
    fun indexOfKey(key: String): Int {
        // Linear scan that returns the first matching index, or -1 when no key matches.
        wallpaperList.forEachIndexed { index, wallpaper ->
            if (wallpaper.key == key) {
                return index
            }
        }
        return -1
    }

    fun loadMoreData() {
        // Ignores calls while a fetch is running, so repeated scroll events do not request the
        // same offset twice.
        if (loading) return
        viewModelScope.launch {
            if (offset > 0) {
                loading = true
                val moreData = WallpaperRepository.getWallpapers(offset)
                val list = mutableListOf<Wallpaper>()
                moreData?.sections?.forEach { list.addAll(it.items) }
                offset = moreData?.offset ?: offset
                // For example, a returned offset of 40 gives Complete and the next call fetches
                // from 40, while -1 gives End and the next call takes the else-if branch.
                if (moreData?.offset == -1) {
                    stateData.value = LoadState.End
                } else {
                    stateData.value = LoadState.Complete
                }
                if (list.isNotEmpty()) {
                    wallpaperList.addAll(list)
                }
                // 加载更多的数据
                moreWallpapersData.value = list
                loading = false
            } else if (offset == -1) {
                stateData.value = LoadState.End
            }
        }
    }

    override fun onCleared() {
        loading = false
        super.onCleared()
    }

    fun refresh() {
        if (wallpaperList.isNotEmpty()) {
            // Publishes a copy, so observers get a new list object rather than the list this class
            // keeps changing.
            wallpapersData.value = ArrayList(wallpaperList)
            // 重置尾部状态
            if (state.value == LoadState.End) {
                stateData.value = LoadState.End
            }
        } else {
            loadData()
        }
    }

    fun removeWallpaper(pos: Int) {
        // Changes only the cached list; nothing is republished to wallpapers.
        if (pos < wallpaperList.size) {
            wallpaperList.removeAt(pos)
        }
    }

    private fun trackClick(name: String?) {
        val params = EventParams.Builder()
        name?.let { params.put("name", it) }
        // The title is sent as the name parameter only when it is not null.
        Analytics.getInstance().logEventFiltered("wallpaper_static_click", params.build(), 2)
    }
}
