/*
 * Builds a CustomWallpaperViewModel for the given image file, whatever modelClass is requested,
 * and casts it to T.
 */
package wallpaper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File

class CustomWallpaperViewModelFactory(private val imageFile: File) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CustomWallpaperViewModel(imageFile) as T
    }
}
