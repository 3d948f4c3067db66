/*
 * Backs a sound detail screen: it reads a Sound from the launching Intent and publishes its
 * preview, button label, download progress and ad visibility through LiveData. Setup runs in init,
 * and the screen is marked unavailable when the sound is missing or the device is unsupported. The
 * preview source depends on sound.type, and type 5 sounds start a real DownloadTask when not yet
 * downloaded. The button label comes from updateButtonState, which reads three values: soundTitle
 * (the currently saved key sound), sound.type and the private state. download() records the sound
 * in a preferences list and then animates progress in three timed steps before moving to
 * STATE_READY.
 */
package keyboard.sound

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.NameNotFoundException
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.DownloadTask
import app.icon.KeyboardSettings
import app.keyboard.sound.SoundFactory
import app.manager.Analytics
import app.sound.SoundManager
import event.IconEvent
import com.bluelinelabs.logansquare.LoganSquare
import com.halokeyboard.led.theme.rgb.R
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import com.bralerix.application.AppContextHolder
import config.store.DeviceInfoProvider
import config.store.FileUtil
import config.store.PrefUtils
import keyboard.theme.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import store.products.Subscribes
import java.io.IOException

class SoundContentViewModel(
    intent: Intent
) : ViewModel() {

    /**
     * Set by the first onStop and never cleared, so onStart can tell a return to the screen from
     * the first start.
     */
    private var wasStopped: Boolean = false

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    private val _previewDrawable = MutableLiveData<Drawable?>()
    val previewDrawable: LiveData<Drawable?> = _previewDrawable

    private val _preview = MutableLiveData<String>()
    val preview: LiveData<String> = _preview

    private val _buttonState = MutableLiveData<ButtonState>()
    val buttonState: LiveData<ButtonState> = _buttonState

    private val _downloaded = MutableLiveData(false)
    val downloaded: LiveData<Boolean> = _downloaded

    private val _unavailable = MutableLiveData(false)
    val unavailable: LiveData<Boolean> = _unavailable

    private val _progress = MutableLiveData(0)
    val progress: LiveData<Int> = _progress

    private val _applied = MutableLiveData(false)
    val applied: LiveData<Boolean> = _applied

    /**
     * Comes from the Intent extra "key_sound" and may be null, in which case every public action
     * returns early.
     */
    private var sound: Sound? = null
    private var soundEnabled = false
    /**
     * Name of the key sound saved in settings; updateButtonState checks whether it contains this
     * sound's name or pkgName.
     */
    private var soundTitle: String? = null
    /**
     * Holds one of the companion STATE_* values; only proceedDownloadSound and markReadyToApply
     * change it.
     */
    private var state = STATE_NONE

    init {
        sound = intent.getParcelableExtra<Sound>("key_sound")
        soundEnabled = Subscribes.getSubscribed()
        _showAd.value = !soundEnabled

        // When this branch is skipped, neither the preview nor the button state is ever set; only
        // unavailable becomes true.
        if (sound != null && DeviceInfoProvider.isSupportedDevice(AppContextHolder.getInstance().context)) {
            val theme = ThemeManager.getInstance().getCurrentTheme()
            soundTitle = KeyboardSettings.getKeySoundName("Sound Off")
            // A saved "Theme.Sound" cannot play under a theme without sound support, so it is
            // reset to "Sound Off" and saved back, keeping settings and button state in step.
            if ((theme == null || !theme.isSoundSupported)
                && "Theme.Sound" == soundTitle
            ) {
                soundTitle = "Sound Off"
                KeyboardSettings.setKeySoundName("Sound Off")
            }
            loadPreview()
        } else {
            _unavailable.value = true
        }
    }

    private fun startDownload() {
        val sound = sound ?: return
        // only type 5 sounds are fetched from a download url
        if (5 != sound.type)
            return
        // The flag lives on the shared Sound object; onDownloadProgress clears it when the
        // download reaches 100.
        sound.isDownloading = true

        // The download is written to getDownloadPath, which onDownloadProgress later reads back as
        // the copy source.
        DownloadTask().setUrl(sound.download_url)
            .setTitle(SoundFactory.getInstance().getDownloadPath(sound))
            .setListener { progress: Int, e: Exception?, task: DownloadTask ->
                this.onDownloadProgress(sound, progress, e, task)
            }
            .start()
    }

    private fun onDownloadProgress(
        sound: Sound,
        progress: Int,
        e: Exception?,
        task: DownloadTask
    ) {
        // A null exception means a progress report. A failure is only logged, so isDownloading and
        // downloaded keep their values.
        if (e == null) {
            //download progress
            sound.progress = progress
            if (progress == 100) {
                sound.isDownloading = false
                //download complete
                try {
                    val srcPath = SoundFactory.getInstance().getDownloadPath(sound)
                    val dstPath = SoundFactory.getInstance().getDestinationPath(sound)
                    // The file is copied into place first, and isDownloaded then confirms it
                    // before install runs. An IOException from the copy leaves downloaded
                    // unchanged.
                    FileUtil.copyFile(srcPath, dstPath)
                    if (SoundFactory.getInstance().isDownloaded(sound)) {
                        SoundFactory.getInstance().install(sound)
                        _downloaded.value = true
                    }
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                }
            }
        } else {
            e.printStackTrace()
        }
    }

    /**
     * Uses the name unless it is null or blank, and the pkgName otherwise; for example, name ""
     * and pkgName "a.b" give "a.b". Returns null when there is no sound.
     */
    private fun resolveSoundKey(): String? {
        return sound?.let { activeSound ->
            val name = activeSound.name
            if (name.isNullOrBlank()) activeSound.pkgName else activeSound.name
        }
    }

    private fun markReadyToApply() {
        state = STATE_READY
        updateButtonState()
    }

    private fun trackDownloadStart() {
        Analytics.getInstance().logEvent("sound_download", 2)
    }

    /**
     * A title match wins over every other rule, whatever the type, and it is a substring test: a
     * title "Piano Sound" matches a name "Piano" and gives APPLIED.
     */
    private fun updateButtonState() {
        val sound = this.sound ?: return
        val title = soundTitle
        if (!title.isNullOrBlank()) {
            val name = sound.name
            if (!name.isNullOrBlank() && title.contains(name)) {
                _buttonState.value = ButtonState.APPLIED
                return
            }
            val pkgName = sound.pkgName
            if (!pkgName.isNullOrBlank() && title.contains(pkgName)) {
                _buttonState.value = ButtonState.APPLIED
                return
            }
        }

        // types 5 and 2 go through the download step before they can be applied
        val type = sound.type
        // For example, type 3 always shows APPLY. Types 5 and 2 show DOWNLOADING or APPLY only
        // after download() has moved state forward, and DOWNLOAD otherwise.
        if (5 != type && 2 != type) {
            _buttonState.value = ButtonState.APPLY
        } else if (state == STATE_DOWNLOADING) {
            _buttonState.value = ButtonState.DOWNLOADING
        } else if (state == STATE_READY) {
            _buttonState.value = ButtonState.APPLY
        } else {
            _buttonState.value = ButtonState.DOWNLOAD
        }
    }

    /**
     * Branches on type: 4 shows the theme background, 5 shows a preview string and checks the
     * download, 3 loads ic_preview from the sound's own package, and any other type loads
     * sound.icon from this app's drawables.
     */
    private fun loadPreview() {
        val sound = this.sound ?: return
        if (4 != sound.type) {
            if (5 != sound.type) {
                val ctx = AppContextHolder.getInstance().context
                val resources = ctx.resources
                // Zero is what getIdentifier returns for "not found". It also stays zero when
                // createPackageContext throws.
                var packageId = 0

                var packageContext = ctx
                if (3 == sound.type) {
                    // preview image lives in the sound's own package
                    try {
                        val context = ctx.createPackageContext(
                            sound.pkgName, Context.CONTEXT_IGNORE_SECURITY
                        )
                        packageContext = context
                        packageId = context.resources.getIdentifier(
                            "ic_preview", "drawable", sound.pkgName
                        )
                    } catch (e: NameNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    if (2 == sound.type) {
                        // Type 2 sounds count as already downloaded, so no download step is needed
                        // for them.
                        _downloaded.value = true
                    }
                    packageId = resources.getIdentifier(
                        sound.icon, "drawable", ctx.packageName
                    )
                }

                // The fallback id belongs to this app's resources, so the context is switched back
                // to ctx even when a package context was created.
                if (packageId == 0) {
                    packageId = R.drawable.sound_item_img
                    packageContext = ctx
                }

                // If the resolved id cannot be loaded from packageContext, the bundled placeholder
                // image is used instead.
                try {
                    _previewDrawable.value = ContextCompat.getDrawable(packageContext, packageId)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    _previewDrawable.value =
                        ContextCompat.getDrawable(ctx, R.drawable.sound_item_img)
                }
            } else {
                val previewValue = sound.preview
                if (!previewValue.isNullOrBlank()) {
                    _preview.value = previewValue
                }

                // Opening a type 5 sound that is not yet downloaded starts the real download right
                // away, without waiting for the button.
                val result = SoundFactory.getInstance().isDownloaded(sound)
                _downloaded.value = result
                if (!result) {
                    startDownload()
                }
            }
        } else {
            // type 4 shows the current theme's background as preview
            var backgroundDrawable: Drawable? = null
            val theme = ThemeManager.getInstance().getCurrentTheme()
            if (theme != null) {
                backgroundDrawable = theme.getBackground()
            }
            if (backgroundDrawable != null) {
                _previewDrawable.value = backgroundDrawable
            } else {
                _previewDrawable.value = ContextCompat.getDrawable(
                    AppContextHolder.getInstance().context,
                    R.mipmap.ic_launcher_keyboard
                )
            }
        }
        // Runs after every preview branch, so the button label is set once the sound type is
        // known.
        updateButtonState()
    }

    fun applySound() {
        val sound = sound ?: return
        SoundFactory.applySound(sound)
        // Stores the value that updateButtonState's substring check looks for, so the button turns
        // to APPLIED straight away.
        soundTitle = if (sound.type == 5) sound.name else sound.pkgName
        updateButtonState()
        _applied.value = true
    }

    /**
     * Logs the analytics event and then runs the timed progress flow; this path does not call
     * startDownload.
     */
    fun download() {
        trackDownloadStart()
        proceedDownloadSound()
    }

    /**
     * Releases SoundManager when the ViewModel is cleared, after removeSound may have loaded a
     * sound into it.
     */
    override fun onCleared() {
        SoundManager.getInstance().release()
        super.onCleared()
    }

    /**
     * If the subscription changed while away, the ad is shown or hidden to match. If it did not
     * change, a non-subscriber returning after onStop sees the ad again.
     */
    fun onStart() {
        val subscribed = Subscribes.getSubscribed()
        if (soundEnabled != subscribed) {
            soundEnabled = subscribed
            _showAd.value = !subscribed
        } else if (wasStopped && !subscribed) {
            _showAd.value = true
        }
    }

    fun onStop() {
        if (!wasStopped) {
            wasStopped = true
        }
    }

    /**
     * Loads this sound into SoundManager and plays one key click with it.
     */
    fun removeSound() {
        val sound = sound ?: return
        SoundManager.getInstance().setSound(sound)
        SoundManager.getInstance().playKeyClick()
    }

    /**
     * Reads, appends and rewrites the whole list on the IO dispatcher. Duplicates are not checked,
     * so each download appends the key again.
     */
    private suspend fun writeBoughtSounds(key: String) {
        withContext(Dispatchers.IO) {
            val items = readBoughtSounds()
            items.add(key)
            PrefUtils.putString(
                "pref_local_bought_sounds", LoganSquare.serialize(items)
            )
            EventBus.getDefault().post(IconEvent(37))
        }
    }

    /**
     * An empty or unparsable preference yields an empty list; only IOException is caught.
     */
    private suspend fun readBoughtSounds(): MutableList<String> = withContext(Dispatchers.IO) {
        val raw = PrefUtils.getString("pref_local_bought_sounds", "")
        val result = mutableListOf<String>()
        try {
            val parsed = LoganSquare.parseList(raw, String::class.java)
            if (parsed.isNotEmpty()) {
                result.addAll(parsed)
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        result
    }

    private fun proceedDownloadSound() {
        // viewModelScope runs on the main thread, so the direct LiveData.value writes below are
        // allowed.
        viewModelScope.launch {
            resolveSoundKey()?.let { writeBoughtSounds(it) }
            state = STATE_DOWNLOADING
            updateButtonState()
            // simulated progress: three random steps, then complete
            var startProgress = 0
            delay(600)
            val plannedSteps = 3
            repeat(plannedSteps) { index ->
                val increment = (startProgress..startProgress + 33).random()
                _progress.value = increment
                startProgress = increment
                if (index < plannedSteps - 1) {
                    delay(600)
                } else {
                    _progress.value = 100
                    markReadyToApply()
                }
            }
        }
    }

    /**
     * Values for state: none yet, timed download running, or ready to apply.
     */
    private companion object {
        private const val STATE_NONE = 0
        private const val STATE_DOWNLOADING = 1
        private const val STATE_READY = 2
    }
}
