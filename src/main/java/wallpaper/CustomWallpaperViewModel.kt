/*
 * Saves a chosen image into a "diy" folder under the app's external directory, either as a plain
 * copy or composited with a watermark bitmap. The image's extension picks the WatermarkFactory,
 * whose loader decodes the image and whose compositor writes the result. saving is true while the
 * work runs, path receives the output file only after a successful write, and saved changes only
 * when a caller invokes markSaved.
 */
package wallpaper

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.application.AppContextHolder
import config.store.FileUtil
import image.watermark.AltWatermarkFactory
import image.watermark.DefaultWatermarkFactory
import image.watermark.WatermarkFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

class CustomWallpaperViewModel(private val imageFile: File) : ViewModel() {

    private val mutablePath = MutableLiveData<String>()
    val path: LiveData<String> = mutablePath

    private val mutableSaving = MutableLiveData<Boolean>()
    val saving: LiveData<Boolean> = mutableSaving

    private val mutableSaved = MutableLiveData<Boolean>()
    val saved: LiveData<Boolean> = mutableSaved

    /**
     * The check is case-sensitive, so only an exact "png" uses AltWatermarkFactory; "PNG" or "jpg"
     * use DefaultWatermarkFactory.
     */
    private val encoder: WatermarkFactory = if (imageFile.extension == "png") {
        AltWatermarkFactory()
    } else {
        DefaultWatermarkFactory()
    }

    fun markSaved() {
        mutableSaved.value = true
    }

    fun saveCustomWallpaper(watermarkView: Bitmap?) {
        viewModelScope.launch {
            mutableSaving.value = true
            // The image is decoded even when no watermark is given, although only the watermark
            // branch uses it.
            val loaderImage = withContext(Dispatchers.IO) { encoder.getLoader().loadBitmap(imageFile) }
            val theme =
                File(FileUtil.getExternalDir(AppContextHolder.getInstance().context).absolutePath + "/diy")
            // mkdir creates only the final "diy" directory, not any missing parent.
            if (!theme.exists()) theme.mkdir()
            // The timestamp prefix keeps repeated saves of the same file apart, e.g.
            // "12345_photo.png".
            val customThemeToSave =
                theme.absolutePath + "/" + System.currentTimeMillis() + "_" + imageFile.name
            if (watermarkView != null) {
                // Without a decoded image there is nothing to composite, so saving is cleared and
                // path stays unset.
                if (loaderImage == null) {
                    mutableSaving.value = false
                    return@launch
                }
                withContext(Dispatchers.IO) {
                    loaderImage?.let {
                        encoder.getCompositor().composite(it, watermarkView, customThemeToSave)
                    }
                }
            } else {
                try {
                    // The copy overwrites any existing target; an IOException clears saving and
                    // leaves path unset.
                    withContext(Dispatchers.IO) { imageFile.copyTo(File(customThemeToSave), true) }
                } catch (e: IOException) {
                    mutableSaving.value = false
                    return@launch
                }
            }
            // Reached only after the write step returned normally, so observers see a path only
            // for a saved file.
            mutablePath.value = customThemeToSave
            mutableSaving.value = false
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
