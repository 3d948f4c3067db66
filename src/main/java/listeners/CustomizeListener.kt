package listeners

import com.bralerix.customize.model.Background

/** Told when a DIY background is picked, or the gallery is asked for. */
interface CustomizeListener {
    fun onBackgroundSelected(background: Background, groupIndex: Int, isOnline: Boolean)

    fun openGallery()
}
