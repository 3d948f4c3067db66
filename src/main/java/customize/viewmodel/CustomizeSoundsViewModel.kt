/*
 * Builds the list of keyboard sounds from the local store first, then from the server, and
 * publishes it through LiveData for the UI. Selecting a sound either applies it at once or, for a
 * sound type that is not yet ready, downloads an archive, unzips it, registers it and then applies
 * it. The isDownloading flag is shared by selectSound and the download callback, so at most one
 * download runs through this model at a time. loadSounds must run first to fill the list that the
 * UI indexes into.
 */
package customize.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.DownloadTask
import app.keyboard.sound.SoundFactory
import com.zalrara.kikaguide.moduleBussiness.sound.SoundService
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import com.zalrara.modulesystem.SystemContext
import config.store.ZipUtils
import keyboard.theme.CustomizeThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.ApiError
import reactive.RequestHandle
import callback.Listener

class CustomizeSoundsViewModel : ViewModel() {

    private val soundsMutable: MutableLiveData<List<Sound>> = MutableLiveData()
    val sounds: LiveData<List<Sound>> = soundsMutable

    private val selectedIndexMutable: MutableLiveData<Int> = MutableLiveData()
    val selectedIndex: LiveData<Int> = selectedIndexMutable

    private val downloadingIndexMutable: MutableLiveData<Int> = MutableLiveData()
    val downloadingIndex: LiveData<Int> = downloadingIndexMutable

    private val downloadFailedMutable: MutableLiveData<Boolean> = MutableLiveData()
    val downloadFailed: LiveData<Boolean> = downloadFailedMutable

    /**
     * Handle of the in-flight server query, replaced on each new request so cancelRequests can
     * dispose it.
     */
    private var serverDisposable: RequestHandle? = null
    /**
     * Created lazily on the first download and reused afterwards, with URL, title and listener set
     * again for each sound.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * Holds the local and server results together; once it is non-empty, later loadSounds calls
     * return at once.
     */
    private val soundList = ArrayList<Sound>()

    /**
     * While true, selectSound ignores every tap, so a second download cannot start until the
     * current one succeeds or fails.
     */
    private var isDownloading = false

    /**
     * Called before a new server request and when the model is cleared, so stale callbacks stop
     * reaching this model.
     */
    private fun cancelRequests() {
        serverDisposable?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }

        downloadTask?.clearListener()
    }

    private fun persistSound(sound: Sound) {
        CustomizeThemeHelper.setSound(sound)
    }

    /**
     * Error path: the download ends and downloadingIndex reports which row failed. Success path:
     * progress is stored on the sound, and only when it reaches 100 is the archive unzipped into
     * the sound's directory on the IO dispatcher.
     */
    private fun onDownloadProgress(sound: Sound, index: Int, progress: Int,
                                   e: Exception?, task: DownloadTask) {
        if (e != null) {
            sound.isDownloading = false
            downloadFailedMutable.value = true
            downloadingIndexMutable.value = index
            isDownloading = false
            return
        }
        sound.progress = progress
        if (progress == 100) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = runCatching {
                    ZipUtils.unzip(SoundFactory.getInstance().getDownloadPath(sound), SoundFactory.getInstance().getSoundDirectory(sound.name))
                    // Registration happens only when the sound checks as ready after unzipping; an
                    // exception from unzip or registration sends control to the failure branch.
                    if (SoundFactory.getInstance().isSoundReady(sound)) {
                        SoundFactory.getInstance().registerSound(sound)
                    }
                }

                if (result.isSuccess) {
                    // LiveData setValue and the shared flags are updated on the main thread, which
                    // setValue requires.
                    withContext(Dispatchers.Main) {
                        persistSound(sound)
                        sound.isDownloading = false
                        isDownloading = false
                        selectedIndexMutable.value = index
                    }
                }

                if (result.isFailure) {
                    withContext(Dispatchers.Main) {
                        sound.isDownloading = false
                        isDownloading = false
                        downloadFailedMutable.value = true
                        downloadingIndexMutable.value = index
                    }
                }
            }
        }

    }

    override fun onCleared() {
        cancelRequests()
        super.onCleared()
    }

    /**
     * Local sounds are added synchronously, but sounds is only published from the server callback,
     * on success or failure.
     */
    fun loadSounds() {
        if (!soundList.isEmpty()) {
            return
        }

        val soundService = SystemContext.getInstance().getSystemService("kika_sound")
                as SoundService

        val localSoundList = soundService.querySoundsFromLocal()
        soundList.addAll(localSoundList)

        soundService.querySoundsFromServer(object : Listener<Sound> {
            override fun onRequest(disposable: RequestHandle) {
                cancelRequests()
                serverDisposable = disposable
            }

            override fun onSuccess(data: Sound?) {
                // This local name shadows the field, which is why the field is reached through the
                // qualified this below.
                val soundList = data?.sound_list
                if (!soundList.isNullOrEmpty()) {
                    this@CustomizeSoundsViewModel.soundList.addAll(soundList)
                }
                // Publishes the field itself, so observers hold the same list object that later
                // additions would change.
                soundsMutable.value = this@CustomizeSoundsViewModel.soundList
            }

            override fun onFailure(apiError: ApiError) {
                soundsMutable.value = soundList
            }
        })
    }

    fun selectSound(sound: Sound, index: Int) {
        if (isDownloading) {
            return
        }
        when (sound.type) {
            5 -> { // 云端声音
                // A ready sound is applied immediately; otherwise selection waits until the
                // download callback reports 100.
                if (SoundFactory.getInstance().isSoundReady(sound)) {
                    persistSound(sound)
                    selectedIndexMutable.value = index
                } else {
                    if (sound.isDownloading) {
                        return
                    }
                    sound.isDownloading = true
                    isDownloading = true
                    // Tells the UI which row to show as downloading before the task starts.
                    downloadingIndexMutable.value = index
                    if (downloadTask == null) {
                        downloadTask = DownloadTask()
                    }
                    downloadTask?.setUrl(sound.download_url)
                            ?.setTitle(SoundFactory.getInstance().getDownloadPath(sound))
                            ?.setListener { progress, e, taskIn ->
                                onDownloadProgress(sound, index, progress, e, taskIn)
                            }
                            ?.start()
                }
            }
            else -> {
                // Any type other than 5 is applied directly without a readiness check.
                persistSound(sound)
                selectedIndexMutable.value = index
            }
        }
    }
}
