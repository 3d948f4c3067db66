package listeners

import com.raltanor.model.LightingStyle

/** Told when a lighting style row is tapped; locked when it still needs an unlock. */
interface StyleClickListener {
    fun onStyleSelected(style: LightingStyle, position: Int, locked: Boolean)
}
