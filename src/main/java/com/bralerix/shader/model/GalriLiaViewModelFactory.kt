package com.bralerix.shader.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralerix.model.Wallpaper

class GalriLiaViewModelFactory(val wallpaper: Wallpaper?) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked: every request gets a GalriLiaViewModel, so use this factory
     * only for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GalriLiaViewModel(wallpaper) as T
    }
}
