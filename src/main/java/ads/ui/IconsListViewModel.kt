/*
 * Loads a paged icon list and keeps all pages fetched so far in loadedIcons, which the index-based
 * select, lookup and removal calls address. loadData restarts from offset 0 and publishes the
 * first page on iconList. loadMore continues from the offset of the last response, publishing each
 * page on pageIcons and the paging state on loadStatus. restoreIcons republishes the cached list
 * when there is one and otherwise reloads.
 */
package ads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventParams
import app.keyboard.util.PrefsValueStore
import app.keyboard.util.VersionedLiveData
import app.loadmore.LoadState
import app.manager.Analytics
import com.icon.model.model.IconBean
import com.icon.model.model.IconDataList
import com.icon.model.model.IconDataSections
import com.bralerix.request.RequestManager
import kotlinx.coroutines.launch

class IconsListViewModel : ViewModel() {
    private val iconListData = PrefsValueStore<List<IconBean>>()
    val iconList: VersionedLiveData<List<IconBean>> = iconListData

    private val pageIconsData = PrefsValueStore<List<IconBean>>()
    val pageIcons: VersionedLiveData<List<IconBean>> = pageIconsData

    private val loadStatusData = PrefsValueStore<LoadState>()
    val loadStatus: VersionedLiveData<LoadState> = loadStatusData

    private val clickedIconData = PrefsValueStore<IconBean>()
    val clickedIcon: VersionedLiveData<IconBean> = clickedIconData

    private var loadedIcons: MutableList<IconBean> = mutableListOf()

    private fun reportClick(name: String) {
        val eventParams = EventParams.EventParamsBuilder()
        eventParams.put("name", name)
        Analytics.getInstance().logEventFiltered("icon_click", eventParams.build(), 2)
    }

    fun selectIcon(index: Int) {
        val icon = loadedIcons.getOrNull(index) ?: return
        clickedIconData.value = icon
        // The click is published even without a title, but only titled icons are reported.
        icon.title?.let { reportClick(it) }
    }

    fun indexOfIcon(key: String): Int {
        return loadedIcons.indexOfFirst { it.key == key }
    }

    /**
     * nextOffset is 0 until a response sets it and -1 after the last page; loading blocks
     * overlapping loadMore calls.
     */
    private var nextOffset = 0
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
            // Any exception, or data that is not IconDataSections, yields null, which leaves
            // nextOffset as it was and reports Complete with an empty page.
            val resultData = try {
                RequestManager.getInstance().wallpaperApi.getIconPage(nextOffset, 10)?.data as? IconDataSections
            } catch (e: Exception) {
                null
            }
            val section = resultData?.sections
            val allList: MutableList<IconBean> = ArrayList()
            if (section != null) {
                // The items of all sections are flattened into one page in section order.
                val it: Iterator<*> = section.iterator()
                while (it.hasNext()) {
                    val sec = it.next() as IconDataList
                    allList.addAll(sec.items)
                }
            }
            if (resultData != null) {
                nextOffset = resultData.offset
            }
            if (resultData?.offset == -1) {
                loadStatusData.value = LoadState.End
            } else {
                loadStatusData.value = LoadState.Complete
            }
            if (allList.isNotEmpty()) {
                loadedIcons.addAll(allList)
            }
            pageIconsData.value = allList
            loading = false
        }
    }

    fun restoreIcons() {
        if (loadedIcons.isNotEmpty()) {
            iconListData.value = loadedIcons.toMutableList()
            // Reposts End so a restored list still shows that no more pages exist.
            if (loadStatus.value == LoadState.End) {
                loadStatusData.value = LoadState.End
            }
        } else {
            loadData()
        }
    }

    fun removeIconAt(index: Int) {
        // Indexes past the end are ignored.
        if (index < loadedIcons.size) {
            loadedIcons.removeAt(index)
        }
    }

    fun loadData() {
        viewModelScope.launch {
            // This neither checks nor waits for loading and leaves loadStatus unchanged; the reset
            // drops earlier pages before the new first page arrives.
            loading = true
            loadedIcons.clear()
            nextOffset = 0
            val resultData = try {
                RequestManager.getInstance().wallpaperApi.getIconPage(nextOffset, 10)?.data as? IconDataSections
            } catch (e: Exception) {
                null
            }
            val section = resultData?.sections
            val allList: MutableList<IconBean> = ArrayList()
            if (section != null) {
                val it: Iterator<*> = section.iterator()
                while (it.hasNext()) {
                    val sec = it.next() as IconDataList
                    allList.addAll(sec.items)
                }
            }
            if (resultData != null) {
                nextOffset = resultData.offset
            }
            if (allList.isNotEmpty()) {
                loadedIcons.addAll(allList)
            }
            iconListData.value = allList
            loading = false
        }
    }
}
