/*
 * Pins home-screen shortcuts that pair an installed app with a custom icon image, and reports the
 * outcomes through shared flows. A batch from submitIconList is kept in pendingIcons and drained
 * by installPendingShortcuts: below API 26 it is drained in one pass, and from API 26 one icon is
 * taken per call. installShortCut downloads the bitmap on IO, asks ShortCutManager to add the
 * shortcut and then checks whether it is pinned. When the pin is confirmed later, onResume
 * rechecks the icon held in currentIcon and takes the next queued icon, while refreshState derives
 * hasPendingIcons and autoInstallEnabled, which gate unlockFlow. loadIcons matches remote icons to
 * installed apps, and the two ad methods report a reward either to a callback or to
 * unlockResultFlow.
 */
package ads.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import app.manager.AppListManager
import com.bumptech.glide.Glide
import com.icon.model.model.Icon
import com.icon.model.model.IconData
import com.bralerix.manager.ShortCutManager
import config.store.KeyValueStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.ExecutionException

class IconChangeViewModel(
    context: Context
) : ViewModel() {
    /**
     * Queried by loadIcons for the installed app list and handed out through getRepository.
     */
    private var repository = AppListManager(context)

    /**
     * None of these flows replays, so a value emitted while no collector is subscribed is dropped.
     */
    private val iconsFlow = MutableSharedFlow<List<IconData>>()
    private val installedIconFlow = MutableSharedFlow<IconData>()
    private var shortCutManager = ShortCutManager()
    private val selectedIconFlow = MutableSharedFlow<IconData>()
    private val unlockFlow = MutableSharedFlow<Boolean>()

    /**
     * Image of the first icon in the current batch; only icons with this image get the delayed pin
     * check in installPendingShortcuts.
     */
    private var selectedImage: String? = null

    /**
     * Gates every unlockFlow emission; refreshState turns it off while work is pending and back on
     * once nothing is.
     */
    private var autoInstallEnabled: Boolean = true
    /**
     * Computed by refreshState and reset by onResume; while true, any unlock value emitted is
     * false.
     */
    private var hasPendingIcons: Boolean = false
    /**
     * True only between onResume and the next refreshState; on the two listed manufacturers it
     * makes refreshState ignore currentIcon.
     */
    private var isResuming = false

    /**
     * When set, refreshState forces the idle state instead of computing it; onResume clears it.
     */
    private var resumeSkipped: Boolean = false

    private val delayMs: Long = 200

    /**
     * Records that a pin was confirmed during a batch, so the final onResume check still emits
     * selectedIconFlow even if its own check finds no pin.
     */
    private var shortcutAdded = false

    /**
     * Internal so LimitedAdListener can emit the reward result into it.
     */
    internal val unlockResultFlow = MutableSharedFlow<Boolean>()

    /**
     * Icon whose pin request is outstanding: installShortCut sets it, and it is cleared on a
     * confirmed pin or at the end of onResume.
     */
    @Volatile
    private var currentIcon: IconData? = null

    /**
     * Holds the caller's list itself, consumed in place with removeAt(0); null means no batch is
     * running.
     */
    private var pendingIcons: MutableList<IconData>? = null

    /**
     * 设置图标列表
     */
    fun submitIconList(
        context: Context,
        list: MutableList<IconData>
    ) {
        // With the selection cleared, the first icon of this list becomes selectedImage; the
        // caller's list shrinks as icons are taken.
        setSelectedImage(null)
        pendingIcons = list
        installPendingShortcuts(context)
    }

    /**
     * Example on API 26+: a batch of [a, b, c] installs a and leaves [b, c]; b is taken only when
     * installShortCut sees a pin or onResume runs.
     */
    private fun installPendingShortcuts(context: Context) {
        val pending = pendingIcons ?: return

        // Every icon is requested in one loop; after the last one, selectedIconFlow receives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            while (pending.isNotEmpty()) {
                val icon = pending.removeAt(0)
                installShortCut(context, icon, true)
                if (pending.isEmpty()) {
                    pendingIcons = null
                    viewModelScope.launch {
                        selectedIconFlow.emit(icon)
                    }
                    // installShortCut sets currentIcon synchronously for each icon; clearing it
                    // leaves nothing for onResume to recheck.
                    currentIcon = null
                }
            }
            return
        }

        if (pending.isNotEmpty()) {
            var icon = pending.removeAt(0)
            if (selectedImage == null) {
                selectedImage = icon.img
            }
            // installed = true makes installShortCut skip its own unpinned handling, because the
            // check below covers this icon.
            installShortCut(context, icon, true)

            // After delayMs the pin is rechecked; unlock is true only when nothing is pending and
            // no pin exists. Example: hasPendingIcons false and pinned false give true, which also
            // ends the batch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon.img == selectedImage) {
                viewModelScope.launch {
                    try {
                        delay(delayMs)
                        icon.appInfo?.let {
                            val id = shortCutManager.createShortcutId(
                                it.activityInfo.packageName,
                                icon.customName ?: it.appName,
                            )
                            val pinned =
                                shortCutManager.isShortcutPinned(context, id)
                            if (pinned) {
                                viewModelScope.launch {
                                    installedIconFlow.emit(icon)
                                }
                            }
                            if (autoInstallEnabled) {
                                var unlock = !hasPendingIcons && !pinned
                                if (unlock) {
                                    pendingIcons = null
                                    selectedImage = null
                                }
                                unlockFlow.emit(unlock)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // Taking the last icon ends the batch immediately, before the delayed check above
            // runs.
            if (pending.isEmpty()) {
                pendingIcons = null
                selectedImage = null
            }
        }
    }

    /**
     * 添加快捷方式
     */
    fun installShortCut(
        context: Context,
        icon: IconData,
        installed: Boolean = false
    ) {
        // An icon with no matched app is ignored, and currentIcon keeps its previous value.
        val appInfo = icon.appInfo ?: return
        currentIcon = icon
        viewModelScope.launch {
            // A null bitmap (empty path or failed download) ends the attempt without any flow
            // emission.
            val fileTask = async {
                getIconBitmap(context, icon.img)
            }
            val bitmap = fileTask.await()
            if (bitmap != null) {
                val id = shortCutManager.createShortcutId(
                    appInfo.activityInfo.packageName,
                    icon.customName ?: appInfo.appName,
                )
                // The pin state is read before addShortcut, so true here means a shortcut with
                // this id was already pinned.
                val pinned = shortCutManager.isShortcutPinned(context, id)
                icon.img?.let {
                    shortCutManager.addShortcut(
                        context,
                        appInfo.activityInfo.packageName,
                        icon.customName ?: appInfo.appName,
                        appInfo.activityInfo.name,
                        bitmap,
                        it
                    )
                }
                // The icon counts as installed, and then either the batch finishes by emitting the
                // selection or the next queued icon is started.
                if (pinned) {
                    viewModelScope.launch {
                        installedIconFlow.emit(icon)
                    }
                    shortcutAdded = true
                    currentIcon = null
                    if (pendingIcons.isNullOrEmpty()) {
                        viewModelScope.launch {
                            selectedIconFlow.emit(icon)
                            shortcutAdded = false
                        }
                    } else {
                        installPendingShortcuts(context)
                    }
                } else if (!installed) {
                    // Below API 26 the request is treated as complete at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        viewModelScope.launch {
                            installedIconFlow.emit(icon)
                            selectedIconFlow.emit(icon)
                        }
                        currentIcon = null
                    }
                    val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
                    // 小米、vivo 的固定结果在 onResume 中检查
                    if (!installed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "xiaomi" != manufacturer && "vivo" != manufacturer) {
                        viewModelScope.launch {
                            delay(delayMs)
                            icon.img?.let {
                                var isPin = shortCutManager.isShortcutPinned(
                                    context, shortCutManager.createShortcutId(
                                        appInfo.activityInfo.packageName,
                                        icon.customName ?: appInfo.appName,
                                    )
                                )
                                if (autoInstallEnabled) {
                                    var unlock = !hasPendingIcons && !isPin
                                    unlockFlow.emit(unlock)
                                }
                                if (isPin) {
                                    installedIconFlow.emit(icon)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the file with Glide's downloadOnly, skipping the memory cache, and decodes it; the
     * blocking get() runs on Dispatchers.IO. Returns null for a null or empty path, on
     * ExecutionException or InterruptedException, or when decoding fails.
     */
    private suspend fun getIconBitmap(
        context: Context,
        path: String?
    ): Bitmap? = withContext(Dispatchers.IO) {
        if (!TextUtils.isEmpty(path)) {
            try {
                val file = Glide.with(context).downloadOnly()
                    .load(path).skipMemoryCache(true).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                BitmapFactory.decodeFile(file.path)
            } catch (e: ExecutionException) {
                e.printStackTrace()
                null
            } catch (e: InterruptedException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    fun refreshState() {
        if (!resumeSkipped) {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            // On the two listed manufacturers an outstanding currentIcon counts only outside a
            // resume; elsewhere it always counts. Example: another device with currentIcon null
            // and pendingIcons [x] gives true, so autoInstallEnabled turns false.
            hasPendingIcons = if ("xiaomi" == manufacturer || "vivo" == manufacturer) {
                if (isResuming || currentIcon == null) {
                    pendingIcons?.isNotEmpty() == true
                } else true
            } else {
                currentIcon != null || pendingIcons?.isNotEmpty() == true
            }

            // Together the branches keep autoInstallEnabled equal to the negation of
            // hasPendingIcons.
            if (autoInstallEnabled && hasPendingIcons) {
                autoInstallEnabled = false
            } else if (!autoInstallEnabled && !hasPendingIcons) {
                autoInstallEnabled = true
            }
        } else {
            autoInstallEnabled = true
            hasPendingIcons = false
        }
        isResuming = false
    }

    fun onResume(context: Context) {
        resumeSkipped = false
        hasPendingIcons = false
        isResuming = true
        // Only an icon with an app name, package name and image is rechecked.
        currentIcon?.let { data ->
            if (data.appInfo?.appName?.isNotEmpty() == true &&
                data.appInfo?.activityInfo?.packageName?.isNotEmpty() == true
                && data.img?.isNotEmpty() == true
            ) {
                val pendingList = pendingIcons
                // Icons are still queued, so the check runs at once; a pin sets shortcutAdded for
                // the final icon's report.
                if (!pendingList.isNullOrEmpty()) {
                    val pinned = shortCutManager.isShortcutPinned(
                        context,
                        shortCutManager.createShortcutId(
                            data.appInfo!!.activityInfo.packageName,
                            data.customName ?: data.appInfo!!.appName,
                        )
                    )
                    if (pinned) {
                        viewModelScope.launch {
                            installedIconFlow.emit(data)
                        }
                        shortcutAdded = true
                    }
                }

                // Last or only icon: a pin emits both flows, while no pin with an earlier pin in
                // the batch emits only the selection.
                if (pendingList.isNullOrEmpty()) {
                    viewModelScope.launch {
                        delay(delayMs)
                        val pinned = shortCutManager.isShortcutPinned(
                            context,
                            shortCutManager.createShortcutId(
                                data.appInfo!!.activityInfo.packageName,
                                data.customName ?: data.appInfo!!.appName,
                            )
                        )
                        if (pinned) {
                            viewModelScope.launch {
                                installedIconFlow.emit(data)
                                selectedIconFlow.emit(data)
                            }
                        } else if (shortcutAdded) {
                            viewModelScope.launch { selectedIconFlow.emit(data) }
                        }

                        shortcutAdded = false
                        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
                        // These two manufacturers get their unlock result here instead of in
                        // installShortCut; hasPendingIcons is read after the delay, so a
                        // refreshState in between counts.
                        if ("xiaomi" == manufacturer || "vivo" == manufacturer) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && autoInstallEnabled) {
                                unlockFlow.emit(!(hasPendingIcons || pinned))
                            }
                        }
                    }
                }
            }
        }
        // The let above captured the icon, so clearing it here doesn't affect the launched check;
        // installShortCut then sets it for the next icon.
        currentIcon = null
        installPendingShortcuts(context)
    }

    fun showRewardAd(context: Context?, unlock: (Boolean) -> Unit) {
        // A non-Activity context, or no reward ad, returns without ever calling unlock.
        if (context !is Activity) return

        AdsManager.adSdk.rewardAd?.let {
            val bottomActivity = ActivityTracker.getBottomActivity() ?: context
            it.show(
                bottomActivity,
                "apply_reward",
                RewardAdListener(context, unlock),
                context as? androidx.lifecycle.LifecycleOwner
            )
        }
    }

    /**
     * Same as showRewardAd, but the result goes to unlockResultFlow through LimitedAdListener.
     */
    fun watchLimitedAd(context: Context?, lifecycleOwner: androidx.lifecycle.LifecycleOwner) {
        if (context !is Activity) return
        AdsManager.adSdk.rewardAd?.let {
            val bottomActivity =
                ActivityTracker.getBottomActivity() ?: context
            it.show(
                bottomActivity,
                "apply_reward",
                LimitedAdListener(context, this),
                lifecycleOwner
            )
        }
    }

    /**
     * 图标是否已解锁
     */
    private fun isUnlocked(img: String?) = KeyValueStore.getBoolean("icon_unlock$img", false)


    fun getRepository() = repository

    fun getInstalledIconState() = installedIconFlow.asSharedFlow()

    fun getSelectedImage() = selectedImage

    fun getIconsState() = iconsFlow.asSharedFlow()
    fun getSelectedIconState() = selectedIconFlow.asSharedFlow()

    fun getUnlockResultState() = unlockResultFlow.asSharedFlow()

    fun getShortCutManager() = shortCutManager

    /**
     * 获取unlock状态
     */
    fun getUnlockState() = unlockFlow.asSharedFlow()

    /**
     * 加载图标列表
     */
    suspend fun loadIcons(icons: List<Icon>?, value: Boolean): Unit? =
        withContext(Dispatchers.IO) {
            // The app list is queried before the null check; null icons return null, and otherwise
            // Unit is returned.
            val apps = repository.queryAppList()
            if (icons == null) return@withContext null
            val iconDataList = mutableListOf<IconData>()
            for (icon in icons) {
                val iconData = IconData(icon.url, icon.target)
                // A match is a case-sensitive substring test; zero or several matching packages
                // leave appInfo null.
                iconData.pkgName?.let { pkgName ->
                    val app = apps.filter {
                        it.activityInfo.packageName.contains(pkgName, false)
                    }.singleOrNull()
                    iconData.appInfo = app
                }
                // When value is false, unlock keeps IconData's default.
                if (value) {
                    iconData.unlock =
                        isUnlocked(iconData.img)
                }

                // Matched icons go to the front in reverse order. Example: A matched, B unmatched,
                // C matched give [C, A, B].
                if (iconData.appInfo != null) {
                    iconDataList.add(0, iconData)
                } else {
                    iconDataList.add(iconData)
                }
            }
            iconsFlow.emit(iconDataList)
        }

    /**
     * 标记图标已被用户解锁
     */
    suspend fun checkIconUnlocked(img: String?) = withContext(Dispatchers.IO) {
        // Uses the same key as isUnlocked; a null img becomes the literal text "null" in the key.
        KeyValueStore.putBoolean("icon_unlock$img", true)
    }

    fun setSelectedImage(image: String?) {
        this.selectedImage = image
    }

    fun setResumeSkipped(skip: Boolean) {
        this.resumeSkipped = skip
    }

    class IconChangeViewModelFactory(
        private val context: Context
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and returns an IconChangeViewModel for every request.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return IconChangeViewModel(context) as T
        }
    }
}
