package com.bralerix.shader.service

import com.bralerix.dinosaur.model.DinosaurData

/**
 * Told when a new dinosaur wallpaper is saved.
 */
interface DinosaurListener {
    fun onDinosaurChanged(data: DinosaurData)
}
